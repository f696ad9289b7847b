/*
 * Sets up a WebView: JavaScript and DOM storage on, page fitted to the view width, and zoom only
 * if asked for.
 */
package com.example.wsq.library.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewTools {

    // zoom: whether the page may be zoomed
    public static void init(WebView webView, boolean zoom) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(zoom);
        s.setBuiltInZoomControls(zoom);
        // When zoom is true, pinch zoom works but the on-screen zoom buttons stay hidden.
        s.setDisplayZoomControls(false);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
    }
}
