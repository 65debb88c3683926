/*
 * Applies a battle record response to a NiZhanRoleCardFragment. A failure clears its loading flag
 * and goes to onRequestError. Success parses the page, stores it, marks the end of paging, clears
 * loading and posts handleResult to the UI thread.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.netscene.GetBattleRecordScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of battle records for the NiZhan panel (userData: the role id): the page is kept in the
 * panel's filter and shown; the last page ends the paging. A failure goes to the panel's error.
 */
class RoleSceneCallback implements NetSceneCallback {
    private final NiZhanRoleCardFragment fragment;

    RoleSceneCallback(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
        // The cast requires a Long role id in userData.
        final long roleId = (Long) userData;
        if (result != 0 || returnCode != 0) {
            fragment.loading = false;
            fragment.onRequestError(result, returnCode, msg, root, userData);
            return;
        }
        final List<HomePagePlayGameInfo> records = GetBattleRecordScene.parseRecords(roleId, root);
        // The last argument is true only while pageIndex is 1 or less, that is, on the first page.
        fragment.getBattleRecordCache().addPage(roleId, records, fragment.pageIndex <= 1);
        // A page that reports more records leaves noMoreData as it was.
        if (!GetBattleRecordScene.hasMore(root)) {
            fragment.noMoreData = true;
        }
        fragment.loading = false;
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.dataListener.hideLoadMore();
                fragment.handleResult(roleId + "", records);
            }
        });
    }
}
