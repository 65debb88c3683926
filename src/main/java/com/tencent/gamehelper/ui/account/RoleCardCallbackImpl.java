/*
 * Turns the end of a battle record request into state on a SmobaRoleCardFragment. On failure it
 * clears the panel's requesting flag and hands everything to onRequestError. On success it parses
 * the page, stores it, records whether paging has ended, and then posts the display to the UI
 * thread.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.netscene.GetBattleRecordScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of battle records for the Smoba panel (userData: the role id): the page is kept in the
 * panel's filter and shown; the last page ends the paging. A failure goes to the panel's error.
 */
class RoleCardCallbackImpl implements NetSceneCallback {
    private final SmobaRoleCardFragment fragment;

    RoleCardCallbackImpl(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
        // userData must be a Long role id, because the unboxing cast throws on anything else,
        // including null.
        final long roleId = (Long) userData;
        if (result != 0 || returnCode != 0) {
            fragment.requesting = false;
            fragment.onRequestError(result, returnCode, msg, root, userData);
            return;
        }
        final List<HomePagePlayGameInfo> records = GetBattleRecordScene.parseRecords(roleId, root);
        // The last argument is true only while pageNumber is 1 or less, that is, on the first
        // page.
        fragment.getBattleRecordCache().addPage(roleId, records, fragment.pageNumber <= 1);
        fragment.recordList = records;
        if (!GetBattleRecordScene.hasMore(root)) {
            fragment.noMoreRecords = true;
        }
        fragment.requesting = false;
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.dataListener.hideLoadMore();
                fragment.onLoadResult(roleId + "", records);
            }
        });
    }
}
