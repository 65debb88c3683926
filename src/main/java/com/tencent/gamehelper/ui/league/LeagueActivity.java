/*
 * Opens a web view on the page named by the intent's iJobUrl extra, using the intent's title extra
 * as the screen title.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.gamehelper.BaseActivity;

/**
 * A league page: the page at iJobUrl, titled title (opened by an action with those open params).
 */
public class LeagueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        // Setting a plain WebViewClient keeps link taps loading inside this view rather than
        // opening another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("iJobUrl");
        // Without iJobUrl the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
