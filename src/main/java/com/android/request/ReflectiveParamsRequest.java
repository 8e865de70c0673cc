/*
 * A Volley request whose parameters come from the fields declared on its concrete subclass, read
 * by reflection. The first call to getUrl builds and caches the map. For GET, the map is
 * URL-encoded onto the URL; getParams returns the same cached map. Delivery hooks forward
 * responses, errors, scheduling, cancellation and finishing to an optional RequestCallback, and
 * MainThreadRequestQueue calls the scheduling and finishing hooks.
 */
package com.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ReflectiveParamsRequest<T> extends Request<T>
{
  private Map<String, String> mParams;
  private final RequestCallback<T> mResponseCallback;

  public ReflectiveParamsRequest(int method, String url, RequestCallback<T> callback)
  {
    // No error listener is given to the base class; errors reach the callback through the
    // deliverError override instead.
    super(method, url, null);
    this.mResponseCallback = callback;
  }

  public ReflectiveParamsRequest(String url, RequestCallback<T> callback)
  {
    this(Request.Method.GET, url, callback);
  }

  // Builds the parameters once from the fields declared by the concrete request class
  private Map<String, String> getParameterMap()
  {
    // Built only once, so changing a field after the first getUrl call does not change the
    // parameters.
    if (this.mParams == null)
    {
      // getDeclaredFields returns only the subclass's own fields, not inherited ones.
      Field[] fields = getClass().getDeclaredFields();
      if (fields.length > 0)
      {
        this.mParams = new HashMap<String, String>();
        int i = fields.length;
        for (int j = 0; j < i; j++)
          try
          {
            // Private fields are read too; a field that holds null throws here and is skipped.
            fields[j].setAccessible(true);
            this.mParams.put(fields[j].getName(), fields[j].get(this).toString());
          }
          catch (Exception e)
          {
          }
      }
      else
      {
        // A class with no declared fields gets an empty map, so later size checks see 0.
        this.mParams = Collections.emptyMap();
      }
    }
    return this.mParams;
  }

  @Override
  protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

  @Override
  public String getUrl()
  {
    Map<String, String> params = getParameterMap();
    String url;
    // A subclass can supply a full replacement URL; the query is still appended to it.
    if (getOverWriteUrl() != null)
      url = getOverWriteUrl();
    else
      url = super.getUrl();
    // Only GET requests get parameters in the URL.
    if ((getMethod() == Request.Method.GET) && (params != null) && (params.size() > 0))
    {
      StringBuilder query = new StringBuilder();
      String encoding = getParamsEncoding();
      try
      {
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext())
        {
          Map.Entry<String, String> entry = iterator.next();
          query.append(URLEncoder.encode(entry.getKey(), encoding));
          query.append('=');
          query.append(URLEncoder.encode(entry.getValue(), encoding));
          // Each pair ends with '&', so the query keeps a trailing one; for example, the URL
          // "/items" with the field id=5 becomes "/items?id=5&". HashMap gives no fixed order of
          // the pairs.
          query.append('&');
        }
        // '&' is used when the URL already holds a query, '?' when it does not.
        return url + (url.contains("?") ? "&" : "?") + query.toString();
      }
      catch (UnsupportedEncodingException e)
      {
        // Rethrown unchecked, since getUrl cannot declare the checked exception.
        throw new RuntimeException("Encoding not supported: " + encoding, e);
      }
    }
    return url;
  }

  protected String getOverWriteUrl()
  {
    return null;
  }

  @Override
  protected Map<String, String> getParams()
    throws AuthFailureError
  {
    // Returns the map cached by getParameterMap; it reflects the field values at the first getUrl
    // call.
    return this.mParams;
  }

  @Override
  public void deliverError(VolleyError error)
  {
    // Runs the base delivery before the callback, which gets the request and the error.
    super.deliverError(error);
    if (this.mResponseCallback != null)
      this.mResponseCallback.onError(this, error);
  }

  public void deliverFinish()
  {
    if (this.mResponseCallback != null)
    {
      // A canceled request first gets onCanceled, then onFinished like every other request.
      if (isCanceled())
        this.mResponseCallback.onCanceled(this);
      this.mResponseCallback.onFinished(this);
    }
  }

  public void deliverScheduled()
  {
    if (this.mResponseCallback != null)
      this.mResponseCallback.onScheduled(this);
  }

  @Override
  protected void deliverResponse(T response)
  {
    if (this.mResponseCallback != null)
      this.mResponseCallback.onResponse(this, response);
  }
}
