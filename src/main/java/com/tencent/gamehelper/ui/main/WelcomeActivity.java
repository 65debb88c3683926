/*
 * Runs the splash screen: it restores or starts a login, loads the initial game and role data, and
 * then opens MainActivity unless the account is flagged as failed. onCreate registers for game and
 * role events. It then either posts ON_INIT_GAME_AND_ROLE_SUCCESS directly or calls
 * checkLoginState, which picks token login, Wx auth-code login or LoginActivity from the stored
 * account type. Login results arrive through net-scene callbacks or onActivityResult, are written
 * into AppPrefs and AccountMgr, and are announced with ON_PLATFORM_ACCOUNT_LOGIN. eventProc reacts
 * to the data events by choosing the current game and role and finally calling enterMainScreen.
 * AppPrefs keys such as account_name, g_last_login_account_type and LOGIN_STATE_FAILURE_<uin> are
 * the state shared along the way.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.common.log.TLog;
import com.tencent.common.stats.CollectionUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.GameSelection;
import com.tencent.gamehelper.core.ThreadPool;
import com.tencent.gamehelper.report.ConnectionErrorReporter;
import com.tencent.gamehelper.entity.ActionParam;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.jump.GameJumpHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BattleSettingsScene;
import com.tencent.gamehelper.netscene.ClockListScene;
import com.tencent.gamehelper.netscene.LocationUpdateScene;
import com.tencent.gamehelper.netscene.LoginScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.UserInfoNetScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.game.GameSelectActivity;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.utils.AccountUtils;
import com.tencent.gamehelper.utils.AlarmUtils;
import com.tencent.gamehelper.utils.BitmapUtils;
import com.tencent.gamehelper.utils.LocationHelper;
import com.tencent.gamehelper.utils.LoginStateUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.honor_img.HonorPicConfig;
import com.tencent.mid.api.MidService;

import java.util.List;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for five event ids through eventRegistry; they are registered in onCreate and all
 * removed in onDestroy.
 */
public class WelcomeActivity extends BaseActivity implements EventListener
{
	/**
	 * Static flag that onCreate sets to true and nothing in this class resets, so it stays true
	 * for the rest of the process once a splash has been created.
	 */
	public static boolean appStarted = false;
	private static final String TAG = "jdoe|" + WelcomeActivity.class.getSimpleName();
	// WtLogin app id
	private static final long WTLOGIN_APP_ID = 1600000018L;
	/**
	 * Owns this activity's event subscriptions so that onDestroy can drop them all with one call.
	 */
	private EventRegistry eventRegistry;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each value
	 * must differ so that a result reaches the right handler.
	 */
	private static int REQUEST_SELECT_GAME = 1126;
	private static int REQUEST_LOGIN = 1127;
	private static int REQUEST_PLATFORM_LOGIN = 1128;
	private static int REQUEST_LOGIN_FLOW = 1129;
	/**
	 * Set when the instance is constructed; enterMainScreen uses it to keep the splash on screen
	 * for at least one second from creation.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * Read from the a_utoLogin intent extra; when true, the two login error codes that are
	 * otherwise ignored also send the user to login and clear the stored account type.
	 */
	private boolean autoLogin = false;

	/**
	 * Set by startGameSelect; if the selected game list is still empty afterwards, the
	 * init-success handler finishes the activity instead of reopening game selection.
	 */
	private boolean gameAdding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hides the action bar so the welcome layout fills the screen; getSupportActionBar returns
		// null when the theme has none.
		if(getSupportActionBar() != null)
		{
			getSupportActionBar().hide();
		}
		String mid = MidService.getMid(this);
		TLog.f(TAG, "mid"+mid);
		appStarted = true;
		// Listeners are registered before any login or init work starts, so the success event that
		// may be posted later in this method reaches eventProc.
		eventRegistry = new EventRegistry();
		eventRegistry.register(EventId.ON_UPDATE_GAME_AND_ROLE, this);
		eventRegistry.register(EventId.ON_INIT_GAME_AND_ROLE_FAILS, this);
		eventRegistry.register(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, this);
		eventRegistry.register(EventId.ON_GET_INIT_DATA_FROM_NET_SUCCESS, this);
		eventRegistry.register(EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, this);
		setContentView(R.layout.welcome);
		// The extra is read inside a try block so that a malformed intent leaves autoLogin false
		// instead of crashing the splash.
		try
		{
			autoLogin = getIntent().getBooleanExtra("a_utoLogin", false);
		}
		catch (Exception e)
		{
		}

