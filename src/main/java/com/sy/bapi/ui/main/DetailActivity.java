/*
 * Shows one web page in a WebView, taken from the "u" extra. It adds the "s" query parameter,
 * carrying the image scale from settings, on the first load and on each same-host link. Links to
 * another host leave for an external app. A loading view replaces the WebView between page start
 * and finish, and page scripts reach H5Bridge under the name "android".
 */
package com.sy.bapi.ui.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sy.bapi.R;
import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.ui.BaseActivity;
import com.sy.bapi.util.StringUtils;
import com.sy.h5.H5Bridge;
import com.sy.prefs.SettingsStore;

public class DetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private WebView webView; 
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_detail);
		initViews();
		
		String url = getIntent().getStringExtra("u");
		if (StringUtils.isNotEmpty(url)) {
			webView.loadUrl(StringUtils.putQueryParam(url, "s", String.valueOf(SettingsStore.getImageScale(this))));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		loadingView = findViewById(R.id.loading);
		webView = (WebView) findViewById(R.id.web);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new TitleChromeClient());
		webView.addJavascriptInterface(new H5Bridge(), "android");

		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath() + "/webcache");
		webSettings.setAppCacheEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Wide viewport with overview mode lays the page out at its own viewport width and zooms
		// out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopVideo();
	}

	private void stopVideo() {
		if (webView != null) {
			// Calls a script function named stopVideo in the loaded page so playback does not
			// continue once the screen is paused.
			webView.loadUrl("javascript:stopVideo()");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:
			finish();
			break;
		}
	}

	private class TitleChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			titleText.setText(title);
		}
	}

	private class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingView.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the WebView laid out while hidden; onPageFinished shows it again.
			webView.setVisibility(View.INVISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link off the API's host opens in the browser, away from the "android" bridge.
			if (!Uri.parse(ServerConfig.getCurrentApi().toString()).getHost().equals(Uri.parse(url).getHost())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}
			// Same-host links are reloaded by hand so each carries the "s" parameter; returning
			// true stops the WebView from also loading the bare URL.
			view.loadUrl(StringUtils.putQueryParam(url, "s", String.valueOf(SettingsStore.getImageScale(DetailActivity.this))));
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}

	}
}
