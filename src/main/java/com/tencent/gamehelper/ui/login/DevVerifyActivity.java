/*
 * Handles the SMS verification step of the device lock. It reads the account, DevlockInfo,
 * remaining message count and time limit from the launching intent, and wires the resend and
 * verify buttons to one DevVerifyClickListener. Like the other login steps, it registers its own
 * listener on the static QLoginFragment.loginHelper in onCreate and again in onResume, so
 * callbacks reach this screen while it is in front. A successful login is passed on to the login
 * fragment and the step closes.
 */
package com.tencent.gamehelper.ui.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;

public class DevVerifyActivity extends BaseActivity
{
    private Button resendButton;
    private Button verifyButton;
    private DevlockInfo devlockInfo;
    long remainMsgCount;
    long timeLimit;
    private View verifyView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; the platform rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		verifyView = getLayoutInflater().inflate(R.layout.login_devlock_verify, null);
        setContentView(verifyView);
        
        QLoginFragment.loginHelper.SetListener(loginListener);
        
        resendButton = (Button)findViewById(R.id.resendSMS);
        verifyButton = (Button)findViewById(R.id.verifySMS);
        resendButton.setOnClickListener(clickListener);
        verifyButton.setOnClickListener(clickListener);
        
    	Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        account = bundle.getString("ACCOUNT");
        devlockInfo = (DevlockInfo)bundle.getParcelable("DEVLOCKINFO");
        // getLong returns 0 when "REMAINMSGCNT" or "TIMELIMIT" is missing, so both fields then
        // hold zero.
        remainMsgCount = bundle.getLong("REMAINMSGCNT"); 
        timeLimit = bundle.getLong("TIMELIMIT");
	}

	@Override
	protected void onResume() {
		super.onResume();
        QLoginFragment.loginHelper.SetListener(loginListener);
	}

	/**
	 * Static, so the value is shared by all instances of this activity and outlives each of them.
	 */
	static String account;
	
	private View.OnClickListener clickListener = new DevVerifyClickListener(this);
    
	WtloginListener loginListener = new DevVerifyLoginListener(this);
    
    /**
     * Reports success through the login fragment's static instance, which is non-null only while
     * that fragment lives; it is cleared in its onDestroy, and then the step just ends.
     */
    final void onLoginSuccess(String userAccount, WUserSigInfo info)
    {
    	if (QLoginFragment.instance != null) {
    		QLoginFragment.instance.onLoginSuccess(userAccount, info);
    	}
    	this.finish();
    }
}
