/*
 * Wraps the Tencent video SDK media player behind BasePlayer. createView obtains both the video
 * view and the media player from the SDK proxy factory and registers the SDK callbacks, so it must
 * run before any open or playback call. Playback is opened in one of two ways: by video id when
 * config.source is 0, using userInfo and videoInfo built by initSource, or by a URL taken from
 * VideoUrls when config.source is 1. Most SDK callbacks are reposted to the app Handler before
 * they reach viewListener and playerEventListener, while the completion, seek and net-info
 * callbacks call the listeners directly.
 */
package com.tencent.gamehelper.video.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.sdk.config.LogUtil;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoUrls;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayer extends BasePlayer {
    // 视频清晰度列表和逻辑顺序
    public static Map<String, String> qualityLabels = new HashMap<String, String>();//视频清晰度列表
    /**
     * Quality keys in the order the code treats them, from msd up to fhd; qualityLabels maps each
     * key to the display label returned by getQualityInfo, and "non" has a label but no place in
     * this order.
     */
    public static List<String> qualityOrder = new ArrayList<String>();//视频清晰度逻辑顺序
    static {
        qualityOrder.add("msd");
        qualityOrder.add("sd");
        qualityOrder.add("hd");
        qualityOrder.add("shd");
        qualityOrder.add("fhd");

        qualityLabels.put("non", "未知");
        qualityLabels.put("msd", "流畅");
        qualityLabels.put("sd", "标清");
        qualityLabels.put("hd", "高清");
        qualityLabels.put("shd", "超清");
        qualityLabels.put("fhd", "蓝光");
    }

    // 视频播放配置
    private ConfigVideo config;
    // 上下文
    private Context context;
    // UI操作（修改播放画面）
    private IVideoViewBase videoView;
    // 投递回调的Handler
    private Handler handler = AppContextHolder.getInstance().getHandler();
    // 代理工厂
    private TVK_IProxyFactory proxyFactory;
    // 腾讯视频播放器
    private TVK_IMediaPlayer player = null;
    // 腾讯视频播放器的用户信息
    private TVK_UserInfo userInfo = null;
    // 腾讯视频播放器的视频信息
    private TVK_PlayerVideoInfo videoInfo = null;
    
    /**
     * Only stores its inputs and the SDK proxy factory; no player exists until createView runs.
     */
    public VideoPlayer(Context context, ConfigVideo config) {
        this.context = context;
        this.config = config;
        this.proxyFactory = TVK_SDKMgr.getProxyFactory();
    }
    
    @Override
    public void setViewListener(PlayerViewListener listener) {
        viewListener = listener;
    }

    @Override
    public View createView() {
        // The same videoView is passed to createMediaPlayer, so the player renders into the view
        // this method returns.
        videoView = proxyFactory.createVideoView(context);
        player = proxyFactory.createMediaPlayer(context, videoView);
        // When the SDK gives no player, the caller gets null and no listeners are bound.
        if (null == player) {
            TGTToast.showToast(context, "mVideoPlayer == null", Toast.LENGTH_SHORT);
            return null;
        }
        bindPlayerListeners();
        return (View)videoView;
    }

    @Override
    public void initSource() {
        // Builds the id-based source. openVideo calls this only while userInfo or videoInfo is
        // still null or names another video id, so later calls for the same id reuse what was built.
        if (config.source == 0) {
            // The definition comes from the video type through qualityToDefinition, and the user
            // info is built with an empty token; source 1 builds nothing because it plays by URL.
            int defn = qualityToDefinition(config.videoType);
            String vid = config.videoId;
            String token = "";
            userInfo = new TVK_UserInfo(token, "");
            videoInfo = new TVK_PlayerVideoInfo(defn, vid, "");
        } else if (config.source == 1) {
            //不需要设置
        }
    }

    // 视频类型映射为播放器的清晰度参数
    private int qualityToDefinition(int videoType) {
        // Video types 0, 2 and 3 give 2, type 1 gives 1, and any other value keeps the default 0;
        // for example, videoType 3 yields 2.
        int defn = 0;
        switch (videoType) {
            case 0:
            case 2:
            case 3:
                defn = 2;
                break;
            case 1:
                defn = 1;
                break;
        }
        return defn;
    }

    @Override
    public void play() {
        // Delegates to resumeFrom(0), so it stops any current playback and reopens from the start.
        resumeFrom(0);
    }

    @Override
    public void openVideo(ConfigVideo configVideo) {
        // Once built, userInfo and videoInfo are kept while the new config names the same video id.
        this.config = configVideo;
        // config is replaced first, so the video-id comparison is made against the new config.
        if (null == userInfo || null == videoInfo || !TextUtils.equals(videoInfo.getVid(), config.videoId)) {
            initSource();
        }
        if (config.source == 0) {
            // Opens with config.quality as the definition key and a start position of 0.
            player.openMediaPlayer(context, userInfo, videoInfo, config.quality, 0, 0);
        } else if (config.source == 1) {
            // Any source value other than 0 or 1 opens nothing.
            String videoUrl = VideoUrls.getDefaultUrl(config);
            player.openMediaPlayerByUrl(context, videoUrl, 0, 0);
        }
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
        // After this, isPlaying, isPaused, resumeFrom, seekTo, getDuration and getCurrentPosition
        // see the null and return early or 0.
        player = null;
    }

    @Override
    public List<Object> getQualityInfo(String qualityKey) {
        List<Object> ret = new ArrayList<Object>();
        // Always returns a one-element list whose element is null when the key has no label;
        // callers read only element 0.
        ret.add(qualityLabels.get(qualityKey));
        return ret;
    }

    @Override
    public void switchQuality(String quality) {
        if (config.source == 0) {
            // A definition switch is sent only when something is loaded; the preference and the
            // event below are still updated either way.
            boolean needPlay = isPaused() || isPlaying();
            if (needPlay)
                player.switchDefinition(quality);
        } else if (config.source == 1) {
            String url = VideoUrls.getQualityUrl(quality, config);
            long currentPosition = 0;
            // Only video types 0, 2 and 3 keep the current position; any other type, such as 1,
            // reopens the new URL from 0.
            if (config.videoType == 0 ||
                    config.videoType == 2 ||
                    config.videoType == 3)
                currentPosition = player.getCurrentPostion();
            // With an empty URL nothing is reopened, but the new quality is still saved and
            // reported.
            if (!TextUtils.isEmpty(url)) {
                boolean needPlay = isPlaying() || isPaused();
                if (needPlay) {
                    player.stop();
                }
                player.openMediaPlayerByUrl(context, url, currentPosition, 0);
            }
        }
        // resumeFrom reads this same key for source 0, so a switch carries into later plays.
        AppPrefs.getInstance().putString("FAVORITE_VIDEO_QUALITY", quality);
        playerEventListener.onQualityChanged(quality);
    }

    @Override
    public void switchRoute(String route) {
        // Routes exist only for URL playback.
        if (config.source != 1)
            return;
        String url = VideoUrls.getRouteUrl(route, config);
        if (!TextUtils.isEmpty(url)) {
            boolean needPlay = isPlaying() || isPaused();
            if (needPlay) {
                player.stop();
            }
            // A route switch always restarts at position 0, unlike a quality switch.
            player.openMediaPlayerByUrl(context, url, 0, 0);
        }
    }

    @Override
    public boolean isPlaying() {
        // The SDK's continue-playing state also counts as playing.
        return player != null && (player.isPlaying() || player.isContinuePlaying());
    }

    @Override
    public boolean isPaused() {
        return player != null && player.isPauseing();
    }

    @Override
    public void resumeFrom(long startPosition) {
        if (player == null)
            return;
        // Stops whatever is loaded first, then reopens at startPosition.
        boolean needPlay = isPlaying() || isPaused();
        if (needPlay) {
            player.stop();
        }
        if (config.source == 0) {
            // Uses the saved favourite quality, not config.quality as openVideo does, and relies
            // on userInfo and videoInfo already having been built by openVideo.
            String quality = AppPrefs.getInstance().getString("FAVORITE_VIDEO_QUALITY");
            player.openMediaPlayer(context, userInfo, videoInfo, quality, startPosition, 0);
        } else if (config.source == 1) {
            // Video type 3 takes the alternative URL; the listener hears onSourceSwitching before
            // the open call.
            String url = config.videoType == 3 ? VideoUrls.getAlternativeUrl(config) : VideoUrls.getDefaultUrl(config);
            playerEventListener.onSourceSwitching();
            player.openMediaPlayerByUrl(context, url, startPosition, 0);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (null != player) {
            player.seekTo(msec);
        }
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPostion() : 0;
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void setPlayerEventListener(PlayerEventListener listener) {
        playerEventListener = listener;
    }

    /**
     * Called from createView once for each new player.
     */
    private void bindPlayerListeners() {
        player.setOnPreAdListener(new TVK_IMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(TVK_IMediaPlayer iTVK_IMediaPlayer) {
            }

            @Override
            public void onPreAdPrepared(TVK_IMediaPlayer iTVK_IMediaPlayer, long adDuration) {
                // The player is started straight from the SDK callback, while onReady is posted to
                // the handler.
                player.start();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewListener.onReady();
                        }
                    });
                }
            }
        });

        player.setOnVideoPreparingListener(new TVK_IMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(TVK_IMediaPlayer iTVK_IMediaPlayer) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewListener.showMessage("视频加载中...");
                            playerEventListener.onPreparing();
                        }
                    });
                }
            }
        });

        player.setOnVideoPreparedListener(new TVK_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(TVK_IMediaPlayer iTVK_IMediaPlayer) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked inside the posted runnable because release may null the
                            // player between the post and the run.
                            if (player != null) {
                                viewListener.onReady();
                                player.start();
                            }
                        }
                    });
                }
            }
        });

        player.setOnErrorListener(new TVK_IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(TVK_IMediaPlayer iTVK_IMediaPlayer, final int what, final int extra,
                                   final int detail, final String info, final Object data) {
                // Both branches below report onError(2) to the event listener after updating the
                // view.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 直播已结束
                            if (extra == 8)
                                viewListener.showMessage("直播已结束");
                            else
                                viewListener.showError(2, "视频加载出错（错误码：" + extra + "）");
                            playerEventListener.onError(2);
                        }
                    });
                }
                return false;
            }
        });
        // 播放完成
        player.setOnCompletionListener(new TVK_IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final TVK_IMediaPlayer iTVK_IMediaPlayer) {
                // Called directly on the SDK's callback thread, not through the handler.
                playerEventListener.onCompletion();
                viewListener.onCompletion();
            }
        });
        // 跳转完成
        player.setOnSeekCompleteListener(new TVK_IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(TVK_IMediaPlayer iTVK_IMediaPlayer) {
                playerEventListener.onSeekComplete();
                LogUtil.debug("TVKPlayer", "seek");
            }
        });
        player.setOnNetVideoInfoListener(new TVK_IMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(TVK_IMediaPlayer iTVK_IMediaPlayer, TVK_NetVideoInfo info) {
                // Overwrites config.quality and rebuilds config.qualityList from the SDK's
                // definition list before the event listener is notified, so the listener sees the
                // updated values.
                config.quality = info.getCurDefinition().getmDefn();
                ArrayList<TVK_NetVideoInfo.DefnInfo> definitionList = info.getDefinitionList();
                config.qualityList.clear();
                for (TVK_NetVideoInfo.DefnInfo defnInfo : definitionList) {
                    config.qualityList.add(defnInfo.getmDefn());
                }
                playerEventListener.onNetVideoInfo(info);
            }
        });
    }

    @Override
    public int getVideoWidth() {
        // Reads the SDK player directly.
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }
}
