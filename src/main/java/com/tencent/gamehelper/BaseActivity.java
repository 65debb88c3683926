/*
 * Shared screen behaviour for the app's activities: short toasts, one reused blocking progress
 * dialog, and a quick start from stored data. manualInitData reads the saved login from AppPrefs
 * and the selected games from GameManager. It then fills AccountMgr with the account, the game and
 * the role, and queues a LoginScene on NetSceneQueue. The caller's callback therefore runs only
 * after the screen can already show stored content.
 */
package com.tencent.gamehelper;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LoginScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

/**
 * The base of the app's screens: toasts, a progress dialog, and the start from saved data.
 */
public class BaseActivity extends SherlockFragmentActivity {
    /**
     * Created on the first showProgress and reused afterwards, so every call shows the same
     * dialog.
     */
    private ProgressDialog progressDialog;

    public void showToast(String text) {
        TGTToast.showToast(this, text, Toast.LENGTH_SHORT);
    }

    public void showProgress(String text) {
        // The dialog is not cancelable, so the back key cannot close it; only hideProgress does.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    public boolean isShowingProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Can be called when no dialog exists or none is showing; in that case it does nothing.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts from the saved login and the stored games and roles, without waiting for the server:
     * restores the platform account and the current game and role, and sends the login again in
     * the background, with the callback at its end. Returns false when there is nothing to start from.
     */
    protected boolean manualInitData(NetSceneCallback callback, boolean fromHome) {
        AppPrefs prefs = AppPrefs.getInstance();
        String uin = prefs.getString("account_name");
        int type = prefs.getInt("g_last_login_account_type");
        List<GameItem> games = GameManager.getInstance().getSelectedGameList();
        // Every condition must hold to go on: login type 1 or 2, a stored uin and token, no
        // failure flag stored for this uin, and at least one selected game. Otherwise the caller
        // must take the normal login path.
        if ((type != 1 && type != 2) || TextUtils.isEmpty(uin) || TextUtils.isEmpty(prefs.getString("token"))
                || prefs.getBoolean("LOGIN_STATE_FAILURE_" + uin, false) || games.isEmpty()) {
            return false;
        }
        AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
        info.isLogin = true;
        info.loginType = type;
        info.uin = uin;
        info.token = prefs.getString("token");
        info.userId = prefs.getString("user_id");
        info.nickName = prefs.getString("nickname");
        AccountMgr.getInstance().setPlatformAccountInfo(info);
        // The first game is the fallback. A game whose id matches the stored selection replaces
        // it, so with games [3, 5] and a stored id of 5, game 5 is chosen; with a stored id of 7,
        // game 3 is chosen.
        GameItem game = games.get(0);
        int selectedId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        for (GameItem item : games) {
            if (item.f_gameId == selectedId) {
                game = item;
            }
        }
        AccountMgr.getInstance().setCurrentGame(game.f_gameId, false);
        // Only roles with f_receive == 1 count. The first one is taken, and any later main role
        // replaces it: for roles A, then B (main), then C, B is chosen. If no role qualifies, the
        // current role is set to null.
        Role current = null;
        for (Role role : RoleManager.getInstance().getRolesByGameId(game.f_gameId)) {
            if (role.f_receive == 1 && (current == null || role.f_isMainRole)) {
                current = role;
            }
        }
        AccountMgr.getInstance().setCurrentRole(current, false);
        // Type 1 logs in again without an auth code; type 2 resends the stored WX_AUTH_CODE.
        LoginScene scene = type == 1 ? new LoginScene(false, false) : new LoginScene(prefs.getString("WX_AUTH_CODE"), false, false);
        scene.setCallback(callback);
        NetSceneQueue.getInstance().enqueue(scene);
        return true;
    }
}
