/*
 * Fetches the server's game configuration and applies it to preferences, the game table and the
 * role caches. getParams builds a fresh request each time, optionally sending the md5 that
 * handleResponse saved last time. With keep = 1 only the menu icons of selected games are
 * downloaded. Otherwise handleResponse stores limits and intervals, upserts the server's game
 * list, deletes games it no longer sends together with their accounts, roles and contacts, applies
 * the user's selected games and queues role downloads for selected games.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.GameSelection;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.utils.AccountUtils;
import com.tencent.gamehelper.utils.IconCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSettingNetScene extends BaseNetScene {
	/**
	 * Decides whether getParams sends the cached md5.
	 */
	private boolean withMd5 = false;

	public GameSettingNetScene(boolean withMd5) {
		this.withMd5 = withMd5;
	}

	@Override
	protected String getPath() {
		return "/game/setting";
	}

	@Override
	protected Map<String, Object> getParams() {
		// Rebuilt on every call, so md5 and lastLoginTime are read from preferences at request
		// time; the md5 key is "SCENE_MD5_/game/setting", the same key handleResponse writes.
		Map<String, Object> params = new HashMap<String, Object>();
		AccountMgr.PlatformAccountInfo loginAccount = AccountMgr.getInstance().getPlatformAccountInfo();
		params.put("userId", loginAccount.userId);
		params.put("token", loginAccount.token);
		params.put("apiVersion", 2);
		if (withMd5) {
			// 带上上次保存的md5参数
			String cachedMd5 = AppPrefs.getInstance().getString("SCENE_MD5_" + getPath());
			params.put("md5", cachedMd5);
		}

		long lastLoginTime = AppPrefs.getInstance().getLong("KEY_OLD_LAST_LOGIN_TIME");
		params.put("lastLoginTime", lastLoginTime);
		// This put replaces the apiVersion of 2 set above, so the request carries 4.
		params.put("apiVersion", 4);
		return params;
	}

	@Override
	public int handleResponse(int errCode, int errType, String errMsg, JSONObject data) {
		// Each break exits to the return of errCode; any error, a null response or a missing data
		// object leaves all stored settings as they were.
		do {
			if (errCode != 0 || errType != 0
					|| (null == data)) {
				// 这里只要有报错，就不更新了
				break;
			}

			JSONObject jsonObject = data.optJSONObject("data");
			if (jsonObject == null) {
				break;
			}

			int keep = jsonObject.optInt("keep");
			// 设置服务器指定的当前游戏
			int currentGameId = jsonObject.optInt("currentGameId");
			// The server's current game is applied only when it is positive and neither
			// GameSelection nor the stored user config already holds a chosen game, so a local
			// choice is not overwritten.
			if (currentGameId > 0 && GameSelection.selectedGameId == 0 && UserConfigManager.getInstance().getInt("key_current_selected_game_id") <= 0) {
				UserConfigManager.getInstance().putInt("key_current_selected_game_id", currentGameId);
			}
			// These three flags default to true when the server omits them.
			AppPrefs.getInstance().putBoolean("KEY_NEEDCATEGORY2", jsonObject.optBoolean("needCategory2", true));
			AppPrefs.getInstance().putBoolean("KEY_NEEDCATEGORY6", jsonObject.optBoolean("needCategory6", true));
			AppPrefs.getInstance().putBoolean("KEY_NEEDUPDATE", jsonObject.optBoolean("needUpdate", true));

			// keep = 1, 数据没有变更，客户端就不用更新了
			if (keep == 1) {
				// 这个时候把数据库里的图片下载到本地
				List<GameItem> list = GameManager.getInstance().getSelectedGameList();
				// On this path nothing in the database changes and the md5 is not rewritten; only
				// icons named in each selected game's stored menuConfig are downloaded. A game
				// whose menuConfig fails to parse is skipped without stopping the others.
				if (list != null) {
					for (GameItem gameItem : list) {
						// 判断本地图片是否在缓存里
						try {
							JSONArray array = new JSONArray(gameItem.f_menuConfig);
							int count = array.length();
							for (int i = 0; i < count; i++) {
								JSONObject topbarObject = array
										.getJSONObject(i);
								String logo = topbarObject.optString("icon", "");
								String bigLogo = topbarObject.optString("icon2", "");
								IconCache.getInstance().download(logo);
								IconCache.getInstance().download(bigLogo);
							}
						} catch (Exception e) {
						}
					}
				}
			} else {
				// 服务器和本地不一致了，更新游戏数据
				String md5 = jsonObject.optString("md5");
				// Saving the new md5 means the next request made with withMd5 sends it.
				AppPrefs.getInstance().putString("SCENE_MD5_" + getPath(), md5);
				//设置最多账号个数
				int maxNum = jsonObject.optInt("maxUinCount", 5);
				// One slot is added on top of the server count for the main account, so the
				// default 5 is stored as 6; a value of 0 or less leaves the old setting.
				if (maxNum > 0) {
					//增加主账号个数
					AppPrefs.getInstance().putInt("max_small_uin_num", maxNum + 1);
				}
				//设置最多聊天角色个数
				int maxChatNum = jsonObject.optInt("maxChatRoleCount", 4);
				if (maxChatNum > 0) {
					AppPrefs.getInstance().putInt("MAX_CHAT_ROLE_NUM", maxChatNum);
				}

				// Intervals arrive in seconds and are stored in milliseconds, e.g. the default 30
				// becomes 30000; a non-positive result is not stored.
				long heartbeatInterval = jsonObject.optLong("heartbeatInterval", 30) * 1000;

				if (heartbeatInterval > 0) {
					AppPrefs.getInstance().putLong("HEARTBEAT_INTERVAL", heartbeatInterval);
				}

				long delayCloseTcp = jsonObject.optLong("delayCloseTcp", 150) * 1000;
				if (delayCloseTcp > 0) {
					AppPrefs.getInstance().putLong("DELAYCLOSETCP", delayCloseTcp);
				}
				long friendInterval = jsonObject.optLong("friendInterval", 30) * 1000;
				if (friendInterval > 0) {
					AppPrefs.getInstance().putLong("FRIENDINTERVAL", friendInterval);
				}

				// 设置群聊最大人数
				int maxGroupMembers = jsonObject.optInt("maxGroupMember");
				// Unlike the limits above, this is stored even when the field is absent, in which
				// case optInt gives 0.
				AppPrefs.getInstance().putInt("INVOKE_GROUP_MAX_MEMBERS", maxGroupMembers);

				int friendCont = jsonObject.optInt("maxAppFriend", 100);
				AppPrefs.getInstance().putInt("MAX_APPFRIEND_NUM", friendCont);

				JSONArray limitArray = jsonObject.optJSONArray("momentWordLimit");
				// Both word-limit arrays need at least two entries, index 0 being the minimum and
				// index 1 the maximum; a shorter or missing array leaves the old values.
				if (limitArray != null && limitArray.length() > 1) {
					int minLimit = limitArray.optInt(0);
					int maxLimit = limitArray.optInt(1);
					AppPrefs.getInstance().putInt("MIN_MOMENT_WORD_NUM", minLimit);
					AppPrefs.getInstance().putInt("MAX_MOMENT_WORD_NUM", maxLimit);
				}

				// 设置cookies的域名
				JSONArray cookieArray = jsonObject.optJSONArray("cookieDomain");
				if (cookieArray != null && cookieArray.length() > 0) {
					// The domains are kept as a JSON array string; an absent or empty array sets
					// the preference to an empty string.
					AppPrefs.getInstance().putString("COOKIEDOMAIN_ARRAY", cookieArray.toString());
				} else {
					AppPrefs.getInstance().putString("COOKIEDOMAIN_ARRAY", "");
				}

				// 设置评论功能的最小最大字数
				JSONArray commentLimitArray = jsonObject.optJSONArray("commentWordLimit");
				if (commentLimitArray != null && commentLimitArray.length() > 1) {
					int minLimit = commentLimitArray.optInt(0);
					int maxLimit = commentLimitArray.optInt(1);
					AppPrefs.getInstance().putInt("MOMENT_COMMENT_MIN_LIMIT_LENGTH", minLimit);
					AppPrefs.getInstance().putInt("MOMENT_COMMENT_MAX_LIMIT_LENGTH", maxLimit);
				}

				// 获取当前游戏列表
				JSONArray array = jsonObject.optJSONArray("games");
				if ((null != array) && (array.length() > 0)) {
					List<GameItem> gameList = new ArrayList<GameItem>();
					JSONArray menuArray = null;
					JSONObject gameObject = null;
					int gameCount = array.length();
					for (int index = 0; index < gameCount; index++) {
						try {
							gameObject = array.getJSONObject(index);
							// getInt throws when id is missing or not numeric, so such an entry is
							// dropped by the catch below and then counts as gone from the server.
							int gameId = gameObject.getInt("id");
							GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
							if (gameItem == null) {
								gameItem = new GameItem();
							}

							String menuInfo = gameObject.optString("menuInfo", "[]");
							menuArray = null;
							String menuConfig = "[]";
							// If menuInfo does not parse, menuConfig stays "[]" and menuArray is
							// null, which also skips the config pruning below.
							try {
								// 置空placeHolder
								menuArray = new JSONArray(menuInfo);
								int count = menuArray.length();
								JSONObject item = null;
								for (int i = 0; i < count; i++) {
									item = menuArray.getJSONObject(i);
									String logo = item.optString("icon", "");
									String bigLogo = item.optString("icon2", "");
									// Icons are requested while the menu is parsed, before the
									// game is saved.
									IconCache.getInstance().download(logo);
									IconCache.getInstance().download(bigLogo);
									// Menu items of type 10010 get buttonId 0 before the array is
									// serialised back into menuConfig.
									if (item.optInt("type", 0) == 10010) {
										item.put("buttonId", 0);
									}
								}
								menuConfig = menuArray.toString();
							} catch (Exception e) {
								menuArray = null;
							}
							String originGameConfig = gameItem.f_gameConfig;
							JSONObject configObj = null;
							if (originGameConfig != null) {
								try {
									configObj = new JSONObject(originGameConfig);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							boolean isMenuOpen = gameObject.optBoolean("menu");
							// Pruning needs the menu switched on, a stored config that parses and
							// a non-empty new menu. Config keys are matched against the new menu's
							// buttonId strings; e.g. config keys "1" and "7" with buttons 1 and 3
							// lose "7". f_gameConfig is rewritten only when a key was removed.
							if (isMenuOpen && configObj != null && menuArray != null && menuArray.length() > 0) {
								// 遍历新的菜单配置，数据库里的配置中不在新菜单里的key都删除掉
								boolean hasChanged = false;
								List<String> listArray = new ArrayList<String>();
								for (int i = 0, size = menuArray.length(); i < size; i++) {
									try {
										JSONObject jsonObj = menuArray.getJSONObject(i);
										// An item without buttonId throws here and is left out of
										// listArray, so no config key can be kept on its account.
										String buttonId = jsonObj.getString("buttonId");
										listArray.add(buttonId);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								List<String> needRemoveKeyArray = new ArrayList<String>();
								Iterator<String> iterators = configObj.keys();
								while (iterators.hasNext()) {
									String key = iterators.next();
									needRemoveKeyArray.add(key);
								}
								if (needRemoveKeyArray.size() > 0) {
									for (String key : needRemoveKeyArray) {
										if (!listArray.contains(key)) {
											hasChanged = true;
											configObj.remove(key);
										}
									}
								}
								if (hasChanged) {
									// 如果数据变更了，那么存到数据库中
									gameItem.f_gameConfig = configObj.toString();
								}
							}
							gameItem.f_gameName = gameObject.optString("name", "");
							gameItem.f_gameLogo = gameObject.optString("icon", "");
							gameItem.f_bigGameLogo = gameObject.optString("icon2", "");
							// The id is set again from the response, which is what gives a newly
							// created GameItem its id.
							gameItem.f_gameId = gameObject.optInt("id");
							gameItem.f_chat = gameObject.optBoolean("chat");
							gameItem.f_role = gameObject.optBoolean("role");
							gameItem.f_menu = isMenuOpen;
							gameItem.f_menuConfig = menuConfig;
							gameItem.f_slideConfig = gameObject.optString("sideInfo", "");
							gameItem.f_friendMenuConfig = gameObject.optString("friendMenu", "");
							gameItem.f_background = gameObject.optString("background");
							// f_order is the position in the server's array, so the server's
							// ordering is kept.
							gameItem.f_order = index;
							gameItem.f_param = gameObject.optString("param", "");
							gameItem.f_chatText=gameObject.optString("chatText","");
							gameItem.f_parentContactOrder = gameObject.optString("chatMenu","");
							gameItem.initGameType();
							// Games for which initGameType leaves f_gameType at -1 are neither
							// saved nor counted as present, so a cached copy of such a game is
							// deleted below.
							if (gameItem.f_gameType != -1) {
								gameList.add(gameItem);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 做一下数据校验， 哪些已经停用的数据，应该删掉
					List<GameItem> allList = GameStorage.getInstance().getAllItem();
					final List<GameItem> needRemoveArray = new ArrayList<GameItem>();
					// The stale set is taken from the table as read before this upsert: any cached
					// game whose id is not in gameList. When either list is empty nothing is
					// marked, so a response with no usable games deletes nothing.
					if (allList != null && allList.size() > 0 && gameList != null && gameList.size() > 0) {
						Set<Integer> serverSet = new HashSet<Integer>();
						for (GameItem gameItem : gameList) {
							serverSet.add(gameItem.f_gameId);
						}
						for (GameItem gameItem : allList) {
							if (!serverSet.contains(gameItem.f_gameId)) {
								needRemoveArray.add(gameItem);
							}
						}
					}

					GameStorage.getInstance().addOrUpdateList(gameList);

					if (needRemoveArray.size() > 0) {
						// 清除已经不存在的游戏
						for (GameItem gameItem : needRemoveArray) {
							// Deletion cascades per stale game: the contacts of each role, then
							// the roles under each account, then the accounts, and finally the
							// game rows.
							List<Role> tempAccountList = RoleManager.getInstance().getAccountsByGameId(gameItem.f_gameId);
							if (tempAccountList != null && tempAccountList.size() > 0) {
								for (Role roleItem : tempAccountList) {
									List<Role> tempRoleList = RoleManager.getInstance().getRoleByGameIdAndUin(
											gameItem.f_gameId, roleItem.f_uin);
									if (tempRoleList != null && tempRoleList.size() > 0) {
										for (Role role : tempRoleList) {
											List<Contact> contactList = ContactManager.getInstance().getContactByRole(role);
											if (contactList != null && contactList.size() > 0) {
												ContactStorage.getInstance().delList(contactList, false);
											}
										}
										RoleStorage.getInstance().delList(tempRoleList, false);
									}
								}
								RoleStorage.getInstance().delList(tempAccountList, false);
							}
						}
						GameStorage.getInstance().delList(needRemoveArray);
					}
				}
				// 获取当前用户游戏列表
				List<GameItem> gameList = GameManager.getInstance().getAllGameByOrder();
				array = jsonObject.optJSONArray("myGameIds");
				Set<Integer> selectedGameSet = new HashSet<Integer>();
				if (array != null) {
					int length = array.length();
					for (int i = 0; i < length; i++) {
						int gameId = array.optInt(i);
						// Only positive ids from myGameIds count as selected.
						if (gameId > 0) {
							selectedGameSet.add(gameId);
						}
					}
				}

				// All cached games are cleared and then the listed ids set; if myGameIds is empty
				// or missing, existing selections stay as they are.
				if (selectedGameSet.size() > 0) {
					// 设置游戏是否选中，更新游戏
					List<GameItem> cacheList = GameStorage.getInstance().getAllItem();
					Map<Integer, GameItem> containList = new HashMap<Integer, GameItem>();
					for (GameItem gameItem : cacheList) {
						gameItem.f_isSelected = false;
						containList.put(gameItem.f_gameId, gameItem);
					}
					for (Integer gameId : selectedGameSet) {
						GameItem item = containList.get(gameId);
						if (item != null) {
							item.f_isSelected = true;
						}
					}
					GameStorage.getInstance().addOrUpdateList(cacheList);
				}

				//更新缓存
				GameManager.getInstance().updateGames();

				// This ends as the id of the first selected game in gameList order, or 0 if none is
				// selected. Only that game's ChatRolesNetScene gets true as its second argument.
				long firstGame = 0;
				if (gameList != null) {
					for (GameItem gameItem : gameList) {
						if (selectedGameSet.contains(gameItem.f_gameId)) {
							firstGame = gameItem.f_gameId;
							break;
						}
					}
				}

				// 更新角色列表
				if (gameList != null) {
					for (GameItem gameItem : gameList) {
						if (selectedGameSet.contains(gameItem.f_gameId)) {
							// Only selected games whose "KEY_HAS_CHATROLE_<userId>_<gameId>"
							// preference is 0 get scenes queued; any non-zero value skips the
							// game.
							boolean hasDownRole = AppPrefs.getInstance().getInt("KEY_HAS_CHATROLE_" + AccountUtils.getUserId() + "_" + gameItem.f_gameId) != 0;
							if (!hasDownRole) {
								// Chat games get a ChatRolesNetScene, with game 10012 also getting
								// a RoleListScene queued before it; games without chat but with
								// role get only a RoleListScene, and games with neither get
								// nothing.
								if (gameItem.f_chat) {
									if(gameItem.f_gameId == 10012){
										RoleListScene businessTeamScene = new RoleListScene(gameItem.f_gameId, gameItem.f_gameName);
										NetSceneQueue.getInstance().enqueue(businessTeamScene);
									}
									ChatRolesNetScene chatRolesNetScene = new ChatRolesNetScene(
											gameItem.f_gameId, gameItem.f_gameId == firstGame, true);
									NetSceneQueue.getInstance().enqueue(chatRolesNetScene);
								} else if (gameItem.f_role) {
									RoleListScene roleListScene = new RoleListScene(gameItem.f_gameId, gameItem.f_gameName);
									NetSceneQueue.getInstance().enqueue(roleListScene);
								}
							}
						}
					}
				}
			}
		} while (false);
		// errCode is returned unchanged on every path.
		return errCode;
	}
}
