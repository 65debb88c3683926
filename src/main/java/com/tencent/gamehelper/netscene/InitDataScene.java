/*
 * Fetches the user's games and roles, parses both lists in full, and only then clears and refills
 * GameStorage and RoleStorage. The myGameIds array is first turned into a set, so each game's
 * f_isSelected is a simple lookup while the games are built. On an error or a reply without data
 * the stored lists are kept and errCode is returned; a full parse returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;

/**
 * The signed-in user's init data: the games (with the user's selection) and the user's roles,
 * stored in place of the ones kept before.
 */
public class InitDataScene extends BaseNetScene {

    @Override
    protected String getPath() {
        return "/user/initdata";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode != 0 || errType != 0 || data == null) {
            return errCode;
        }
        // Example: myGameIds [3, 7] gives {3, 7}; a game with id 7 is then marked selected and one
        // with id 5 is not.
        Set<Integer> selected = new HashSet<Integer>();
        JSONArray myGames = data.optJSONArray("myGameIds");
        // A missing array leaves the set empty, so no game is selected.
        for (int i = 0; myGames != null && i < myGames.length(); i++) {
            selected.add(myGames.optInt(i));
        }
        List<GameItem> games = new ArrayList<GameItem>();
        JSONArray array = data.optJSONArray("games");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            GameItem game = new GameItem();
            game.f_gameId = item.optInt("id");
            game.f_gameName = item.optString("name");
            game.f_gameLogo = item.optString("icon");
            game.f_bigGameLogo = item.optString("icon2");
            game.f_chat = item.optBoolean("chat");
            game.f_role = item.optBoolean("role");
            game.f_menu = item.optBoolean("menu");
            // When menuInfo is absent, the config defaults to the text "[]", an empty JSON array.
            game.f_menuConfig = item.optString("menuInfo", "[]");
            game.f_param = item.optString("param");
            // When order is absent, the game's position in the reply is used, so the third game
            // gets 2.
            game.f_order = item.optInt("order", i);
            game.f_isSelected = selected.contains(game.f_gameId);
            games.add(game);
        }
        List<Role> roles = new ArrayList<Role>();
        array = data.optJSONArray("roles");
        for (int i = 0; array != null && i < array.length(); i++) {
            roles.add(Role.parseRole(array.optJSONObject(i)));
        }
        // Deleting before adding makes the store match the reply: a game or role the server no
        // longer lists is gone, and an empty list empties the store.
        GameStorage.getInstance().delAll();
        GameStorage.getInstance().addOrUpdateList(games);
        RoleStorage.getInstance().delAll();
        RoleStorage.getInstance().addOrUpdateList(roles);
        return 0;
    }
}
