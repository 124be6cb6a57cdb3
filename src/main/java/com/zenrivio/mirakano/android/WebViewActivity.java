/*
 * Loads the URL from the "url" extra into the layout's WebView after attaching a
 * LoggingWebViewClient to it.
 */
package com.zenrivio.mirakano.android;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page given by the "url" extra; links open inside the same WebView.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_web_view);

        webView = (WebView) findViewById(R.id.web_view);
        // Set before loadUrl so that the very first load already goes through this client.
        webView.setWebViewClient(new LoggingWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
