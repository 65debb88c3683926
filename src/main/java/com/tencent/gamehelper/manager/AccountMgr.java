/*
 * A singleton for the session's account, game and role. setCurrentGame mirrors the game id into
 * GameSelection and the user's config, where BaseActivity reads it at the next start. With notify
 * true, game and role changes are broadcast through EventCenter on the calling thread.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.GameSelection;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;

/**
 * The signed-in platform account, and the game and role the user is using now.
 */
public class AccountMgr {
    private static final AccountMgr instance = new AccountMgr();
    /**
     * Null until a login or manualInitData sets it; AppContext treats null as needing a login.
     */
    private PlatformAccountInfo platformAccountInfo;
    private int currentGameId;
    private Role currentRole;

    public static class PlatformAccountInfo {
        public boolean isLogin;
        public String token;
        public String uin;
        public String userId;
        /** 1 QQ, 2 WeChat. */
        public int loginType;
        public String nickName;
    }

    public static AccountMgr getInstance() {
        return instance;
    }

    public PlatformAccountInfo getPlatformAccountInfo() {
        return platformAccountInfo;
    }

    public void setPlatformAccountInfo(PlatformAccountInfo info) {
        platformAccountInfo = info;
    }

    /**
     * Pass notify false while restoring state, so no listener reacts before setup is finished.
     */
    public void setCurrentGame(int gameId, boolean notify) {
        currentGameId = gameId;
        GameSelection.selectedGameId = gameId;
        // Persisting the id lets manualInitData pick this game again after a restart.
        UserConfigManager.getInstance().putInt("key_current_selected_game_id", gameId);
        if (notify) {
            EventCenter.getInstance().postEvent(EventId.ON_GAME_SELECT_CHANGED, gameId);
        }
    }

    public GameItem getCurrentGameInfo() {
        // 0 means no game is chosen, and the storage lookup is skipped.
        return currentGameId == 0 ? null : GameStorage.getInstance().getItemByGameId(currentGameId);
    }

    /**
     * A null role is accepted and, with notify true, is posted as the event parameter.
     */
    public void setCurrentRole(Role role, boolean notify) {
        currentRole = role;
        if (notify) {
            EventCenter.getInstance().postEvent(EventId.ON_MAIN_ROLE_CHANGE, role);
        }
    }

    public Role getCurrentRole() {
        return currentRole;
    }
}
