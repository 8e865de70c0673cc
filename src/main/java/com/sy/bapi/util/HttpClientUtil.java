/*
 * Performs blocking HTTP GETs with a fresh Apache HttpClient for every call. createHttpClient
 * builds a User-Agent from the device manufacturer and model, keeping only ASCII letters, digits
 * and whitespace. httpGet sets UTF-8 as the content charset and 15-second connect and read
 * timeouts. It reads the whole body on status 200 or 206 and shuts the client's connection manager
 * down afterwards. httpGetWithParams appends encodeParams output to the URL exactly as given.
 */
package com.sy.bapi.util;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientUtil {
	private static String logTag = "Protocol";

	public static HttpClient createHttpClient() {
		String userAgent = null;
		BasicHttpParams params = new BasicHttpParams();
		try {
			// For example, "Acme" plus "X-1.0" becomes "AcmeX10" after the filter below.
			userAgent = Build.MANUFACTURER + Build.MODEL;
			Pattern userAgentFilter = Pattern.compile("[^a-zA-Z0-9\\s]");
			Matcher filter = userAgentFilter.matcher(userAgent);
			userAgent = filter.replaceAll("");
			if (userAgent == null) {
				userAgent = "" + System.currentTimeMillis();
			}
		} catch (Exception e) {
			userAgent = "" + System.currentTimeMillis();
		}

		HttpProtocolParams.setUserAgent(params, userAgent);
		return new DefaultHttpClient(params);
	}

	public static String httpGet(String url) throws Exception {
		String result = null;
		// A null url returns null without making any request.
		if (null != url) {
			// The query is left out: it may carry device identifiers and user text.
			Log.e(logTag, url.replaceFirst("\\?.*", ""));
			HttpGet req = new HttpGet(url);
			HttpClient httpClient = createHttpClient();
			try {
				HttpParams httpParameters = httpClient.getParams();
				httpParameters.setParameter("http.protocol.content-charset", Charset.forName("UTF-8"));
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 15000);

				HttpResponse resp = httpClient.execute(req);
				// Any other status returns null rather than throwing, while network and I/O
				// failures are printed and rethrown.
				if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK || resp.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
					InputStream inputStream = resp.getEntity().getContent();
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int size = -1;
					while ((size = inputStream.read(b)) != -1) {
						content.write(b, 0, size);
					}
					inputStream.close();
					byte[] result_b = content.toByteArray();
					content.close();
					// The bytes are decoded with the platform default charset.
					result = new String(result_b);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				// This runs on success and on failure, releasing the connections of a client that
				// is used only once.
				httpClient.getConnectionManager().shutdown();
			}

		}
		return result;
	}

	public static String httpGetWithParams(String url, List<NameValuePair> params) throws Exception {
		String paramString = encodeParams(params);
		// encodeParams adds no "?", so url must already end in "?" or "&". For example, "x?" plus
		// "a=1&b=2" gives "x?a=1&b=2".
		return httpGet(url + paramString);
	}

	public static String encodeParams(List<NameValuePair> params) {
		StringBuffer sb = new StringBuffer();
		// A null or empty list yields "".
		if (params != null && params.size() > 0) {
			NameValuePair p = null;
			for (int i = 0, size = params.size(); i < size; i++) {
				p = params.get(i);
				if (i != 0) {
					sb.append("&");
				}
				try {
					// Names and values are both UTF-8 URL-encoded, so "a b" becomes "a+b". Pairs
					// are joined by "&" with none before the first.
					sb.append(URLEncoder.encode(p.getName(), "utf-8")).append("=").append(URLEncoder.encode(p.getValue(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}

		return sb.toString();
	}
}
