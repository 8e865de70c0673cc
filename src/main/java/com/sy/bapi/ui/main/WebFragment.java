/*
 * Shows one web page in a pager tab, adding the user's image scale as query parameter "s" to each
 * URL it loads. The start URL comes from the "u" argument in onCreate and is loaded in
 * onActivityCreated, once onCreateView has configured the WebView. Links on the API's host stay in
 * the view with the scale refreshed, and others go to an external app. An ApiStatus event reloads
 * the current page at once when resumed, or at the next onResume, and leaving the tab asks the
 * page script to stop video.
 */
package com.sy.bapi.ui.main;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.bapi.R;
import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.model.ApiStatus;
import com.sy.bapi.util.StringUtils;
import com.sy.h5.H5Bridge;
import com.sy.prefs.SettingsStore;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends Fragment {

    /**
     * url is the start address with the scale already applied; currentUrl is the last page the
     * WebView began loading and the base for reloads.
     */
    private String url;
    private String currentUrl;

    private WebView webView;
    private View loadingView;
    /**
     * Set when an ApiStatus event arrives while not resumed; several such events collapse into one
     * reload in onResume.
     */
    private boolean pendingLoad;

    /**
     * Stores the start URL under argument key "u", so it is available again when the system
     * re-creates the fragment.
     */
    public static WebFragment newInstance(String u) {
        WebFragment frag = new WebFragment();
        Bundle b = new Bundle();
        b.putString("u", u);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("u")) {
                String u = b.getString("u");
                // The scale is read once here, so the start URL reflects the setting at creation;
                // later changes reach the page only through reloadUrl.
                u = StringUtils.putQueryParam(u, "s", String.valueOf(SettingsStore.getImageScale(getActivity())));

                url = u;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.frag_web, container, false);

        loadingView = contentView.findViewById(R.id.loading);
        webView = (WebView) contentView.findViewById(R.id.web);

        WebSettings ws = webView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        //auto caching
        final String cachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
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

        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its WebView exists.
        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingLoad) {
            reloadUrl();
            pendingLoad = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The pager adapter can call this before onCreateView, which is why stopVideo checks for a
        // null WebView.
        if (!visible) {
            stopVideo();
        }
    }

    private void stopVideo() {
        if (webView != null) {
            webView.loadUrl("javascript:stopVideo()");
        }
    }

    private void reloadUrl() {
        if (webView != null) {
            // Re-applies the current scale to currentUrl, so a page reached by navigation reloads
            // with the new setting instead of returning to the start URL.
            webView.loadUrl(StringUtils.putQueryParam(currentUrl, "s", String.valueOf(SettingsStore.getImageScale(getActivity()))));
        }
    }

    /**
     * EventBus delivers this on the main thread by its onEventMainThread naming rule;
     * SettingsActivity posts ApiStatus when a display switch changed.
     */
    public void onEventMainThread(ApiStatus as) {
        if (isResumed()) {
            reloadUrl();
        } else {
            pendingLoad = true;
        }
    }

    public class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded for each page load so reloadUrl returns to the page being shown.
            currentUrl = url;
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link off the API's host opens in the browser, away from the "android" bridge.
            if (!Uri.parse(ServerConfig.getCurrentApi().toString()).getHost().equals(Uri.parse(url).getHost())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                // Returning true stops the WebView from loading the foreign URL itself, whether or
                // not an app handled the intent.
                return true;
            }
            // Reloads the same-host link with the scale parameter set; returning true drops the
            // WebView's own unmodified load.
            view.loadUrl(StringUtils.putQueryParam(url, "s", String.valueOf(SettingsStore.getImageScale(getActivity()))));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
