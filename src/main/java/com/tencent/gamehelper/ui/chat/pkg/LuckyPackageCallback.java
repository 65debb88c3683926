/*
 * Network callback for a lucky-package grab list. On the UI thread it first hides the progress
 * bar. On failure it shows the empty view and the message. Otherwise it refills the activity's
 * items from data.grabs, refreshes the adapter and writes the counts line. The activity's
 * progressBar, emptyView, items, adapter and distributeView must all be set before a reply can
 * arrive.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;

import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer to the grab of a lucky package: the list shows who got a share (the empty view when
 * nobody), and how much of the package is given out; a refusal is shown.
 */
class LuckyPackageCallback implements NetSceneCallback {
    private final PkgLuckyActivity activity;

    LuckyPackageCallback(PkgLuckyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetEnd(final int result, final int returnCode, final String msg, final JSONObject root, Object userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressBar.setVisibility(View.GONE);
                // A null root, or a root with no object under data, is treated as a failure, just
                // like a nonzero code.
                JSONObject data = root == null ? null : root.optJSONObject("data");
                if (result != 0 || returnCode != 0 || data == null) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.showToast(msg);
                    return;
                }
                // Clearing first means each reply replaces the list instead of adding to it.
                activity.items.clear();
                JSONArray grabs = data.optJSONArray("grabs");
                int given = 0;
                // A missing grabs array leaves the list empty, which makes the empty view show
                // below.
                for (int i = 0; grabs != null && i < grabs.length(); i++) {
                    activity.items.add(grabs.optJSONObject(i));
                    given += grabs.optJSONObject(i).optInt("amount");
                }
                activity.adapter.notifyDataSetChanged();
                activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
                // The line reads taken/count, then given/packet. For example, two grabs of 3 and 5
                // with count 10 and packet 20 give 已领取2/10个，共8/20.
                activity.distributeView.setText("已领取" + activity.items.size() + "/" + data.optInt("count") + "个，共"
                        + given + "/" + data.optInt("packet"));
            }
        });
    }
}
