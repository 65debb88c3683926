/*
 * Turns the server's role card list for a page into per-game lists of RoleModel plus an ordered
 * list of game ids. Parsing happens on the callback's thread, and the result is applied on the UI
 * thread. Only the UI-thread step touches fragment state, and it checks again that the fragment is
 * attached and still has its view.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.util.SparseArray;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneRoleCardList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The role cards of another user's page: they become the panels' roles (by game) and the page's
 * games, one tab each; a failure shows the retry prompt.
 */
class RoleListCallback implements NetSceneCallback {
    private final HomePageFragment fragment;

    RoleListCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
        // Computed once, so the parse and the UI step agree; on failure no card is parsed.
        final boolean ok = result == 0 && returnCode == 0;
        // Keyed by game id; each value is that game's List<RoleModel>.
        final SparseArray extras = new SparseArray();
        // Game ids in order of their first card; for example, cards of games 5, 3, 5 give [5, 3].
        final List<Integer> gameIds = new ArrayList<Integer>();
        JSONObject data = root == null ? null : root.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        for (int i = 0; ok && list != null && i < list.length(); i++) {
            JSONObject card = list.optJSONObject(i);
            RoleModel model = new RoleModel();
            model.f_roleId = card.optLong("roleId");
            model.f_gameId = card.optInt("gameId");
            model.f_roleName = card.optString("roleName");
            model.f_roleIcon = card.optString("roleIcon");
            model.f_areaName = card.optString("areaName");
            model.f_serverName = card.optString("serverName");
            model.f_isMainRole = card.optBoolean("isMainRole");
            // trim drops the space when one part is empty; for example, area "" and server "S1"
            // give "S1".
            model.areaServer = (model.f_areaName + " " + model.f_serverName).trim();
            model.roleCardJSon = NetSceneRoleCardList.cardJson(card);
            List<RoleModel> roles = (List<RoleModel>) extras.get(model.f_gameId);
            if (roles == null) {
                roles = new ArrayList<RoleModel>();
                extras.put(model.f_gameId, roles);
                gameIds.add(model.f_gameId);
            }
            // Main roles go to the front of their game's list; with several main roles, the last
            // one read ends up first.
            if (model.f_isMainRole) {
                roles.add(0, model);
            } else {
                roles.add(model);
            }
        }
        // If the fragment is detached, the parsed result is discarded.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment can detach between posting and running.
                if (fragment.getActivity() == null || fragment.rootView == null) {
                    return;
                }
                fragment.hasGameLoadError = !ok;
                // Cleared even on failure, so a failed load leaves no games chosen.
                fragment.selectedGameIds.clear();
                if (ok) {
                    fragment.roleExtras = extras;
                    // The cached panels are dropped because they were built from the previous
                    // roles.
                    fragment.viewCache.clear();
                    fragment.selectedGameIds.addAll(gameIds);
                    // One game or none counts as no games; for example, cards of only game 5 give
                    // a size of 1.
                    fragment.isNoGames = gameIds.size() <= 1;
                    fragment.ensureSelectedGame();
                }
                // The adapter is refreshed here only when showGameTabs returns false.
                if (!fragment.showGameTabs()) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
