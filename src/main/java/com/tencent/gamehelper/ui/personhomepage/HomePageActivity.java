package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

/**
 * The home page of the user personal_homepage_user_id.
 */
public class HomePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long userId = getIntent().getLongExtra("personal_homepage_user_id", 0L);
        AppContact contact = AppContactManager.getInstance().getAppContact(userId);
        TextView text = new TextView(this);
        text.setText(contact != null && contact.f_nickname != null ? contact.f_nickname : String.valueOf(userId));
        setContentView(text);
    }
}
