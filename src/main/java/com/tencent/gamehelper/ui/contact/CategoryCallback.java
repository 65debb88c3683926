/*
 * Whatever the result, an error included, the spinner is stopped first, on the main thread. The
 * lists are then redrawn only while the fragment still has a view and has categories. loadCategory
 * reads the chosen category's members again. Errors are not shown; the lists show whatever data is
 * stored.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

/**
 * The chosen in-game group's members have been fetched again (refresh): on the UI thread, the
 * left list shows the group's online count and the right list its members; the refresh ends.
 */
class CategoryCallback implements NetSceneCallback {
    private final GroupContactFragment fragment;

    CategoryCallback(GroupContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object userData) {
        AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshDone();
                if (fragment.getView() == null || fragment.categories.isEmpty()) {
                    return;
                }
                fragment.categoryAdapter.notifyDataSetChanged();
                fragment.loadCategory();
            }
        });
    }
}
