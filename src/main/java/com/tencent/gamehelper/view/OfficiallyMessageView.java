package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;

import java.util.List;

/**
 * The official messages of a room, shown over its chat: a line for each (sender: text).
 */
public class OfficiallyMessageView extends LinearLayout {

    public OfficiallyMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMessages(List messages) {
        updateMessages(messages);
    }

    public void updateMessages(List messages) {
        removeAllViews();
        for (Object item : messages) {
            MsgInfo info = (MsgInfo) item;
            TextView line = new TextView(getContext());
            line.setText(info.f_fromRoleName + ": " + info.f_content);
            addView(line);
        }
    }
}
