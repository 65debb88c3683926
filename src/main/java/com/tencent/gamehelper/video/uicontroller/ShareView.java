/*
 * Implements an overlay whose only behaviour is hiding itself when the view with id container is
 * clicked; it inflates nothing and registers no listener itself.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;

import com.tencent.gamehelper.nfsol.R;

public class ShareView extends BasicView implements View.OnClickListener {
    protected ShareView() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                setVisibility(GONE);
                break;
        }
    }
}
