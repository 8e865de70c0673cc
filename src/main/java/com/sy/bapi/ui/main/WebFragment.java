package com.sy.bapi.ui.main;

import a.a.a.c;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.a.e;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.bapi.R;
import com.sy.bapi.model.ApiStatus;
import com.sy.bapi.util.StringUtils;
import com.sy.h5.H5Bridge;
import com.sy.prefs.SettingsStore;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends e {

    private String url;
    private String currentUrl;

    private WebView webView;
    private View loadingView;
    private boolean pendingLoad;

    public static WebFragment newInstance(String u) {
        WebFragment frag = new WebFragment();
        Bundle b = new Bundle();
        b.putString("u", u);
        frag.g(b);
        return frag;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        Bundle b = h();
        if (b != null) {
            if (b.containsKey("u")) {
                String u = b.getString("u");
                u = StringUtils.putQueryParam(u, "s", String.valueOf(SettingsStore.getImageScale(i())));

                url = u;
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.frag_web, container, false);

        loadingView = contentView.findViewById(R.id.loading);
        webView = (WebView) contentView.findViewById(R.id.web);

        WebSettings ws = webView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        //auto caching
        final String cachePath = i().getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
        ws.setAppCachePath(cachePath);
        ws.setAppCacheEnabled(true);

        //ui
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //zoom
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.addJavascriptInterface(new H5Bridge(), "android");

        c.a().a(this);

        return contentView;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        webView.loadUrl(url);
    }

    @Override
    public void o() {
        super.o();
        if (pendingLoad) {
            reloadUrl();
            pendingLoad = false;
        }
    }

    @Override
    public void p() {
        super.p();
        stopVideo2();
    }

    @Override
    public void f() {
        super.f();
        c.a().b(this);
    }

    @Override
    public void d(boolean visible) {
        super.d(visible);
        if (!visible) {
            stopVideo2();
        }
    }

    private void stopVideo2() {
        if (webView != null) {
            webView.loadUrl("javascript:stopVideo()");
        }
    }

    private void reloadUrl() {
        if (webView != null) {
            webView.loadUrl(StringUtils.putQueryParam(currentUrl, "s", String.valueOf(SettingsStore.getImageScale(i()))));
        }
    }

    public void onEventMainThread(ApiStatus as) {
        if (l()) {
            reloadUrl();
        } else {
            pendingLoad = true;
        }
    }

    public class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(StringUtils.putQueryParam(url, "s", String.valueOf(SettingsStore.getImageScale(i()))));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
