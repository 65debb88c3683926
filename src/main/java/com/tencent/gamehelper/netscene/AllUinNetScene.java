/*
 * Fetches the logged-in user's game accounts (uins) across all games and reconciles the local
 * cache with them. The constructor captures the platform userId and token once, getParams hands
 * that fixed map to BaseNetScene, and handleResponse does the rest on success. It upserts one Role
 * per returned uin, deletes cached accounts (and their roles) the server no longer lists for any
 * game it mentioned, drops duplicate uins per game, and finally marks only the returned games as
 * selected. An empty or missing data array leaves the cache untouched.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取所有游戏的账号列表
 */
public class AllUinNetScene extends BaseNetScene {
	private Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * Credentials are read when the scene is constructed, so the request carries the userId and
	 * token current at that moment, not any later ones.
	 */
	public AllUinNetScene() {
		AccountMgr.PlatformAccountInfo loginAccount = AccountMgr.getInstance().getPlatformAccountInfo();
		params.put("userId", loginAccount.userId);
		params.put("token", loginAccount.token);
		params.put("apiVersion", 2);
	}

	@Override
	protected String getPath() {
		return "/user/alluin";
	}

	@Override
	protected Map<String, Object> getParams() {
		return params;
	}

	@Override
	protected int handleResponse(int errCode, int errType, String errMsg,
			JSONObject json) {
		// The do/while(false) lets each failure check jump with break to the shared return;
		// errCode is returned unchanged whatever the parsing does.
		do {
			if (errCode != 0 || errType != 0
					|| (null == json)) {
				break;
			}

			JSONArray array = json.optJSONArray("data");
			List<Role> roleList = new ArrayList<Role>();
			// Game ids seen in the response, including those whose entries have an empty uin; this
			// set drives both the cleanup and the selection step below.
			Set<Integer> selectedSet = new HashSet<Integer>();
			Role accountItem = null;
			// Per game, the uins the server still reports; anything cached for a game in
			// selectedSet but absent here is deleted.
			Map<Integer, Set<String>> needSaveUins = new HashMap<Integer, Set<String>>();
			if (array != null && array.length() > 0) {
				int index = 0;
				int length = array.length();
				JSONObject item = null;
				for (; index < length; index++) {
					// A malformed entry is skipped silently; if it fails after its gameId was
					// recorded, that game still takes part in the cleanup below.
					try {
						item = array.getJSONObject(index);
						int gameId = item.optInt("gameId");
						String uin = item.optString("uin");
						boolean isMain = item.optBoolean("isMainUin");
						String roleIcon = item.optString("icon");
						String roleName = item.optString("nickname");
						// Added before the uin check, so a game listed only with empty uins ends
						// up with no kept uins, and all its cached accounts are removed below.
						selectedSet.add(gameId);
						if (!TextUtils.isEmpty(uin)) {
							// Reuses the cached Role for the same game and uin when there is one,
							// so fields not set below keep their stored values.
							accountItem = RoleManager.getInstance()
									.getAccountByGameIdAndUin(
											gameId, uin);
							if (accountItem == null) {
								accountItem = new Role();
							}
							accountItem.f_uin = uin;
							accountItem.f_roleId = -1;
							accountItem.f_gameId = gameId;
							accountItem.f_gameName = GameManager.getInstance()
									.getGameNameById(accountItem.f_gameId);
							accountItem.f_isMainRole = isMain;
							accountItem.f_roleIcon = roleIcon;
							// Account type is 1 when AccountUtils recognises the uin as a QQ
							// account, otherwise 2.
							accountItem.f_accountType = AccountUtils.isQQAccount(uin) ? 1 : 2;
							accountItem.f_roleName = roleName;
							roleList.add(accountItem);

							// 记录每个游戏下服务器返回的uin
							if (needSaveUins.containsKey(gameId)) {
								needSaveUins.get(gameId).add(uin);
							} else {
								Set<String> uinSet = new HashSet<String>();
								uinSet.add(uin);
								needSaveUins.put(gameId, uinSet);
							}
						}
					} catch (Exception e) {
					}
				}
				if (roleList.size() > 0) {
					RoleStorage.getInstance().addOrUpdateList(roleList);
				}
				// 获得需要删除的角色列表，防止无用的缓存
				List<Role> needRemoveList = new ArrayList<Role>();
				// 遍历一次selectedSet, 遍历selectedSet里面需要的游戏ID和从服务器拉取下来的uin
				for (int gameId : selectedSet) {
					// Example: the server lists game 5 with uins A and B while the cache holds A
					// and C for game 5; C goes into needRemoveList and A stays.
					List<Role> uinList = RoleManager.getInstance().getAccountsByGameId(gameId);
					for (Role roleItem : uinList) {
						if (!needSaveUins.containsKey(gameId)) {
							needRemoveList.add(roleItem);
						} else {
							if (!needSaveUins.get(gameId).contains(roleItem.f_uin)) {
								needRemoveList.add(roleItem);
							}
						}
					}
				}
				if (needRemoveList.size() > 0) {
					// 清除已经不存在的账号
					for (Role roleItem : needRemoveList) {
						// Before an account is deleted, every role stored under the same game and
						// uin is deleted too, so no roles are left under a vanished account.
						List<Role> tempRoleList = RoleManager.getInstance().getRoleByGameIdAndUin(
								roleItem.f_gameId, roleItem.f_uin);
						if (tempRoleList != null && tempRoleList.size() > 0) {
							RoleStorage.getInstance().delList(
									tempRoleList);
						}
					}
					RoleStorage.getInstance().delList(needRemoveList);
				}

				// 数据校验，不能有相同uin
				needRemoveList = new ArrayList<Role>();
				// Second pass per game: the first account with a given uin is kept and each later
				// one with the same uin is deleted, e.g. A, A, B leaves A, B.
				for (int gameId : selectedSet) {
					List<Role> list = RoleManager.getInstance().getAccountsByGameId(gameId);
					Set<String> tempUins = new HashSet<String>();
					for (Role roleItem : list) {
						if (!tempUins.contains(roleItem.f_uin)) {
							tempUins.add(roleItem.f_uin);
						} else {
							needRemoveList.add(roleItem);
						}
					}
				}
				// 移除有相同uin的缓存
				if (needRemoveList.size() > 0) {
					RoleStorage.getInstance().delList(needRemoveList);
				}

				if (selectedSet.size() > 0) {
					// 所有的都存好后，设置游戏是否选中，更新游戏
					List<GameItem> cacheList = GameStorage.getInstance().getAllItem();
					Map<Integer, GameItem> containList = new HashMap<Integer, GameItem>();
					for (GameItem gameItem : cacheList) {
						gameItem.f_isSelected = false;
						containList.put(gameItem.f_gameId, gameItem);
					}
					for (Integer gameId : selectedSet) {
						GameItem game = containList.get(gameId);
						if (game != null) {
							game.f_isSelected = true;
						}
					}
					GameStorage.getInstance().addOrUpdateList(cacheList);
					GameManager.getInstance().updateGames();
				}
			}
		} while (false);

		return errCode;
	}
}
