/*
 * Deprecated overlay whose shown behaviour is only hiding itself when the view with id container
 * is clicked.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;

import com.tencent.gamehelper.nfsol.R;

@Deprecated
public class SourceView2 extends BasicView implements View.OnClickListener {
    protected SourceView2() {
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
