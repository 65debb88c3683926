/*
 * Static helpers that manage the app's login state: opening the in-app web page, renewing sign-in
 * tickets through WtloginHelper, finding stored accounts whose credentials have lapsed, refreshing
 * WeChat tokens, and logging out or reacting to a lost login. State is shared through AppPrefs
 * keys (account_name, tokens, per-account flags) and through LoginSession's userSigInfo, which
 * every ticket request reuses. reloginExpiredAccounts checks QQ roles and then WeChat tokens on a
 * background thread, blocking on latches until the callbacks arrive. It then opens ReLoginActivity
 * with every failed role and restarts the 30-minute LoginTimer through startLoginCheckTimer when
 * no WeChat role needs relogin. logout and handleLoginFailure both broadcast an action, stop the
 * long connection service, unregister both push clients and call LogoutHelper.onLogout.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.TokenRefreshScene;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.login.LoginSession;
import com.tencent.gamehelper.ui.login.LoginTimer;
import com.tencent.gamehelper.ui.login.ReLoginActivity;
import com.tencent.gamehelper.ui.login.WxLoginCallback;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.share.WxApiHolder;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview.WebViewParams;
import com.tencent.sdk.config.LogUtil;
import com.tencent.gamehelper.wxapi.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录态相关工具方法集合
 */
public class LoginStateUtils
{
    /**
     * Cache for getProcessName. The empty string means "not read yet", so a failed or empty read
     * is tried again on the next call.
     */
    private static String processName = "";
    
    /**
     * Builds a WebViewActivity intent from params and starts it, returning silently when params or
     * its context is null. With openWithRole set, the URL goes under key_open_url_with_role
     * instead of open_url, and nothing is launched if RoleBindAlertActivity.checkRoleBind rejects
     * the game id.
     */
    public static void openWebView(WebViewParams params){
        if(params == null || params.context == null){
            return;
        }
        
        Intent intent = new Intent(params.context, WebViewActivity.class);
        if(params.openWithRole){
            if(!RoleBindAlertActivity.checkRoleBind(params.gameId, params.context)){
                return;
            }
            intent.putExtra("key_open_url_with_role", params.url);
        }else{
            intent.putExtra("open_url", params.url);
        }
        if(!TextUtils.isEmpty(params.title)){
            intent.putExtra("key_webview_title", params.title);
        }
        intent.putExtra("game_ID", params.gameId);
        // NEW_TASK lets startActivity work when params.context is not an activity, for example the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("eventId", params.eventId);
        intent.putExtra("modId", params.modId);
        intent.putExtra("buttonId", params.buttonId);
        intent.putExtra("cache", params.cache);
        intent.putExtra("folder", params.folder);
        intent.putExtra("start", params.start);
        intent.putExtra("roleId", params.roleId);
        intent.putExtra("loadLocalUrlDirect", params.loadLocalUrlDirect);
        intent.putExtra("buttonName", params.buttonName);
        intent.putExtra("isBack", params.isBack);
        intent.putExtra("isEncrypt", params.isEncrypt);
        intent.putExtra("switchGame", params.switchGame);
        // The cookie extra is only added when withCookie is true, so the receiver sees it absent
        // rather than false otherwise.
        if(params.withCookie){
            intent.putExtra("KEY_OPEN_WEBVIEW_WITH_COOKIE",true);
        }
        
        intent.putExtra("needToAddParamForNormal",params.needToAddParamForNormal);
        if(params.addHashCode){
            intent.putExtra("KEY_WEBVIEW_HASH_CODE", params.context.hashCode());
        }
        params.context.startActivity(intent);
    }
    
