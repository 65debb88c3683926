/*
 * Drives one room's video: prepare fetches the group info and builds a ConfigVideo, and
 * startPlaying creates a VideoPlayer once there is a config and the room is resumed, whichever
 * comes last. onResume, onPause, onStop and release follow the host's lifecycle and share the
 * player and resumed fields. Full screen adds the control bar and the source and route panels;
 * this view serves as their VideoController and passes player events on to the room's listeners.
 */
package com.tencent.gamehelper.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.GroupInfoNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.chat.PlayerControlListener;
import com.tencent.gamehelper.ui.chat.PlayerEventListener;
import com.tencent.gamehelper.ui.chat.PlayerViewListener;
import com.tencent.gamehelper.utils.DensityUtils;
import com.tencent.gamehelper.video.player.BasePlayer;
import com.tencent.gamehelper.video.player.VideoController;
import com.tencent.gamehelper.video.player.VideoPlayer;
import com.tencent.gamehelper.video.uicontroller.RouteView;
import com.tencent.gamehelper.video.uicontroller.SourceView;
import com.tencent.gamehelper.video.uicontroller.SpeakView;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * The video area of a live-video room: plays the room's video (its ConfigVideo, from the room's group info,
 * unless the room restored one) with VideoPlayer while the room is in front, shows the player's messages and
 * the room's online count. Full screen shows the control bar (live_full_id): the speak box, the quality
 * picker and the route picker.
 */
