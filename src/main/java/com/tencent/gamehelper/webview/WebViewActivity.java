package com.tencent.gamehelper.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.gamehelper.BaseActivity;

/**
 * Shows a web page in the app: open_url (or key_open_url_with_role), titled key_webview_title.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("key_webview_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("open_url");
        webView.loadUrl(url != null ? url : getIntent().getStringExtra("key_open_url_with_role"));
    }
}
