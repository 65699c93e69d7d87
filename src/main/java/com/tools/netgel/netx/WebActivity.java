package com.tools.netgel.netx;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at url (set by MainActivity.WebActivity) in a WebView.
 */
public class WebActivity extends BaseActivity {

    public static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setLanguage(MainActivity.networkKey);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open in this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
