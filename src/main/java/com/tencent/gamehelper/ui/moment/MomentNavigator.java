/*
 * Static helper that starts HomePageActivity for a user, passing the target user id, from and
 * jumpType as extras.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;

/**
 * Opens the pages of the moments (users' posts) part of the app.
 */
public class MomentNavigator {

    /**
     * Opens the home page of targetUserId, seen by myUserId; from says where it was opened from,
     * jumpType how the page opens.
     */
    public static void openHomePage(Activity activity, long myUserId, long targetUserId, int from, int jumpType) {
        // The extra keys must match the ones the home page reads; a personal_homepage_user_id of 0
        // opens the user's own page.
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra("personal_homepage_user_id", targetUserId);
        intent.putExtra("from", from);
        intent.putExtra("jumpType", jumpType);
        activity.startActivity(intent);
    }
}
