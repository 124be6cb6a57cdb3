/*
 * WebView client that logs each URL the view is about to load at error level, then leaves the
 * loading decision to the default WebViewClient behaviour.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoggingWebViewClient extends WebViewClient {
    final WebViewActivity activity;

    LoggingWebViewClient(WebViewActivity webViewActivity){super();activity = webViewActivity;}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("WebViewClient", "url : " + url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
