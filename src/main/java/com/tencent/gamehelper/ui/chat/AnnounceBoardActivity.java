/*
 * Shows a group notice and its time, both read from the "data" string extra as JSON. A missing or
 * unparsable extra, or an empty notice, shows the no-notice text. A time of zero or less leaves
 * the time line blank.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The notice of the group groupId, as the group settings got it (data: {notice, noticeTime}).
 */
public class AnnounceBoardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_board);
        setTitle(getString(R.string.group_announce));
        JSONObject data = null;
        try {
            // A missing extra or bad JSON throws here, and the catch leaves data null, so both
            // reads below fall back to an empty notice and time 0.
            data = new JSONObject(getIntent().getStringExtra("data"));
        } catch (Exception e) {
            // no notice data: the board shows that there is no notice
        }
        String notice = data == null ? "" : data.optString("notice");
        // noticeTime counts seconds, so the formatter below multiplies it by 1000 to get the
        // milliseconds that Date takes.
        long time = data == null ? 0 : data.optLong("noticeTime");
        ((TextView) findViewById(R.id.announce_content)).setText(TextUtils.isEmpty(notice) ? getString(R.string.group_announce_none) : notice);
        ((TextView) findViewById(R.id.announce_time)).setText(time <= 0 ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000)));
    }
}
