/*
 * Loads one stored address, picked by the web_id extra, into a full-screen WebView.
 */
package com.altebex.shence.view.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.altebex.shence.utils.LocalStorage;

/**
 * Shows the page that the home screen stored for web_id: "1" fee, "2" contract, "3" secret,
 * "4" privacy.
 */
public class WebViewActivity extends BaseActivity {
    private static final String[] PAGES = {"fee_mobile", "contract_mobile", "secret_mobile", "privacy_mobile"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // web_id must be a decimal string from "1" to "4": parseInt throws on other text, and
        // other numbers fall outside PAGES.
        int id = Integer.parseInt(getIntent().getStringExtra("web_id"));
        webView.loadUrl(LocalStorage.get(PAGES[id - 1]));
    }
}
