/*
 * Listens for platform logins and then enqueues an InitDataScene on NetSceneQueue; when the scene
 * ends, it posts an init-data success or error event through EventCenter. The remaining methods
 * read the stored Role rows. A row whose f_roleId is -1 is a bound game account, and every other
 * row is a role, so each role query excludes -1 and each account query requires it. Nothing is
 * cached here; every call reads RoleStorage again.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.InitDataScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.RemarksScene;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONObject;

import java.util.List;

/**
 * The user's game accounts (f_roleId -1) and roles, and the init data that brings them, loaded
 * after each platform login.
 */
public class RoleManager implements EventListener {
    private static final RoleManager instance = new RoleManager();

    public static RoleManager getInstance() {
        return instance;
    }

    /**
     * A platform login has been set: its init data is loaded, once the poster has finished storing
     * the login (WelcomeActivity clears the account's failure flag after posting).
     */
    @Override
    public void eventProc(EventId id, Object param) {
        if (id == EventId.ON_PLATFORM_ACCOUNT_LOGIN) {
            // The load is posted to the main handler rather than run at once. That way the current
            // event dispatch, and what its poster does right after posting, finish before the
            // request is made.
            AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    getInitDataFromNet();
                }
            });
        }
    }

    /** Loads the games and roles; then posts ON_GET_INIT_DATA_FROM_NET_SUCCESS or _ERROR. */
    public void getInitDataFromNet() {
        updateInitDataFromNet(true);
    }

    /** Loads the games and roles again; with notify, posts the result as getInitDataFromNet does. */
    public void updateInitDataFromNet(final boolean notify) {
        InitDataScene scene = new InitDataScene();
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object userData) {
                if (notify) {
                    // Only the case where both errType and errCode are 0 counts as success. A
                    // network failure (non-zero errType) and a server error code both post the
                    // error event.
                    EventCenter.getInstance().postEvent(errType == 0 && errCode == 0
                            ? EventId.ON_GET_INIT_DATA_FROM_NET_SUCCESS : EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, null);
                }
            }
        });
        // The request is queued rather than sent directly, so the callback runs later, whenever
        // NetSceneQueue finishes the scene.
        NetSceneQueue.getInstance().enqueue(scene);
    }

    public void getRemarksFromNet() {
        NetSceneQueue.getInstance().enqueue(new RemarksScene());
    }

    public List<Role> getRolesByGameId(int gameId) {
        // Account rows (f_roleId -1) are excluded, and the roles are sorted by f_order.
        return RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_roleId != -1",
                new String[]{String.valueOf(gameId)}, "f_order", null);
    }

    /** Whether the role is one of the user's. */
    public boolean containsRole(long roleId) {
        return getRoleByRoleId(roleId) != null;
    }

    public Role getRoleByRoleId(long roleId) {
        // The extra f_roleId != -1 condition means an id of -1 never matches an account row. As a
        // result, containsRole(-1) is false.
        List<Role> list = RoleStorage.getInstance().getSelectItemList("f_roleId = ? AND f_roleId != -1",
                new String[]{String.valueOf(roleId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The game's main role, or null. */
    public Role getMainRoleByGameId(int gameId) {
        // The roles are checked in f_order sequence, so when several are flagged as main, the
        // first of them is returned.
        for (Role role : getRolesByGameId(gameId)) {
            if (role.f_isMainRole) {
                return role;
            }
        }
        return null;
    }

    /** The roles of one game account. */
    public List<Role> getRoleByGameIdAndUin(int gameId, String uin) {
        // Roles are matched by game and game account uin, and f_roleId -1 rows are excluded. The
        // list is not sorted.
        return RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_uin = ? AND f_roleId != -1",
                new String[]{String.valueOf(gameId), uin});
    }

    public List<Role> getAccountsByGameId(int gameId) {
        return RoleStorage.getInstance().getSelectItemList("f_roleId = -1 AND f_gameId = ?",
                new String[]{String.valueOf(gameId)});
    }

    public Role getAccountByGameIdAndUin(int gameId, String uin) {
        List<Role> list = RoleStorage.getInstance().getSelectItemList("f_roleId = -1 AND f_gameId = ? AND f_uin = ?",
                new String[]{String.valueOf(gameId), uin});
        // When several account rows match, only the first is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The bound game accounts. */
    public List<Role> getAccounts() {
        return RoleStorage.getInstance().getSelectItemList("f_roleId = -1", null);
    }

    public List<Role> getAllWxAccounts() {
        // This keeps only the account rows whose f_accountType is 2.
        return RoleStorage.getInstance().getSelectItemList("f_roleId = -1 AND f_accountType = 2", null);
    }
}
