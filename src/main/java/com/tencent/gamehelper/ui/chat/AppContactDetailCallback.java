/*
 * Runs when the request for the other user's details ends. On success it reads the contact back
 * from AppContactManager by the current contact's user id. On the UI thread it then replaces the
 * settings screen's contact and loads that contact's avatar into the head icon. A failed request,
 * or no stored contact, changes nothing.
 */
package com.tencent.gamehelper.ui.chat;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

/**
 * The other user's details came (and are stored): the settings take them, and show the picture.
 */
class AppContactDetailCallback implements NetSceneCallback {
    private final PlatformChatSettingActivity activity;

    AppContactDetailCallback(PlatformChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
        if (result != 0 || returnCode != 0) {
            return;
        }
        // The answer in root is not read; the stored copy is taken instead, found by the id of the
        // contact the screen holds now.
        final AppContact fresh = AppContactManager.getInstance().getAppContact(activity.contact.f_userId);
        if (fresh == null) {
            return;
        }
        // The screen's contact field and its views are only touched on the UI thread, since this
        // callback may end on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.contact = fresh;
                ImageLoader.getInstance().displayImage(fresh.f_avatar, (ImageView) activity.findViewById(R.id.headicon_view));
            }
        });
    }
}