public class PlayerView extends FrameLayout implements VideoController {
    private final TextView onlineText;
    private final TextView messageText;
    private final TextView chatMessageText;
    private final View fullScreenButton;
    private final FrameLayout surface;
    /**
     * Set by init, which must come before prepare since prepare reads its intent.
     */
    private Activity activity;
    /**
     * Either restored through setConfigVideo or filled by prepare; the restored one wins.
     */
    private ConfigVideo configVideo;
    /**
     * Null until startPlaying gets a view from the player, and again after release.
     */
    private BasePlayer player;
    /**
     * True between onResume and onPause; decides whether a late config starts playback.
     */
    private boolean resumed;
    private PlayerViewListener roomViewListener;
    private PlayerControlListener roomControlListener;
    private PlayerEventListener roomEventListener;
    /**
     * Non-null exactly while in full screen; both enter and exit test it.
     */
    private View fullControl;
    private SourceView sourceView;
    private RouteView routeView;
    private SpeakView speakView;
    /**
     * The height before full screen, put back on exit.
     */
    private int normalHeight;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_player_view, this, true);
        surface = (FrameLayout) findViewById(R.id.live_video_surface);
        messageText = (TextView) findViewById(R.id.live_message);
        onlineText = (TextView) findViewById(R.id.live_online_num);
        chatMessageText = (TextView) findViewById(R.id.live_chat_message);
        fullScreenButton = findViewById(R.id.live_full_screen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullScreen();
            }
        });
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /** The room's online count, as the room list gave it. */
    public void setOnlineNum(String onlineNum) {
        // "1200" shows as "1200人在线"; null clears the text.
        onlineText.setText(onlineNum == null ? "" : onlineNum + "人在线");
    }

    /**
     * Loads the room's video from its group info (the room is the chat's contact). A URL room plays the
     * remembered quality (FAVORITE_VIDEO_QUALITY) when it has it.
     */
    public void prepare() {
        // -1 when the intent lacks the key.
        long groupId = activity.getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        GroupInfoNetScene scene = new GroupInfoNetScene(groupId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object userData) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONObject info = data == null ? null : data.optJSONObject("info");
                // Any error or missing video leaves the view without a config and with nothing
                // shown.
                if (errType != 0 || errCode != 0 || info == null || info.optJSONObject("video") == null) {
                    return;
                }
                final ConfigVideo config = ConfigVideo.parse(info.optJSONObject("video"));
                String favorite = AppPrefs.getInstance().getString("FAVORITE_VIDEO_QUALITY");
                if (config.urls.containsKey(favorite)) {
                    config.quality = favorite;
                    // The route recomputed for the new quality; the old route is not in its list,
                    // so its first URL is taken.
                    config.route = VideoUrls.getDefaultUrl(config);
                }
                // Posted to the main handler so the fields and the views are touched on the main
                // thread.
                AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (configVideo == null) {
                            configVideo = config;
                        }
                        // When paused, playback waits for the next onResume instead.
                        if (resumed) {
                            startPlaying();
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    private void startPlaying() {
        // At most one player; without a config there is nothing to open yet.
        if (player != null || configVideo == null) {
            return;
        }
        BasePlayer videoPlayer = new VideoPlayer(getContext(), configVideo);
        videoPlayer.setViewListener(viewListener);
        videoPlayer.setPlayerEventListener(eventListener);
        View videoView = videoPlayer.createView();
        // The player is not kept, so a later onResume tries again.
        if (videoView == null) {
            return;
        }
        player = videoPlayer;
        // The video view is added before openVideo so the player has a surface to show in.
        surface.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.openVideo(configVideo);
    }

    public void setPlayerViewListener(PlayerViewListener listener) {
        roomViewListener = listener;
    }

    public void setPlayerControlListener(PlayerControlListener listener) {
        roomControlListener = listener;
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        roomEventListener = listener;
    }

    public void setConfigVideo(ConfigVideo configVideo) {
        this.configVideo = configVideo;
    }

    public ConfigVideo getConfigVideo() {
        return configVideo;
    }

    /** Plays on: starts the video, goes on after a pause, or opens it again after a stop. */
    public void onResume() {
        // Order matters: build when there is no player, continue a paused one, and replay one that
        // is neither paused nor playing, as after onStop.
        resumed = true;
        if (player == null) {
            startPlaying();
        } else if (player.isPaused()) {
            player.start();
        } else if (!player.isPlaying()) {
            player.play();
        }
    }

    public void onPause() {
        resumed = false;
        pause();
    }

    public void pause() {
        // A player that is not playing is left as it is.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void onStop() {
        if (player != null) {
            // The player is kept, so onResume replays it rather than building a new one.
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Cleared so that a later onResume builds a fresh player.
            player = null;
        }
    }

    /** Shows a chat message over the video. */
    public void showMessage(MsgInfo info, int source) {
        // Shown as "name：content" with a full-width colon.
        chatMessageText.setText(info.f_fromRoleName + "：" + info.f_content);
        chatMessageText.setVisibility(VISIBLE);
    }

    /** The player fills the room, with the control bar at its bottom. */
    public void enterFullScreen() {
        // Nothing to control without a player, and entering twice would add a second bar.
        if (fullControl != null || player == null) {
            return;
        }
        Context context = getContext();
        int barHeight = getResources().getDimensionPixelSize(R.dimen.live_full_control_height);
        // Inflated without attaching, then added with the bar's height at the bottom.
        fullControl = LayoutInflater.from(context).inflate(R.layout.live_full_control, this, false);
        addView(fullControl, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        // Both panels get the shared configVideo and this view as their controller.
        sourceView = new SourceView(context, fullControl, barHeight, configVideo, this);
        routeView = new RouteView(context, fullControl, DensityUtils.getScreenWidth(context), barHeight, configVideo, this);
        // Panels start hidden; the bar's buttons show one at a time.
        addPanel(sourceView);
        addPanel(routeView);
        fullControl.findViewById(R.id.live_full_source).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                routeView.setVisibility(GONE);
                sourceView.setVisibility(VISIBLE);
                v.setSelected(true);
            }
        });
        fullControl.findViewById(R.id.live_full_route).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceView.setVisibility(GONE);
                routeView.setVisibility(VISIBLE);
                v.setSelected(true);
            }
        });
        fullControl.findViewById(R.id.live_full_speak).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speak box is made on its first tap and reused until full screen ends.
                if (speakView == null) {
                    speakView = new SpeakView(getContext(), PlayerView.this);
                    addView(speakView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                speakView.setVisibility(VISIBLE);
            }
        });
        fullScreenButton.setVisibility(GONE);
        // Saved before the height becomes MATCH_PARENT so exit can restore it.
        normalHeight = getLayoutParams().height;
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        // Dereferenced without a check, so the room's view listener must be set first.
        roomViewListener.onFullScreen(true);
    }

    private void addPanel(View panel) {
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void exitFullScreen() {
        if (fullControl == null) {
            return;
        }
        // Removes everything enter added; clearing the fields makes later event callbacks skip the
        // refreshes.
        removeView(fullControl);
        removeView(sourceView);
        removeView(routeView);
        if (speakView != null) {
            removeView(speakView);
        }
        fullControl = null;
        sourceView = null;
        routeView = null;
        speakView = null;
        fullScreenButton.setVisibility(VISIBLE);
        getLayoutParams().height = normalHeight;
        requestLayout();
        roomViewListener.onFullScreen(false);
    }

    @Override
    public List<Object> getQualityInfo(String quality) {
        // Reached through the panels, which exist only in full screen, and full screen needs a
        // player.
        return player.getQualityInfo(quality);
    }

    @Override
    public void switchQuality(String quality) {
        player.switchQuality(quality);
    }

    @Override
    public void switchRoute(String route) {
        player.switchRoute(route);
    }

    @Override
    public void sendMessage(String msg) {
        // Passed to the room, which must have set its control listener.
        roomControlListener.sendMessage(msg);
    }

    /**
     * Shows the player's status text over the video and hides it once playback is ready.
     */
    private final com.tencent.gamehelper.video.player.PlayerViewListener viewListener = new com.tencent.gamehelper.video.player.PlayerViewListener() {
        @Override
        public void onReady() {
            messageText.setVisibility(GONE);
        }

        @Override
        public void showMessage(String msg) {
            messageText.setText(msg);
            messageText.setVisibility(VISIBLE);
        }

        @Override
        public void showError(int code, String msg) {
            // The code is not shown; only the text is.
            showMessage(msg);
        }

        @Override
        public void onCompletion() {
        }
    };

    /** Keeps the pickers in step with the player, and tells the room. */
    private final com.tencent.gamehelper.video.player.PlayerEventListener eventListener = new com.tencent.gamehelper.video.player.PlayerEventListener() {
        @Override
        public void onQualityChanged(String quality) {
            // The new quality plays on the same route number.
            configVideo.route = VideoUrls.getQualityUrl(quality, configVideo);
            // Set after the route, because getQualityUrl reads the old quality's list to find the
            // route's number: old "sd" routes [a, b] with route b is number 1, so new "hd" routes
            // [c, d] give d.
            configVideo.quality = quality;
            // The route panel exists only in full screen.
            if (routeView != null) {
                routeView.refresh();
            }
            roomEventListener.onQualityChanged(quality);
        }

        @Override
        public void onSourceSwitching() {
            roomEventListener.onSourceSwitching();
        }

        @Override
        public void onPreparing() {
            roomEventListener.onPreparing();
        }

        @Override
        public void onError(int code) {
            roomEventListener.onError(code);
        }

        @Override
        public void onCompletion() {
            roomEventListener.onCompletion();
        }

        @Override
        public void onSeekComplete() {
            roomEventListener.onSeekComplete();
        }

        @Override
        public void onNetVideoInfo(TVK_NetVideoInfo info) {
            // The video-id kind has its qualities now, so the quality panel is rebuilt if shown.
            if (sourceView != null) {
                sourceView.refresh();
            }
            roomEventListener.onNetVideoInfo(info);
        }
    };
}
