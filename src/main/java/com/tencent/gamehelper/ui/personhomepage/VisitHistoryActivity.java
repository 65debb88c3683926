/*
 * Reads the mode and the user id from the intent and shows the counts stored for that user in one
 * text view; no request is made here.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

/**
 * The followers (followed_or_visited 0) or the visits (1) of a user's home page (userId), with the
 * counts that the app holds for the user.
 */
public class VisitHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so followers is the default; any value other than 0 shows
        // visits.
        boolean followers = getIntent().getIntExtra("followed_or_visited", 0) == 0;
        // A missing userId gives 0. A contact that isn't found shows every count as 0.
        long userId = getIntent().getLongExtra("userId", 0);
        AppContact contact = AppContactManager.getInstance().getAppContact(userId);
        setTitle(followers ? "关注" : "访客");
        TextView text = new TextView(this);
        if (followers) {
            text.setText("关注：" + (contact == null ? 0 : contact.f_followed));
        } else {
            text.setText("今日访客：" + (contact == null ? 0 : contact.f_todayNum) + "\n总访客：" + (contact == null ? 0 : contact.f_totalNum));
        }
        setContentView(text);
    }
}