    /**
     * Wipes the signed-in user's cached profile and auth data. String entries are overwritten with
     * empty strings, the timing, UIN-list and NEED* keys are removed, and one commit at the end
     * writes every change. The per-account LOGIN_STATE_FAILURE_ flag used by handleLoginFailure is
     * not touched here.
     */
    public static void clearLoginCache()
    {
        AppPrefs.getInstance().putString("account_name", "");
        AppPrefs.getInstance().putString("avatar", "");
        AppPrefs.getInstance().putString("nickname", "");
        AppPrefs.getInstance().putString("token", "");
        AppPrefs.getInstance().putString("user_id", "");
        AppPrefs.getInstance().putString("WX_AUTH_CODE", "");
        AppPrefs.getInstance().putString("g_last_login_account_type", "");
        AppPrefs.getInstance().remove("KEY_LAST_LOGIN_TIME");
        AppPrefs.getInstance().remove("KEY_OLD_LAST_LOGIN_TIME");
        AppPrefs.getInstance().remove("KEY_ALL_UIN");
        AppPrefs.getInstance().remove("KEY_NEEDCATEGORY2");
        AppPrefs.getInstance().remove("KEY_NEEDCATEGORY6");
        AppPrefs.getInstance().remove("KEY_NEEDUPDATE");
        AppPrefs.getInstance().commit();
    }

    /**
     * 获取进程名
     * @param context
     * @return
     */
    public static String getProcessName(Context context){
        // Only the first successful read touches the file system; later calls return the cached
        // name without using context.
        if(TextUtils.isEmpty(processName)){
            int pid = android.os.Process.myPid();
            BufferedReader reader = null;
            try {
                // /proc/<pid>/cmdline holds the command line with NUL-separated arguments.
                // String.trim removes every leading and trailing character at or below U+0020, so
                // it also strips the trailing NUL bytes.
                reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    line = line.trim();
                    processName = line;
                }
                // Returns whatever was read. A null line from an empty file comes back as null
                // and, like an empty line, is not cached.
                return line;
            } catch (Throwable ex) {
                ex.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when opening or reading threw; the Throwable is printed and an empty
            // name is returned uncached.
            return "";
        }else{
            return processName;
        }
    }
    
    /**
     * 刷新票据
     * @param context 上下文
     * @param sigType 登录类型
     */
    public static void refreshTickets(Context context, final int sigType)
    {
        // For each account WtloginHelper knows that still has an A1 credential for 1600000018,
        // asks for new tickets of sigType without a password, passing the shared LoginSession
        // userSigInfo. Accounts lacking A1 are skipped entirely. Results arrive in the listener,
        // not in the loop.
        WtloginHelper loginHelper = new WtloginHelper(context);
        loginHelper.SetListener(new WtloginListener()
        {
            @Override
            public void OnGetStWithoutPasswd(String uin, long appId, long dstAppId,
                    int sigMap, long subAppId, WUserSigInfo userSig, int ret, ErrMsg errMsg)
            {
                LogUtil.debug("", "refreshTicket ret = " + ret + "  errMsg = " + errMsg);
                // Reacts only when the callback is for the current account_name and AppPrefs holds
                // no type 64 ticket for it. It then shows the 30003 toast and calls
                // handleLoginFailure with isTicketExpired false, which also forgets the last login
                // account type. Other accounts' results are only logged.
                if (!TextUtils.isEmpty(uin) 
                        && uin.equals(AppPrefs.getInstance().getString("account_name"))
                        && AppPrefs.getInstance().getTicket(uin, 64) == null)
                {
                    TGTToast.show30003Toast();
                    handleLoginFailure(AppContextHolder.getInstance().getContext(), false);
                }
            }
        }); 
        List<WloginLoginInfo> loginlist = loginHelper.GetAllLoginInfo();
        if(loginlist != null && !loginlist.isEmpty()){
            for(WloginLoginInfo loginInfo:loginlist){
                String userAcctId = loginInfo.mAccount;
                if (!loginHelper.IsUserHaveA1(userAcctId, 1600000018L))
                { //标识该uin的票据存在并有效
                    continue;
                }
                int ret = loginHelper.GetStWithoutPasswd(userAcctId, 1600000018L,
                        1600000018L, 1L,
                        sigType,
                        LoginSession.getInstance().userSigInfo);
                // ret is the request's immediate return code; the final outcome arrives in the
                // listener above.
                System.out.println("票据续期成功……"+ret);
            }
        }
    }
    
