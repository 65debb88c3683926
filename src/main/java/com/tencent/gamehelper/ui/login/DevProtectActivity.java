/*
 * Presents the device-lock step. It shows the main and backup mobile numbers from the DevlockInfo
 * in the launching intent and lets the user pick which number gets the verification SMS. Each
 * choice is stored in two places: SetDevlockMobileType on the shared loginHelper and the static
 * ChatConstants.devlockSmsType. The verify button then hands off to DevProtectClickListener.
 * loginListener is registered on the static helper in onCreate and again in onResume, because the
 * other login screens put their own listeners on the same helper.
 */
package com.tencent.gamehelper.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.ChatConstants;
import com.tencent.gamehelper.nfsol.R;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.WtloginListener;

public class DevProtectActivity extends BaseActivity implements View.OnClickListener
{
    private TextView mobileText;
    private TextView bakMobileText;
    private Button verifyButton;
    DevlockInfo devlockInfo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        try
        {
            // Hiding the action bar is best effort. Any exception, for example when no action bar
            // exists, is ignored so the layout still loads.
            getSupportActionBar().hide();
        }
        catch (Exception e)
        {
        }

        setContentView(R.layout.login_devprotect);
        
        QLoginFragment.loginHelper.SetListener(loginListener);
        
        mobileText = (TextView)findViewById(R.id.mbMobile);
        bakMobileText = (TextView)findViewById(R.id.bakMobile);
        verifyButton = (Button)findViewById(R.id.startVerify);
        verifyButton.setOnClickListener(verifyClickListener);
        
    	Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        account = bundle.getString("ACCOUNT");
        devlockInfo = (DevlockInfo)bundle.getParcelable("DEVLOCKINFO");
        // Without a DevlockInfo, both number fields keep their layout text.
        if(devlockInfo!=null)
        {
            mobileText.setText(devlockInfo.Mobile);
            bakMobileText.setText(devlockInfo.BakMobile);
        }
        
        ((RadioButton)findViewById(R.id.radio_mb)).setOnClickListener(this);
        ((RadioButton)findViewById(R.id.radio_bak)).setOnClickListener(this);
	}
	
	/**
	 * Static, so the account read in onCreate is shared by every instance of this activity and is
	 * still there after it finishes.
	 */
	static String account;
	
	private View.OnClickListener verifyClickListener = new DevProtectClickListener(this);
	
	WtloginListener loginListener = new DevProtectLoginListener(this);

	@Override
	protected void onResume() {
		super.onResume();
        QLoginFragment.loginHelper.SetListener(loginListener);
	}

	@Override
	public void onClick(View v) 
	{
		RadioButton rmb = (RadioButton)findViewById(R.id.radio_mb);
		RadioButton rbak = (RadioButton)findViewById(R.id.radio_bak);
		
		// The radio buttons are set by hand: each branch checks one and clears the other. Mobile
		// type 0 goes with SMS type 9 and type 1 with 11. Clicks from any other view change
		// nothing.
		switch(v.getId())
		{
		case R.id.radio_mb:
            QLoginFragment.loginHelper.SetDevlockMobileType(0);
            ChatConstants.devlockSmsType = 9L;
			rmb.setChecked(true);
			rbak.setChecked(false);
			break;
		case R.id.radio_bak:
            QLoginFragment.loginHelper.SetDevlockMobileType(1);
            ChatConstants.devlockSmsType = 11L;
			rmb.setChecked(false);
			rbak.setChecked(true);
			break;
		}
	}
}