		// Initialized before any login path below can call report or reportStartFinished.
		ConnectionErrorReporter.init();

		initViews();

		boolean fromHone = false;
		
		// Only a fresh start runs login and init; an activity recreated from saved state skips
		// both and only re-reads the browser scheme.
		if (savedInstanceState == null)
		{
			// Handed to manualInitData; on a clean response (flag 0 and errorCode 0) it refreshes
			// the init data with updateInitDataFromNet(false).
			NetSceneCallback initCallback = new NetSceneCallback() {
				@Override
				public void onNetEnd(int flag, int errorCode, String errorMsg, JSONObject response, Object reqObj) {
					if (flag == 0 && errorCode == 0) {
						RoleManager.getInstance().updateInitDataFromNet(false);
					}
				}
			};

			// The stored CURRENT_VERSION is compared with the running version code. On a mismatch,
			// for example stored 10 against running 11, the short-circuit skips manualInitData and
			// goes to checkLoginState. When they match, manualInitData runs, and a false result
			// also leads to checkLoginState.
			int currentVersion = AppPrefs.getInstance().getInt("CURRENT_VERSION");
			int version = ThreadPool.getInstance().getVersionCode();
            if (currentVersion != version || !manualInitData(initCallback, fromHone))
            {
                checkLoginState();
            }
            else
            {
                // The cached data was accepted, so success is posted directly and eventProc goes
                // on to enter the main screen without a login round.
                EventCenter.getInstance().postEvent(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
            }
		}
		// Runs on every create, recreation included, so the browser config key always reflects the
		// current launch intent.
		handleBrowserScheme();
	}