    /**
     * 刷新当前平台票据
     * @param context
     * @param sigType
     */
    public static void refreshPlatformTickets(Context context, int sigType){
        // Renews tickets only for the platform account, and only when it signed in with loginType
        // 1. A null account, another login type or an empty uin returns before any WtloginHelper
        // is created.
        String currentUin = "";
        if (AccountMgr.getInstance().getPlatformAccountInfo() != null
        		&& AccountMgr.getInstance().getPlatformAccountInfo().loginType == 1)
        {
    		currentUin = AccountMgr.getInstance().getPlatformAccountInfo().uin;
		}   
        if(TextUtils.isEmpty(currentUin)){
            return;
        }
        WtloginHelper loginHelper = new WtloginHelper(context);
        // The listener is empty, so renewal results for this call are discarded.
        loginHelper.SetListener(new WtloginListener()
        {
            @Override
            public void OnGetStWithoutPasswd(String account, long appid, long dstAppId,
            		int sigMap, long subAppId, WUserSigInfo sigInfo, int retCode, ErrMsg msg)
            {
            }
        });
        List<WloginLoginInfo> loginlist = loginHelper.GetAllLoginInfo();
        if(loginlist != null && !loginlist.isEmpty()){
            for(WloginLoginInfo loginInfo:loginlist){
                String userAcctId = loginInfo.mAccount;
                // Only the stored entry matching currentUin is refreshed; the continue inside the
                // match skips it only when it lacks A1.
                if(TextUtils.equals(userAcctId, currentUin)){
                    if (!loginHelper.IsUserHaveA1(currentUin, 1600000018L))
                    { //标识该uin的票据存在并有效
                        continue;
                    }
                    int ret = loginHelper.GetStWithoutPasswd(currentUin, 1600000018L,
                            1600000018L, 1L,
                            sigType,
                            LoginSession.getInstance().userSigInfo);
                    System.out.println("票据续期成功……"+ret);
                }
            }
        }
        
    }

