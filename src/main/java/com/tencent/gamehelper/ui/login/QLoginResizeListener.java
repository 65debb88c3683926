/*
 * Hides the login logo when the fragment's layout gets shorter, as when the soft keyboard opens,
 * and shows it again when the layout grows back. It acts only while the fragment's loginType is 0.
 * The change is posted to the fragment view rather than applied during the size callback.
 */
package com.tencent.gamehelper.ui.login;

import android.view.View;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.view.MyLinearLayout;

/**
 * Makes room for the soft keyboard on the main login: the logo hides while the screen is
 * shrunk and shows again when it grows back.
 */
class QLoginResizeListener implements MyLinearLayout.OnSizeChangeListener {
    private final QLoginFragment fragment;
    private final View fragView;

    QLoginResizeListener(QLoginFragment fragment, View fragView) {
        this.fragment = fragment;
        this.fragView = fragView;
    }

    @Override
    public void onSizeChanged(int w, int h, final int oldw, final int oldh) {
        // Other login types, the first measure (oldh 0, so there is no earlier height) and
        // width-only changes are skipped. For example, a height change from 800 to 500 hides the
        // logo, and a change from 500 to 800 shows it.
        if (fragment.loginType != 0 || oldh == 0 || h == oldh) {
            return;
        }
        final int visibility = h < oldh ? View.GONE : View.VISIBLE;
        // Posted: the size changes during a layout pass.
        fragView.post(new Runnable() {
            @Override
            public void run() {
                fragView.findViewById(R.id.tgt_id_logo_view).setVisibility(visibility);
            }
        });
    }
}
