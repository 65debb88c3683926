/*
 * Shows a verification-code image passed in through the launching intent and lets the user submit
 * a code or ask for a new image. Both buttons share one CodePageClickListener. The activity also
 * registers its own CodePageLoginListener on the static QLoginFragment.loginHelper, so login
 * callbacks come to this screen instead of the fragment. The account, optional prompt and image
 * bytes come from the extras "ACCOUNT", "PROMPT" and "CODE".
 */
package com.tencent.gamehelper.ui.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

import oicq.wlogin_sdk.request.WtloginListener;

public class CodePageActivity extends BaseActivity
{
	ImageView codeImage;
	EditText inputCode;
	TextView promptText;
	String account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_codepage);
		
		// initViews must run first, because initData writes into promptText and codeImage, which
		// initViews looks up.
		initViews();
		initData();
	}
	
    private void initViews()
    {
    	codeImage = (ImageView)findViewById(R.id.tgt_id_login_code);
    	inputCode = (EditText)findViewById(R.id.tgt_id_login_inputCode);
    	promptText = (TextView)findViewById(R.id.tgt_id_login_image_prompt);
    	
    	View viewCheck = findViewById(R.id.tgt_id_login_btnCode);
    	View viewRefresh = findViewById(R.id.tgt_id_login_refresh);
    	
        viewCheck.setOnClickListener(clickListener);
        viewRefresh.setOnClickListener(clickListener);
    }
    
    private void initData()
    {
    	QLoginFragment.loginHelper.SetListener(loginListener);  // setlistener才能接收到回调
    	
    	Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        this.account = bundle.getString("ACCOUNT");
        String promt = bundle.getString("PROMPT");
        // A missing or empty prompt keeps the text the layout already has.
        if(promt!=null && promt.length()>0)
        	promptText.setText(promt);
        byte[] cap = bundle.getByteArray("CODE");
        // The extras must carry the "CODE" byte array, since its length is read directly to decode
        // the whole array into the bitmap.
        Bitmap bmp = BitmapFactory.decodeByteArray(cap, 0, cap.length);
        codeImage.setImageBitmap(bmp);
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
	private View.OnClickListener clickListener = new CodePageClickListener(this);
    
	WtloginListener loginListener = new CodePageLoginListener(this);

}
