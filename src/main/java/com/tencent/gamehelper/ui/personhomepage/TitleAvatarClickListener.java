/*
 * Opens PrivateInfoActivity from the fragment's activity. That activity reads the signed-in user
 * itself, so no extras are passed.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.view.View;

/**
 * The small avatar of the own page's header: the user's private info.
 */
class TitleAvatarClickListener implements View.OnClickListener {
    private final HomePageFragment fragment;

    TitleAvatarClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), PrivateInfoActivity.class));
    }
}
