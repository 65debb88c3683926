/*
 * Hosts one HomePageFragment in a FrameLayout with id home_page_content. On a fresh start it adds
 * a new fragment; after recreation it finds the restored one. The fragment's own state (saveState
 * and restoreState) is kept in the activity bundle under KEY_PAGE_STATE and applied in
 * onPostCreate. Crop results and the back key are forwarded to the fragment.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * A user's home page (personal_homepage_user_id; none or 0: the own page), with the picture
 * picker's result and the back key handed to the page.
 */
public class HomePageActivity extends BaseActivity {
    private static final String KEY_PAGE_STATE = "home_page_state";
    private HomePageFragment fragment;
    private Bundle pageState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The id lets findFragmentById find the fragment the system adds back after recreation,
        // and gives the add transaction its container.
        content.setId(R.id.home_page_content);
        setContentView(content);
        if (savedInstanceState == null) {
            fragment = new HomePageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.home_page_content, fragment).commit();
        } else {
            fragment = (HomePageFragment) getSupportFragmentManager().findFragmentById(R.id.home_page_content);
            pageState = savedInstanceState.getBundle(KEY_PAGE_STATE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onStart, so the restored fragment has been through its creation
        // callbacks before its state is applied.
        if (pageState != null && fragment != null) {
            fragment.restoreState(pageState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            // pageState is kept so that a crop result arriving later in this activity's life uses
            // the latest saved state.
            pageState = fragment.saveState();
            outState.putBundle(KEY_PAGE_STATE, pageState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            // The fragment gets the saved bundle when there is one, or else a fresh saveState, so
            // it always receives a state bundle with the result.
            fragment.onImageCropResult(pageState != null ? pageState : fragment.saveState(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first; the activity handles it only when the fragment
        // returns false.
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
