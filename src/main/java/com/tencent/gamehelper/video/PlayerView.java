package com.tencent.gamehelper.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.PlayerControlListener;
import com.tencent.gamehelper.ui.chat.PlayerEventListener;
import com.tencent.gamehelper.ui.chat.PlayerViewListener;

/**
 * The video area of a live-video room. This view shows the room's online count; playing the video
 * (prepare, pause, resume, full screen, the messages shown over the video) belongs to the video
 * player, which is not part of this view yet: those calls keep what they are given and change
 * nothing on screen.
 */
public class PlayerView extends FrameLayout {
    private final TextView onlineText;
    private ConfigVideo configVideo;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onlineText = new TextView(context);
        addView(onlineText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    public void init(Activity activity) {
    }

    /** The room's online count, as the room list gave it. */
    public void setOnlineNum(String onlineNum) {
        onlineText.setText(onlineNum == null ? "" : onlineNum + "人在线");
    }

    public void prepare() {
    }

    public void setPlayerViewListener(PlayerViewListener listener) {
    }

    public void setPlayerControlListener(PlayerControlListener listener) {
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
    }

    public void setConfigVideo(ConfigVideo configVideo) {
        this.configVideo = configVideo;
    }

    public ConfigVideo getConfigVideo() {
        return configVideo;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void pause() {
    }

    public void onStop() {
    }

    public void release() {
    }

    public void showMessage(MsgInfo info, int source) {
    }

    public void exitFullScreen() {
    }
}
