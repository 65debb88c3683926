/*
 * Shows the signed-in user's contact fields in one plain TextView built in code, with no layout
 * resource.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

/**
 * The signed-in user's own info: nickname, sex and signature.
 */
public class PrivateInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人资料");
        AppContact me = AppContactManager.getInstance().getMySelfContact();
        TextView text = new TextView(this);
        // With no self contact, the view stays empty and only the title shows.
        if (me != null) {
            // f_sex 1 and 2 pick the two labels, and any other value shows nothing; a null
            // signature shows as empty.
            text.setText("昵称：" + me.f_nickname + "\n性别：" + (me.f_sex == 1 ? "男" : me.f_sex == 2 ? "女" : "")
                    + "\n签名：" + (me.f_sign == null ? "" : me.f_sign));
        }
        setContentView(text);
    }
}
