/*
 * Opens the user centre screen from the user_center layout and stores its username text, user icon
 * and view pager.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

public class UserCenterActivity extends BaseActivity {

    private TextView usernameView;
    private ImageView userIconView;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);
        initViews();
    }

    /**
     * setContentView in onCreate must run before this, or findViewById would not find these views.
     */
    private void initViews() {
        usernameView = (TextView)findViewById(R.id.tgt_usercenter_username);
        userIconView = (ImageView)findViewById(R.id.tgt_usercenter_user_icon);
        viewPager = (ViewPager)findViewById(R.id.tgt_usercenter_viewpager);
    }

}
