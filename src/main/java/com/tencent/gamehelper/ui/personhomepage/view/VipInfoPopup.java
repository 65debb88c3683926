/*
 * Builds a popup window whose only content is a WebView loading the given URL, as wide as its
 * parent and as tall as the page, then drops it below an anchor view.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

/**
 * A popup under a VIP badge with the VIP's information page.
 */
public class VipInfoPopup extends PopupWindow {

    public VipInfoPopup(Context context, String url) {
        super(context);
        WebView web = new WebView(context);
        // A plain WebViewClient keeps pages that the content navigates to inside this WebView
        // instead of handing them to another app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        setContentView(web);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches, focus and a non-null background together let a tap outside the popup or
        // the back key close it.
        setOutsideTouchable(true);
        setFocusable(true);
        // A colour of 0 is fully transparent, so the background adds nothing visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