	private void handleBrowserScheme()
	{
		// The key is cleared first so that a URI from an earlier launch never lingers; it is
		// written again only when the launch URI carries the expected custom scheme.
		AppPrefs.getInstance().remove("KEY_START_APP_FROM_BROWSWER_CONFIG");
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null)
		{
			String scheme = uri.getScheme();
			if ("tencentgamehelper".equals(scheme))
			{
				AppPrefs.getInstance().putString("KEY_START_APP_FROM_BROWSWER_CONFIG", uri.toString());
			}
		}
	}

    /**
     * Sets CHATROOM_OFFLINE_MESSAGE_<roleId> to true for every chat-room relation; a null list
     * writes nothing.
     */
    private void saveOfflineMessageFlags()
    {
        List<RoleFriendShip> chatRoomList = RoleFriendShipManager.getInstance().getAllChatRoomShip();
        if (chatRoomList != null)
        {
            for (RoleFriendShip ship : chatRoomList)
            {
                AppPrefs.getInstance().putBoolean("CHATROOM_OFFLINE_MESSAGE_" + ship.f_roleId, true);
            }
        }
    }

    private void initViews()
    {
        TextView tv = (TextView) findViewById(R.id.tv_copyright);
        tv.setText(AccountUtils.getCopyrightText(false));

        Bitmap logoBitmap = BitmapUtils.decodeFile(
                AppContextHolder.getInstance().getContext().getCacheDir().getAbsolutePath() + GameSelection.LOGO_FILE_NAME);
        final String logoUrl = AppPrefs.getInstance().getString(AppPrefs.LOGO_PATH_KEY);
        if(logoBitmap != null && !TextUtils.isEmpty(logoUrl))
        {
            //替换掉游戏logo啊
            ImageView logoView = (ImageView) findViewById(R.id.tgt_id_welcome_logo);
            logoView.setImageBitmap(logoBitmap);
            logoView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //处理跳转啊
                    try
                    {
                        // The stored URL is wrapped as an action and run against the currently
                        // selected game; when no GameItem matches, the click does nothing, and any
                        // exception is only printed.
                        ActionParam actionParam = new ActionParam(logoUrl);
                        int selectedGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
                        GameItem gameItem = GameStorage.getInstance().getItemByGameId(selectedGameId);
                        if (gameItem != null)
                        {
                            GameJumpHelper.handleAction(WelcomeActivity.this, gameItem, actionParam);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

	/**
	 * Info-level log under this class's tag, used to trace the login routing below.
	 */
	public static void log(String log)
	{
		TLog.i(TAG, log);
	}

    /**检查当前账户的登录态 */
	private void checkLoginState()
	{
		// The failure flag is stored per account under LOGIN_STATE_FAILURE_ followed by
		// account_name.
		String uin = AppPrefs.getInstance().getString("account_name");
		boolean loginFailure = AppPrefs.getInstance().getBoolean("LOGIN_STATE_FAILURE_" + uin, false);

		// Outside auto-login, a flagged account loses its stored login type, which sends it into
		// the delayed fallback branch below.
		if(!autoLogin && loginFailure)
		{
			//重新登录
			AppPrefs.getInstance().remove("g_last_login_account_type");
		}

		// Type 1 uses the stored token and ticket, and type 2 replays the stored Wx auth code; any
		// other value, a removed key included, takes the delayed path.
		int type = AppPrefs.getInstance().getInt("g_last_login_account_type");
		if (type == 1)  //QQ登录
		{
			loginWithToken();
		}
		else if (type == 2)  //微信登录
		{
			loginWithWxCode(false);
		}
		else
		{
			// After 500 ms on the main handler, a stored account name without a failure flag is
			// promoted to type 1 and retried with token login. Otherwise LoginActivity opens under
			// REQUEST_LOGIN_FLOW, with REQUEST_TYPE 1 for custom editions and 3 for all others.
			AppContextHolder.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Read again inside the runnable so that the check uses the values present
					// when it runs, not those from the enclosing call.
					String uin = AppPrefs.getInstance().getString("account_name");
					log("account：" + uin + "， login state fail:" + AppPrefs.getInstance().getBoolean("LOGIN_STATE_FAILURE_" + uin, false));
					if (!TextUtils.isEmpty(uin)&&!AppPrefs.getInstance().getBoolean("LOGIN_STATE_FAILURE_" + uin, false))
					{
						AppPrefs.getInstance().putInt("g_last_login_account_type", 1);
						loginWithToken();
					}
					else
					{
						if (AppContextHolder.getInstance().isCustomEdition())
						{
							log("custom edition");
							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							intent.putExtra("REQUEST_TYPE", 1);
							startActivityForResult(intent, REQUEST_LOGIN_FLOW);
						}
						else
						{
							log("else");
							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							intent.putExtra("REQUEST_TYPE", 3);
							startActivityForResult(intent, REQUEST_LOGIN_FLOW);
						}
					}
				}
			}, 500L);
		}
	}

    /** 使用token登录 */
	private void loginWithToken()
	{
		//使用token登录
		String token = AppPrefs.getInstance().getString("token");
		// Token, user id and account name must all be present, a ticket of kind 64 must be stored,
		// and WtloginHelper must report an A1 for this account; if any of these is missing,
		// goToLogin runs.
		String userId = AppPrefs.getInstance().getString("user_id");
		final String uin = AppPrefs.getInstance().getString("account_name");
		Ticket ticket = null;
		if(!TextUtils.isEmpty(uin))
		{
			ticket = AppPrefs.getInstance().getTicket(uin, 64);
		}
		WtloginHelper mWtloginHelper = new WtloginHelper(WelcomeActivity.this);
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(uin))
		{
			goToLogin();
		}
		else
		{
			if (ticket != null && mWtloginHelper.IsUserHaveA1(uin, WTLOGIN_APP_ID))
			{
				// The LoginScene is queued on NetSceneQueue, and its callback moves onto the UI
				// thread with runOnUiThread because it starts activities and updates state.
				LoginScene loginScene = new LoginScene(false, autoLogin);
				loginScene.setCallback(new NetSceneCallback() {
					@Override
					public void onNetEnd(final int flag, final int errorCode, final String errorMsg,
										 final JSONObject response, Object reqObj) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (flag == 0)
								{
									if (errorCode == 0)
									{
										// On success, the server's token and userId replace the
										// stored ones and type 1 is saved. A PlatformAccountInfo
										// built from these values and the WtLogin nickname is then
										// installed in AccountMgr before ON_PLATFORM_ACCOUNT_LOGIN
										// is posted. A response without a data object is ignored.
										JSONObject jsonObject = response.optJSONObject("data");
										if (jsonObject != null) {
											String token = jsonObject.optString("token");
											String userId = jsonObject.optString("userId");
											AppPrefs.getInstance().putString("token", token);
											AppPrefs.getInstance().putString("user_id", userId);
											AppPrefs.getInstance().putInt("g_last_login_account_type", 1); //存好当前登录状态哦，QQ登录
											AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
											WtloginHelper wtloginHelper = new WtloginHelper(getApplicationContext());
											WloginSimpleInfo wloginSimpleInfo = new WloginSimpleInfo();
											wtloginHelper.GetBasicUserInfo(uin, wloginSimpleInfo);
											info.isLogin = true;
											info.token = token;
											info.uin = uin;
											info.userId = userId;
											info.loginType = 1;
											// A null nick gives an empty nickname instead of null.
											info.nickName = wloginSimpleInfo._nick == null ? "" : new String(wloginSimpleInfo._nick);
											AccountMgr.getInstance().setPlatformAccountInfo(info);
											EventCenter.getInstance().postEvent(EventId.ON_PLATFORM_ACCOUNT_LOGIN, null);
											// Clearing the failure flag lets enterMainScreen open
											// MainActivity for this account later.
											AppPrefs.getInstance().putBoolean("LOGIN_STATE_FAILURE_" + info.uin, false);

											// The long-connection service is started only on this
											// successful path.
											ClientLongConnectionService.start(AppContextHolder.getInstance().getContext());
										}
									} else if ((errorCode != -30002 && errorCode != -30003) || autoLogin) {
										goToLogin();

										ConnectionErrorReporter.report(flag, errorCode, "调用登录接口失败：" + errorMsg, response);

										// In auto-login mode the stored type is removed, so the
										// next checkLoginState takes the fallback path instead of
										// repeating this login.
										if(autoLogin)
										{
											AppPrefs.getInstance().remove("g_last_login_account_type");
										}
									}
								} else {
									// A non-zero flag means the request itself failed; it is
									// handled the same way as a server error, whatever the error
									// code.
									goToLogin();

									ConnectionErrorReporter.report(flag, errorCode, "调用登录接口失败：" + errorMsg, response);

									if(autoLogin)
									{
										AppPrefs.getInstance().remove("g_last_login_account_type");
									}
								}
							}
						});
					}
				});
				NetSceneQueue.getInstance().enqueue(loginScene);
			}
			else
			{
				goToLogin();
			}
		}
	}

    /** 使用微信Authcode登录 */
    private void loginWithWxCode(boolean isWXAuth)
    {
        // Replays the auth code saved under WX_AUTH_CODE; isWXAuth is passed to LoginScene
        // unchanged, and checkLoginState passes false.
        String authCode = AppPrefs.getInstance().getString("WX_AUTH_CODE");
        LoginScene loginScene = new LoginScene(authCode, isWXAuth, autoLogin);
        loginScene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errorCode, final String errorMsg, final JSONObject response, Object reqObj)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(flag == 0)
                        {
                            if(errorCode == 0)
                            {
                                if(response != null)
                                {
                                    JSONObject jsonObject = response.optJSONObject("data");
                                    if (jsonObject != null) {
                                        String token = jsonObject.optString("token");
                                        String userId = jsonObject.optString("userId");
                                        String uin = jsonObject.optString("uin");
                                        String nickName = jsonObject.optString("nickname");
                                        String accessToken = jsonObject.optString("accessToken");
                                        String rfToken = jsonObject.optString("refreshToken");
                                        String appOpenId = jsonObject.optString("appOpenid");
                                        // Each field is stored only when non-empty, so a partial
                                        // response keeps the earlier values; the access token,
                                        // refresh token and openid are keyed by the returned uin.
                                        if(!TextUtils.isEmpty(token)) AppPrefs.getInstance().putString("token", token);
                                        if(!TextUtils.isEmpty(userId)) AppPrefs.getInstance().putString("user_id", userId);
                                        if(!TextUtils.isEmpty(uin)) AppPrefs.getInstance().putString("account_name", uin);
                                        if(!TextUtils.isEmpty(nickName)) AppPrefs.getInstance().putString("nickname", nickName);
                                        if(!TextUtils.isEmpty(accessToken)) AppPrefs.getInstance().setAccessToken(uin, accessToken);
                                        if(!TextUtils.isEmpty(rfToken)) AppPrefs.getInstance().setRefreshToken(uin, rfToken);
                                        if(!TextUtils.isEmpty(appOpenId)) AppPrefs.getInstance().putAppOpenid(uin, appOpenId);
                                        // With RESULT_OK and null data, handleWxLoginResult
                                        // rebuilds the account info from the prefs just written
                                        // and saves type 2.
                                        handleWxLoginResult(RESULT_OK, null);

                                        ClientLongConnectionService.start(AppContextHolder.getInstance().getContext());
                                    }
                                }
                            }
                            else if((errorCode != -30002 && errorCode != -30003) || autoLogin)
                            {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.putExtra("REQUEST_TYPE", 3);
                                startActivityForResult(intent, REQUEST_LOGIN_FLOW);
                                showToast(getString(R.string.login_exp));

                                if(autoLogin)
                                {
                                    AppPrefs.getInstance().remove("g_last_login_account_type");
                                }
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("REQUEST_TYPE", 3);
                            startActivityForResult(intent, REQUEST_LOGIN_FLOW);
                            showToast(getString(R.string.login_exp));

                            if(autoLogin)
                            {
                                AppPrefs.getInstance().remove("g_last_login_account_type");
                            }
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(loginScene);
    }
	
	@Override
	protected void onDestroy()
	{
		// Drops every registration so that events posted after the activity is gone no longer
		// reach it.
		eventRegistry.unregisterAll();
		super.onDestroy();
	}
	
	@Override
	public void eventProc(EventId id, Object param)
	{
		// Drives the init chain. A failed init wipes the stored games and roles and refetches
		// them, and a successful data fetch chooses the current game and role and posts
		// ON_INIT_GAME_AND_ROLE_SUCCESS. That success event sets up the app environment and enters
		// the main screen.
		switch (id)
		{
			case ON_UPDATE_GAME_AND_ROLE:
				//升级刷新游戏，重新拉取列表
				RoleManager.getInstance().updateInitDataFromNet(true);
				break;
			case ON_INIT_GAME_AND_ROLE_SUCCESS:
			{
				// 删除通知栏
				sendBroadcast(new Intent("ACTION_UNREGISTER_NOTIFY"));
				// Duplicate sessions are cleared and every chat room is marked for offline
				// messages before the app environment is initialized with the platform user id.
				LoginStateUtils.clearDuplicateSessions();
                saveOfflineMessageFlags();
			    //业务层
				AppContextHolder.getInstance().init(getApplication(),AccountMgr.getInstance().getPlatformAccountInfo().userId);
				AppContextHolder.getInstance().initAppEnv();
				AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
				if(mySelf != null)
				{
					// Fetches user info for the user's own contact; the callback runs loadLocation
					// whatever the result, since it checks neither flag nor errorCode.
					UserInfoNetScene userInfo = new UserInfoNetScene(mySelf.f_userId);
					userInfo.setCallback(new NetSceneCallback() {
						@Override
						public void onNetEnd(int flag, int errorCode, String errorMsg,
								JSONObject response, Object reqObj) {

								// 用户地理位置信息
								loadLocation();
						}
					});
					NetSceneQueue.getInstance().enqueue(userInfo);

					// firstLogin defaults to true and is cleared before loading, so the clock
					// alarms are fetched only while that pref has never been set to false.
					if(AppPrefs.getInstance().getBoolean("firstLogin", true))
					{
						AppPrefs.getInstance().putBoolean("firstLogin", false);
						loadClockList(mySelf.f_userId);
					}
				}
				// Battle settings are loaded only when a current game exists.
				GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
				if (gameItem != null)
				{
					loadBattleSettings(gameItem.f_gameId, AccountMgr.getInstance().getPlatformAccountInfo().userId);
				}
				// Push registration happens before enterMainScreen schedules the switch to
				// MainActivity.
				TCloudPushMgr.getInstance().regAndLoginTCloudPush();
				enterMainScreen();
				break;
			}
			case ON_INIT_GAME_AND_ROLE_FAILS:
			{
				//刷新数据，拉角色
				RoleStorage.getInstance().delAll();
				// Both local stores are emptied before the refetch, so stale rows cannot mix with
				// the new init data.
				GameStorage.getInstance().delAll();
				RoleManager.getInstance().getInitDataFromNet();
				RoleManager.getInstance().getRemarksFromNet();
				break;
			}
			case ON_GET_INIT_DATA_FROM_NET_ERROR:
				// The init data could not be fetched, so the user sees a toast, the splash
				// finishes and the failure is reported.
				showToastAndFinish("拉取初始化信息失败，请稍后再打开app尝试");
				ConnectionErrorReporter.report(0, 0, "拉取初始化信息失败", null);
				break;
			case ON_GET_INIT_DATA_FROM_NET_SUCCESS:
			{
				List<GameItem> gameItems = GameManager.getInstance().getSelectedGameList();
				// With no selected games, the first pass opens game selection; after a selection
				// attempt (gameAdding true), it gives up and finishes.
				if (CollectionUtils.isEmpty(gameItems))
				{
					if (gameAdding)
					{
						showToastAndFinish("游戏添加失败，请稍后再打开app尝试");
					}
					else
					{
						startGameSelect();
					}
					// Returning here keeps ON_INIT_GAME_AND_ROLE_SUCCESS from being posted while
					// no game is chosen.
					return;
				}
				else
				{
					int selectedId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
					GameItem game = null;
					// The loop has no break, so with duplicate ids the last match wins; with no
					// match the first selected game is used. Example: a stored id of 5 with games
					// [3, 7] picks 3.
					for (GameItem gameItem : gameItems)
					{
						if (gameItem.f_gameId == selectedId)
							game = gameItem;
					}
					if (game == null)
					{
						game = gameItems.get(0);
					}
					AccountMgr.getInstance().setCurrentGame(game.f_gameId, false);
					List<Role> rlist = RoleManager.getInstance().getRolesByGameId(game.f_gameId);
					Role currentRole = null;
					// The first role with f_receive 1 is chosen, then overridden by any received
					// main role; the second loop has no break, so the last such main role wins.
					// Example: [A received, B main and received] picks B. An empty list or no
					// received role passes null to setCurrentRole.
					if (!CollectionUtils.isEmpty(rlist))
					{
						for (Role gameRole : rlist)
						{
							if(gameRole.f_receive == 1)
							{
								currentRole = gameRole;
								break;
							}
						}
						for (Role gameRole : rlist)
						{
							if (gameRole.f_isMainRole && gameRole.f_receive == 1)
							{
								currentRole = gameRole;
							}
						}
					}
					else
					{	TLog.e(TAG, "rlist is null");
					}
					AccountMgr.getInstance().setCurrentRole(currentRole, false);
				}
				// Passes control to the ON_INIT_GAME_AND_ROLE_SUCCESS branch, which enters the
				// main screen.
				EventCenter.getInstance().postEvent(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Each object in the data array becomes an alarm. time and deadline are multiplied by 1000, so
	 * 60 becomes 60000; entries that are not objects are skipped, and missing fields read as 0 or
	 * empty.
	 */
	private void loadClockList(long userId)
	{
		ClockListScene scene = new ClockListScene(userId);
		scene.setCallback(new NetSceneCallback() {
			@Override
			public void onNetEnd(int flag, int errorCode, String errorMsg, JSONObject response, Object reqObj) {

				if(flag == 0 && errorCode == 0)
				{
					JSONArray array = response.optJSONArray("data");
					if(array != null)
					{
						for(int i = 0; i < array.length(); i++)
						{
							JSONObject json = array.optJSONObject(i);
							if(json != null)
							{
								long clockId = json.optLong("clockId");
								long time = json.optLong("time");
								long deadline = json.optLong("deadline");
								int type = json.optInt("type");
								String title = json.optString("title");
								String content = json.optString("content");
								String url = json.optString("url");

								AlarmUtils.addAlarm(WelcomeActivity.this, clockId, time*1000L, deadline*1000L, type, title, content, url, false);
							}
						}
					}
				}
			}
		});
		NetSceneQueue.getInstance().enqueue(scene);
	}

	/**
	 * Maps server flags to HonorPicConfig switches, each enabled when its isShow value is
	 * non-zero. player_privacy_info is forced to 1 while FIRST_SHOW_BATTLE_INFO_GUIDE is still
	 * true (its default) and is otherwise copied from isShowPrivacy; getBtType is stored as
	 * getInfoType.
	 */
	private void loadBattleSettings(int gameId, String userId)
	{
		BattleSettingsScene settings = new BattleSettingsScene(gameId, userId);
		settings.setCallback(new NetSceneCallback() {
			@Override
			public void onNetEnd(int flag, int errorCode, String errorMsg, JSONObject response, Object reqObj) {

				if(flag == 0 && errorCode == 0 && response != null)
				{
					JSONObject jsonObject = response.optJSONObject("data");
					if(jsonObject != null)
					{
						int isShowBattle = jsonObject.optInt("isShowBattle");
						HonorPicConfig.setEnabled(WelcomeActivity.this, "game_player_info", isShowBattle != 0);
						boolean firstShowGuide = AppPrefs.getInstance().getBoolean("FIRST_SHOW_BATTLE_INFO_GUIDE", true);
						int isShowPrivacy;
						if(firstShowGuide)
						{
							isShowPrivacy = 1;
						}
						else
						{
							isShowPrivacy = jsonObject.optInt("isShowPrivacy");
						}
						AppPrefs.getInstance().putInt("player_privacy_info", isShowPrivacy);
						int getBtType = jsonObject.optInt("getBtType");
						AppPrefs.getInstance().putInt("getInfoType", getBtType);
						HonorPicConfig.setEnabled(WelcomeActivity.this, "against_skill", jsonObject.optInt("isShowSkill") != 0);
						HonorPicConfig.setEnabled(WelcomeActivity.this, "hero_jiadian", jsonObject.optInt("isShowIntro") != 0);
						HonorPicConfig.setEnabled(WelcomeActivity.this, "hero_chuzhao", jsonObject.optInt("isShowQueue") != 0);
						HonorPicConfig.setEnabled(WelcomeActivity.this, "hero_chuzhuang", jsonObject.optInt("isShowEquip") != 0);
					}
				}
			}
		});
		NetSceneQueue.getInstance().enqueue(settings);
	}
	
	/**
	 * Marks that a game is being added before opening selection; onActivityResult refetches init
	 * data on RESULT_OK and finishes on any other result.
	 */
	private void startGameSelect()
	{
		gameAdding = true;
		Intent intent = new Intent(this, GameSelectActivity.class);
		startActivityForResult(intent, REQUEST_SELECT_GAME);
	}
	
	/**
	 * Keeps the splash up for at least one second from startTime. Example: if 300 ms have passed,
	 * enterMain is posted with a 700 ms delay; if 1200 ms have passed, it is posted at once.
	 */
	private void enterMainScreen()
	{
		Runnable enterMain = new Runnable() {
			@Override
			public void run() {
				String uin = AppPrefs.getInstance().getString("account_name");
				boolean loginStateFail = AppPrefs.getInstance().getBoolean("LOGIN_STATE_FAILURE_" + uin, false);
				// A flagged account skips MainActivity, but the splash still finishes and the
				// start is still reported as finished.
				if(!loginStateFail)
				{
					Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
					intent.putExtra("from", "WelcomeActivity2");
					startActivity(intent);
				}
				finish();

				ConnectionErrorReporter.reportStartFinished();
			}
		};

		long cur = System.currentTimeMillis();
		if(cur - startTime >= 1000L){
			new Handler(Looper.getMainLooper()).post(enterMain);
		}else{
			new Handler(Looper.getMainLooper()).postDelayed(enterMain, 1000L - (cur - startTime));
		}
	}
	/**
	 * Declared static, so the listener holds no activity instance; each location fix is sent with
	 * a LocationUpdateScene, and failures do nothing.
	 */
	private static LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
			@Override
			public void onLocationChanged(double latitude, double longitude) {
				LocationUpdateScene locationUpdateScene = new LocationUpdateScene(latitude, longitude);
				NetSceneQueue.getInstance().enqueue(locationUpdateScene);
			}

			@Override
			public void onLocationFailed() {

			}
		};
	
	/**
	 * Location tracking starts only when the user's own contact has f_location equal to 1.
	 */
	private void loadLocation() {
		AppContact appContact = AppContactManager.getInstance().getMySelfContact();
		if (appContact != null && appContact.f_location == 1) {
			LocationHelper helper = new LocationHelper(getApplicationContext());
			helper.start(locationListener);
		}
	}
	
	private void goToLogin()
	{
		// Opens LoginActivity with REQUEST_TYPE 1 under REQUEST_LOGIN, whose result goes to
		// handleLoginResult.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("REQUEST_TYPE", 1);
		startActivityForResult(intent, REQUEST_LOGIN);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Routes each result by request code: game selection refetches init data or finishes, and
		// the three login codes go to their own handlers.
		if (requestCode == REQUEST_SELECT_GAME) {
			if (resultCode == RESULT_OK) {
				RoleManager.getInstance().getInitDataFromNet();
			} else {
				showToastAndFinish("游戏添加失败，请稍后再打开app尝试");
				ConnectionErrorReporter.report(0, 0, "用户首次游戏添加失败", null);
			}
		}
        else if (requestCode == REQUEST_LOGIN)
        {
            handleLoginResult(resultCode, data);
        }
        else if(requestCode == REQUEST_PLATFORM_LOGIN)
        {
            handleWxLoginResult(resultCode, data);
        }
        else if(requestCode == REQUEST_LOGIN_FLOW)
        {
            handleLoginActivityResult(resultCode, data);
        }
		// super is called after routing, so base-class handling still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToastAndFinish(String msg) {
		TGTToast.showToast(this, msg, Toast.LENGTH_LONG);
		finish();
	}

    /** 处理登录结果返回 */
    private void handleLoginResult(int resultCode, Intent data)
	{
    		// On RESULT_OK the account info comes from the returned intent's extras, so data must
    		// be non-null. RESULT_CANCELED finishes quietly and reports; any other code shows a
    		// toast, finishes and reports.
    		if (resultCode == RESULT_OK)
    		{
    			AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
    			info.isLogin = true;
    			info.token = data.getStringExtra("token");
    			info.uin = data.getStringExtra("uin");
    			info.userId = data.getStringExtra("userId");
    			info.nickName= data.getStringExtra("nickName");
    			info.loginType = 1;

                AccountMgr.getInstance().setPlatformAccountInfo(info);
                //存好当前登录状态哦，QQ登录
                AppPrefs.getInstance().putInt("g_last_login_account_type", 1);
    			EventCenter.getInstance().postEvent(EventId.ON_PLATFORM_ACCOUNT_LOGIN, null);

				//登录成功，清除登录态失败标志位
				AppPrefs.getInstance().putBoolean("LOGIN_STATE_FAILURE_" + info.uin, false);
    		}
    		else if (resultCode == RESULT_CANCELED)
    		{
    			finish();
    			ConnectionErrorReporter.report(0, 0, "用户登录失败", null);
    		}
    		else
    		{
    			showToastAndFinish("登陆失败，请稍后重试");
    			ConnectionErrorReporter.report(0, 0, "用户登录失败", null);
    		}
	}

    /**
     * 处理微信登录返回 
     */
    private void handleWxLoginResult(int resultCode, Intent data)
    {
        // Unlike handleLoginResult, the account info comes from prefs and data is never read, so
        // the Wx login callback can pass null. Result codes other than OK and CANCELED are
        // ignored.
        if (resultCode == RESULT_OK)
        {
            AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
            info.isLogin = true;
            info.loginType = 2;
            info.token = AppPrefs.getInstance().getString("token");
            info.userId = AppPrefs.getInstance().getString("user_id");
            info.uin = AppPrefs.getInstance().getString("account_name");
            info.nickName= AppPrefs.getInstance().getString("nickname");
            AccountMgr.getInstance().setPlatformAccountInfo(info);
            //存好当前登录状态哦，微信登录
            AppPrefs.getInstance().putInt("g_last_login_account_type", 2);
            EventCenter.getInstance().postEvent(EventId.ON_PLATFORM_ACCOUNT_LOGIN, null);
			//登录成功，清除登录态失败标志位
			AppPrefs.getInstance().putBoolean("LOGIN_STATE_FAILURE_" + info.uin, false);
        }
        else if (resultCode == RESULT_CANCELED)
        {
            finish();
        }
    }

    /** 处理登录界面返回 */
    private void handleLoginActivityResult(int resultCode, Intent data)
    {
        // Dispatches on the returned REQUEST_TYPE extra: 1 uses the intent-extras path and 2 the
        // prefs path. Other or missing values, and result codes besides OK and CANCELED, leave the
        // activity as it is.
        if (resultCode == RESULT_OK)
        {
            if(data.hasExtra("REQUEST_TYPE"))
            {
                switch (data.getIntExtra("REQUEST_TYPE", -1))
                {
                    case 1: {
                        handleLoginResult(resultCode, data);
                        break;
                    }
                    case 2: {
                        handleWxLoginResult(resultCode, data);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