    /**
     * 下线账号检查
     * @param context
     */
    public static void reloginExpiredAccounts(final Context context)
    {
        // Sorts the stored roles into QQ (accountType 1) and WeChat (accountType 2) maps keyed by
        // uin, keeping the first role per uin. It then removes the signed-in account from the map
        // of its own login type, so only the other accounts are checked. A null account list does
        // nothing, not even restarting the timer.
        final WtloginHelper helper = new WtloginHelper(context);
        final ArrayList<Role> reloginRoles = new ArrayList<Role>();
        final List<Role> accounts = RoleManager.getInstance().getAccounts();
        if(accounts != null){
            AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
            // A missing platform account gives loginType 0, so the current account stays in both
            // maps and is checked too.
            final int loginType = accountInfo == null ? 0 : accountInfo.loginType;
            final Map<String, Role> qqRoles = new HashMap<String, Role>();
            final Map<String, Role> wxRoles = new HashMap<String, Role>();
            for (Role role : accounts)
            {
                if (!qqRoles.containsKey(role.f_uin) && role.f_accountType == 1)
                {
                    qqRoles.put(role.f_uin+"", role);
                } else if (!TextUtils.isEmpty(role.f_uin) && role.f_accountType == 2)
                {
                    if (!wxRoles.containsKey(role.f_uin+"")) {
                        wxRoles.put(role.f_uin + "", role);
                    }
                }
            }
            // Example: with loginType 2 and account_name "abc", only wxRoles loses "abc"; a QQ
            // role with uin "abc" would still be checked.
            String currentUin = AppPrefs.getInstance().getString("account_name");
            if(loginType == 1)
            {
            	qqRoles.remove(currentUin);
            }
            else if(loginType == 2)
            {
            	wxRoles.remove(currentUin);
            }
            final List<Role> validRoles = new ArrayList<Role>();
            // QQ检测
            for (Role role : qqRoles.values())
            {
                // Roles without A1 go to relogin at once; the rest need a network ticket request
                // on the thread below.
                if (!helper.IsUserHaveA1(role.f_uin + "", 1600000018L))
                { //标识该uin的票据存在并有效
                    reloginRoles.add(role);
                } else {
                    validRoles.add(role);
                }
            }
            
            // The checks below block on latches, so they run on a new thread instead of the
            // caller's.
            new Thread() {
                @Override
                public void run() {
                    // One count per role in validRoles. await returns only after every role has
                    // counted down once, either in the listener or in the loop below.
                    final CountDownLatch latch = new CountDownLatch(validRoles.size());
                    helper.SetListener(new WtloginListener() {
                        @Override
                        public void OnGetStWithoutPasswd(String account, long appid, long dstAppId, int sigMap,
                                                         long subAppId, WUserSigInfo sigInfo, int retCode,
                                                         ErrMsg msg) {
                            // Any code other than success or -1000 marks the role for relogin; the
                            // count drops in every case.
                            if (retCode != util.S_SUCCESS && retCode !=-1000) {
                                // The role is looked up by the callback's account; an account that
                                // matches no key is counted down but not added.
                                Role role = qqRoles.get(account);
                                if (role != null) {
                                    reloginRoles.add(role);
                                }
                            }
                            latch.countDown();
                        }
                    });
                    for (Role role : validRoles) {
                        int ret = helper.GetStWithoutPasswd(role.f_uin + "", 1600000018L,
                                1600000018L, 1L, 1085664, LoginSession.getInstance().userSigInfo);
                        // -1001 时等待回调计数
                        if (ret != util.E_PENDING) {
                            // A return other than E_PENDING adds the role to relogin and counts
                            // down here, since no callback is awaited for it.
                            reloginRoles.add(role);
                            latch.countDown();
                        }
                    }
                    try {
                        // If interrupted, the stack trace is printed and the thread continues with
                        // whatever results have arrived.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 微信检测
                    if (wxRoles.size() > 0) {
                        // This local string shadows the outer accounts list and collects openids
                        // joined by "|". Example: openids a and b give "a|b|", then "a|b" once the
                        // trailing bar is cut.
                        String accounts = "";
                        final List<Role> wxReloginRoles = new ArrayList<Role>();
                        // 获取所有微信账号的OpenID，以及对应的Role信息
                        final Map<String, Role> rolesMap = new HashMap<String, Role>();
                        // Roles with no stored openid cannot be refreshed and go straight to
                        // relogin, unless a later failure clears wxReloginRoles.
                        for (Role role : wxRoles.values()) {
                            String openID = AppPrefs.getInstance().getOpenId(role.f_uin);
                            if (!TextUtils.isEmpty(openID)) {
                                accounts += openID + "|";
                                rolesMap.put("" + openID, role);
                            } else {
                                wxReloginRoles.add(role);
                            }
                        }
                        // With no openid at all, no request is sent and wxReloginRoles already
                        // holds every WeChat role.
                        if (!TextUtils.isEmpty(accounts) && accounts.length() > 0) {
                            accounts = accounts.substring(0, accounts.length() - 1);

                            // A single count holds this thread until onNetEnd runs.
                            final CountDownLatch tokenLatch = new CountDownLatch(1);
                            TokenRefreshScene scene = new TokenRefreshScene(accounts, false);
                            scene.setCallback(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data,
                                                     Object userData) {
                                    // On success, each WeChat role whose openid has a token entry
                                    // without "errorcode" gets its tokens saved and is stored
                                    // again. An entry with "errorcode" sends that role to relogin.
                                    // An openid missing from the reply (or a reply without data)
                                    // changes nothing.
                                    if (flag == 0 && errCode == 0) {
                                        if (data != null) {
                                            JSONObject wxTokens = data.optJSONObject("data");
                                            for (Map.Entry<String, Role> entry : rolesMap.entrySet()) {
                                                String openid = entry.getKey();
                                                Role role = entry.getValue();
                                                JSONObject token = wxTokens == null ? null : wxTokens.optJSONObject(openid);
                                                if (token == null || role == null) {
                                                    continue;
                                                }
                                                if (!token.has("errorcode")) {
                                                    AppPrefs.getInstance().setAccessToken(role.f_uin, token.optString("accessToken"));
                                                    AppPrefs.getInstance().setRefreshToken(role.f_uin, token.optString("refreshToken"));
                                                    RoleStorage.getInstance().addOrUpdate(role, false);
                                                } else {
                                                    wxReloginRoles.add(role);
                                                }
                                            }
                                        }
                                    } else if (errCode == -30068) {
                                        wxReloginRoles.addAll(rolesMap.values());
                                    } else {
                                        // Any other failure clears wxReloginRoles, so no WeChat role is
                                        // sent to relogin this round, not even one without an
                                        // openid. The flag records that the refresh failed on the
                                        // network path.
                                        wxReloginRoles.clear();
                                        AppPrefs.getInstance().putBoolean("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET", true);
                                    }
                                    // Counted down on every branch, so the waiting thread always
                                    // resumes once the callback fires.
                                    tokenLatch.countDown();
                                }
                            });
                            NetSceneQueue.getInstance().enqueue(scene);
                            try {
                                tokenLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // WeChat failures join the QQ failures so that one relogin screen lists
                        // both.
                        reloginRoles.addAll(wxReloginRoles);
                        // The timer restarts only when no WeChat role needs relogin, including
                        // when a network failure emptied the list.
                        if (wxReloginRoles.size() == 0) {//重新启动Token刷新的定时器
                            startLoginCheckTimer();
                        }
                    }
                    // 账号失效，跳转重登录页面
                    if (reloginRoles.size() > 0)
                    {
                        Intent intent = new Intent(context, ReLoginActivity.class);
                        // The ArrayList goes through the Serializable overload of putExtra, so
                        // each Role is serialized into the intent.
                        intent.putExtra("KEY_RELOGIN_ACCOUNT", reloginRoles);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } }.start();
            // Runs on the calling thread. With no WeChat roles the timer starts right away, even
            // while the thread is still checking QQ roles; otherwise the thread decides after the
            // token refresh.
            if (wxRoles.size() == 0) {//重新启动Token刷新的定时器
                startLoginCheckTimer();
            }
        }
    }

    // 注销
    public static void logout(Context context)
    {
        // Clears login data for every account WtloginHelper knows. success reflects only the last
        // ClearUserLoginData result, and only when it is true do the broadcast, welcome screen,
        // cache wipe, connection stop, push unregistration and LogoutHelper.onLogout run. A null
        // or empty login list does nothing.
        context = context.getApplicationContext();
        String curAcct = AppPrefs.getInstance().getString("account_name");
        WtloginHelper loginHelper = new WtloginHelper(context.getApplicationContext());
        List<WloginLoginInfo> loginlist = loginHelper.GetAllLoginInfo();
        if (loginlist != null && !loginlist.isEmpty())
        {
            boolean success = false;
            for (WloginLoginInfo loginInfo : loginlist)
            {
                System.out.println("注销:" + loginInfo.mAccount);
                success = loginHelper.ClearUserLoginData(loginInfo.mAccount, 1600000018L);
            }
            if (success)
            {
                // 发注销广播
                context.sendBroadcast(new Intent("action_tencent_game_tool_logout").setPackage(context.getPackageName()));
                if (isAppForeground(context))
                {
                    Intent intent = new Intent(context, WelcomeActivity.class);
                    // curAcct was read before clearLoginCache empties account_name, so the welcome
                    // screen still receives the old account.
                    intent.putExtra("login_account", curAcct);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                clearLoginCache();
                ClientLongConnectionService.stop(AppContextHolder.getInstance().getContext());
                LogUtil.debug("test", "loginState30002 unregisterPush");
                MiPushClient.unregisterPush(context.getApplicationContext());
                // Both unregister callbacks only log their outcome.
                XGPushManager.unregisterPush(context.getApplicationContext(), new XGIOperateCallback(){

					@Override
					public void onSuccess(Object data, int flag) {
						LogUtil.debug("test", "loginState30002 unregisterPush onSuccess  arg0 = " + data + "  arg1 = " + flag);
					}
					
					@Override
					public void onFail(Object data, int errCode, String msg) {
						LogUtil.debug("test", "loginState30002 unregisterPush onFail  arg0 = " + data + "  arg1 = " + errCode + "  arg2 = " + msg);
					}
                });
                LogoutHelper.onLogout();
            }
        }
    }

    //登录态失效处理：提示重新登录并注销推送
    public static void handleLoginFailure(Context context, boolean isTicketExpired)
    {
        // Handles a lost login state for the current account_name by showing the welcome screen
        // (if the app is in front), broadcasting ACTION_30003, stopping the long connection,
        // unregistering push and calling LogoutHelper.onLogout. Unlike logout, it does not clear
        // the login cache.
        context = context.getApplicationContext();
        String curAcct = AppPrefs.getInstance().getString("account_name");
        String loginStateKey = "LOGIN_STATE_FAILURE_" + curAcct;
        // The per-account flag turns repeat calls into no-ops. Example: two ticket failures for
        // the same account produce one welcome screen and one broadcast. The flag is set before
        // any other step.
        if (AppPrefs.getInstance().getBoolean(loginStateKey, false))
        {
            return;
        }
        AppPrefs.getInstance().putBoolean(loginStateKey, true);
        // The last login account type is forgotten only when the failure is not a ticket expiry.
        if (!isTicketExpired)
        {
            AppPrefs.getInstance().remove("g_last_login_account_type");
        }
        if (isAppForeground(context))
        {
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.putExtra("a_utoLogin", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // 发登录态失效广播
        context.sendBroadcast(new Intent("ACTION_30003").setPackage(context.getPackageName()));
        ClientLongConnectionService.stop(AppContextHolder.getInstance().getContext());
        LogUtil.debug("test", "loginState30003 unregisterPush");
        MiPushClient.unregisterPush(context.getApplicationContext());
        XGPushManager.unregisterPush(context.getApplicationContext(), new XGIOperateCallback(){

			@Override
			public void onSuccess(Object data, int flag) {
				LogUtil.debug("test", "loginState30003 unregisterPush onSuccess  arg0 = " + data + "  arg1 = " + flag);
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtil.debug("test", "loginState30003 unregisterPush onFail  arg0 = " + data + "  arg1 = " + errCode + "  arg2 = " + msg);
			}
        });

        LogoutHelper.onLogout();
    }

    /**
     * Does nothing when userSigInfo or its _domains is null. The four fixed domains are appended
     * without a presence check; entries from the COOKIEDOMAIN_ARRAY JSON pref are added only when
     * non-empty and not already present.
     */
    public static void addCookieDomains(WUserSigInfo userSigInfo)
    {
        if (userSigInfo != null && userSigInfo._domains != null)
        {
            userSigInfo._domains.add("bangbang.qq.com");
            userSigInfo._domains.add("game.qq.com");
            userSigInfo._domains.add("gamebbs.qq.com");
            userSigInfo._domains.add("discuz.qq.com");
            String domainsString = AppPrefs.getInstance().getString("COOKIEDOMAIN_ARRAY");
            try
            {
                JSONArray domains = new JSONArray(domainsString);
                for (int i = 0; i < domains.length(); i++)
                {
                    String domain = domains.optString(i);
                    if (!TextUtils.isEmpty(domain) && !userSigInfo._domains.contains(domain))
                    {
                        userSigInfo._domains.add(domain);
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void clearDuplicateSessions()
    {
        // A one-time cleanup guarded by a flag. The flag is set only after a non-null list is
        // processed, so a null list lets the cleanup run again on the next call.
        if (AppPrefs.getInstance().getFlag("KEY_CLEAR_HISTORY_DUPLICATESESSION_NEW"))
        {
            return;
        }
        List<Session> list = SessionStorage.getInstance().getAllItem();
        if (list != null)
        {
            List<Session> delList = new ArrayList<Session>();
            Map<String, Session> exists = new HashMap<String, Session>();
            for (Session session : list)
            {
                // Sessions match when type, belonging role id and role id are all equal. Example:
                // two sessions keyed "1_100_200" keep the first one seen and delete the second.
                String key = session.f_sessionType + "_" + session.f_belongRoleId+"_"+session.f_roleId;
                if (exists.containsKey(key))
                {
                    delList.add(session);
                } else
                {
                    exists.put(key, session);
                }
            }
            if (delList.size() > 0)
            {
                SessionStorage.getInstance().delList(delList, false);
            }
            AppPrefs.getInstance().putBoolean("KEY_CLEAR_HISTORY_DUPLICATESESSION_NEW", true);
        }
    }

    /**
     * 主动拉起微信授权登录
     */
    public static void startWeChatLogin(WxLoginCallback callback){
        // The callback is registered before the request is sent. If sendReq returns false,
        // onFailure(null) is called at once; a null callback is simply not notified.
        BaseWXEntryActivity.setLoginCallback(callback);
        IWXAPI iwxapi = WxApiHolder.getInstance().getWxApi();
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tencent_game_helper";
        boolean res = iwxapi.sendReq(req);
        if(!res && callback != null){
            callback.onFailure(null);
        }
    }
    
    public static void startLoginCheckTimer(){
        // The isRunning check keeps repeated calls from starting a second timer. A new timer runs
        // with no initial delay and a period of 1800000 ms.
        if (!LoginTimer.isRunning()) {
            LoginTimer timer = new LoginTimer();
            timer.start(0L, 1800000L);//30分钟
        }
    }
    
    /**
     * 更新微信Token
     */
    public static void refreshWxTokens() {
        // Roles sharing an openid collapse to the later one, since the map is keyed by openid.
        List<Role> roles = RoleManager.getInstance().getAllWxAccounts();
        if (roles == null || roles.size() == 0) {//没有微信账号，不需要刷新token
            return;
        }
        // 获取所有微信账号的OpenID，以及对应的账号
        final Map<String, String> rolesMap = new HashMap<String, String>();
        for(Role role : roles) {
            rolesMap.put(AppPrefs.getInstance().getOpenId(role.f_uin), role.f_uin);
        }
        String accounts = "";
        StringBuilder sBuilder = new StringBuilder("");
        Set<String> accountsList = rolesMap.keySet();
        for (String openId : accountsList) {
            sBuilder.append(openId).append("|");
        }
        accounts = sBuilder.toString();
        // The map has at least one key here, so the string ends in "|" and is cut. Example:
        // openids x and y give "x|y" in HashMap order.
        if (!TextUtils.isEmpty(accounts) && accounts.length() > 0) {
            accounts = accounts.substring(0, accounts.length() - 1);
        }
        
        // Nothing waits for this request. In the callback, tokens are saved for each openid whose
        // entry lacks "errorcode"; failed replies and errorcode entries are ignored, and no role
        // is stored again or sent to relogin.
        TokenRefreshScene scene = new TokenRefreshScene(accounts, true);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public synchronized void onNetEnd(int flag, int errCode, String errMsg,
                                              JSONObject data, Object userData) {
                if (flag == 0 && errCode == 0 && data != null) {
                    JSONObject wxTokens = data.optJSONObject("data");
                    if (wxTokens == null) {
                        return;
                    }
                    for (Map.Entry<String, String> entry : rolesMap.entrySet()) {
                        String openId = entry.getKey();
                        String accountId = entry.getValue();
                        JSONObject token = wxTokens.optJSONObject(openId);
                        if (token == null ) {
                            continue;
                        }
                        if (!token.has("errorcode")) {
                            AppPrefs.getInstance().setAccessToken(accountId, token.optString("accessToken"));
                            AppPrefs.getInstance().setRefreshToken(accountId, token.optString("refreshToken"));
                        }
                    }
                }
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
    
    /**
     * The context is not used; the result is MainApplication's isForeground flag.
     */
    public static boolean isAppForeground(Context context) {
        return MainApplication.isForeground;
    }
}
