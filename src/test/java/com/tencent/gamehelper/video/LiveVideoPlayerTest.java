/*
 * Runs the chat room's live-video player under Robolectric against the test server, as role 300101
 * in the room of contact 500007. Setup signs in, loads game data, picks game 10011 and the role,
 * and waits for the room contact to arrive. Each test then opens ChatActivity with the intent from
 * room() and watches TVK_SDKMgr.lastPlayer(), the newest player made through the SDK manager. The
 * tests check the player against the activity lifecycle and view rebuilds, the quality and route
 * pickers in full screen, the speak box and the error text, reading views and the server's
 * recorded state. URL sources are named quality-route.flv under the live base, so hd on route 1 is
 * hd-1.flv.
 */
package com.tencent.gamehelper.video;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.netscene.ChatRolesNetScene;
import com.tencent.gamehelper.netscene.InitDataScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.video.player.PlayerEventListener;
import com.tencent.gamehelper.video.player.PlayerViewListener;
import com.tencent.gamehelper.video.player.VideoPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The video of the live-video room 500007 (URL source: sd, hd, shd; two routes) as role 300101 sees it. */
public class LiveVideoPlayerTest extends AppTestBase {
    /**
     * Built in setup because the server's address is only known then; every expected URL source in
     * the tests starts with it.
     */
    private String live;

    @Before
    public void roleInTheRoom() throws Exception {
        signIn("1001", "token1001");
        send(new InitDataScene());
        AccountMgr.getInstance().setCurrentGame(10011, false);
        AccountMgr.getInstance().setCurrentRole(RoleManager.getInstance().getRoleByRoleId(300101), false);
        // Called only to create the session manager's instance before the contacts scene is sent;
        // the returned object is not kept.
        SessionMgr.getInstance();
        send(new ChatRolesNetScene(10011, false, true));
        // The room is opened for contact 500007, so setup blocks until the contacts scene has
        // stored the friendship of role 300101 with it; without this wait a test could open the
        // room before its contact exists.
        waitFor(() -> RoleFriendShipManager.getInstance().getShipByRoleContact(300101, 500007) != null);
        live = server.url() + "/live/500007/";
    }

    /**
     * The three extras name the game chat scene, contact 500007 and role 300101; both ids go in as
     * long values.
     */
    private Intent room() {
        return new Intent().putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES").putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 500007L)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 300101L);
    }

    /**
     * Opens the room, waits until the video plays with the chat frame shown, then taps full
     * screen, so the caller starts in full-screen mode where the pickers and the speak button are.
     */
    private ChatActivity enterPlaying() throws Exception {
        ChatActivity room = launch(ChatActivity.class, room());
        waitFor(() -> TVK_SDKMgr.lastPlayer() != null && TVK_SDKMgr.lastPlayer().isPlaying()
                && room.findViewById(R.id.chat_frame).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.live_full_screen).performClick();
        return room;
    }

    /**
     * Collects the text of each item in the list with the given id, taking each item's first child
     * as its TextView; an empty list gives an empty result, and an item laid out otherwise fails
     * with ClassCastException.
     */
    private List<String> labels(ChatActivity room, int list) {
        List<String> labels = new ArrayList<String>();
        ViewGroup items = (ViewGroup) room.findViewById(list);
        for (int i = 0; i < items.getChildCount(); i++) {
            labels.add(((TextView) ((ViewGroup) items.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return labels;
    }

    private String text(ChatActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void enteringPlaysTheRoomsVideoAndFollowsTheRoomsLife() throws Exception {
        // A controller is used rather than launch() so the test can step the activity through
        // pause, stop, start and resume; setup() takes it to the resumed state.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, room()).setup();
        ChatActivity room = controller.get();
        // The loading text shows first and is hidden once the player plays, which the next asserts
        // check in that order.
        waitFor(() -> room.findViewById(R.id.live_message).getVisibility() == View.VISIBLE);
        assertEquals("视频加载中...", text(room, R.id.live_message));
        waitFor(() -> TVK_SDKMgr.lastPlayer().isPlaying());
        assertEquals(View.GONE, room.findViewById(R.id.live_message).getVisibility());
        TVK_MediaPlayer player = TVK_SDKMgr.lastPlayer();
        // With no saved favourite the room plays quality hd on route 1.
        assertEquals(live + "hd-1.flv", player.getSource());

        // Pause only pauses the player, while pause plus stop leaves it neither playing nor
        // paused; start and resume make the same player play again, but not at once, hence the
        // wait.
        controller.pause();
        assertTrue(player.isPauseing());
        controller.resume();
        assertTrue(player.isPlaying());
        controller.pause().stop();
        assertFalse(player.isPlaying() || player.isPauseing());
        controller.start().resume();
        waitFor(() -> player.isPlaying());

        // The room's view is built again while the fragment stays: its first player is released, a new one plays.
        Fragment chat = room.getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        room.getSupportFragmentManager().beginTransaction().detach(chat).commit();
        // Runs the detach now so the first player's release can be asserted on the next line.
        room.getSupportFragmentManager().executePendingTransactions();
        assertTrue(player.isReleased());
        room.getSupportFragmentManager().beginTransaction().attach(chat).commit();
        // player still holds the first instance, so the rebuilt view must have made a different
        // one that plays.
        waitFor(() -> TVK_SDKMgr.lastPlayer() != player && TVK_SDKMgr.lastPlayer().isPlaying());
        controller.pause().stop().destroy();
    }

    @Test
    public void qualityPickerListsSwitchesAndRemembers() throws Exception {
        ChatActivity room = enterPlaying();
        // Full screen hides the chat frame.
        assertEquals(View.GONE, room.findViewById(R.id.chat_frame).getVisibility());
        // hd is shown because no favourite quality is saved yet.
        assertEquals("高清", text(room, R.id.live_full_source));
        room.findViewById(R.id.live_full_source).performClick();
        // The labels follow sd, hd, shd, so the clicks below on item 1 and item 2 pick hd and shd.
        assertEquals(List.of("标清", "高清", "超清"), labels(room, R.id.live_quality_content));
        // The quality that plays already is not loaded again.
        ((ViewGroup) room.findViewById(R.id.live_quality_content)).getChildAt(1).performClick();
        assertTrue(TVK_SDKMgr.lastPlayer().isPlaying());
        room.findViewById(R.id.live_full_source).performClick();
        ((ViewGroup) room.findViewById(R.id.live_quality_content)).getChildAt(2).performClick();
        // Only the quality changes: the route stays 1, giving shd-1.flv.
        assertEquals(live + "shd-1.flv", TVK_SDKMgr.lastPlayer().getSource());
        assertEquals("超清", text(room, R.id.live_full_source));
        // The choice is saved by its key, not its label, and the relaunch below reads it back.
        assertEquals("shd", AppPrefs.getInstance().getString("FAVORITE_VIDEO_QUALITY"));

        // Back leaves full screen first and shows the chat frame again, rather than closing the
        // room.
        room.onBackPressed();
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_frame).getVisibility());
        room.finish();
        launch(ChatActivity.class, room());
        // A fresh room starts on the saved shd instead of the default hd.
        waitFor(() -> TVK_SDKMgr.lastPlayer().isPlaying() && TVK_SDKMgr.lastPlayer().getSource().equals(live + "shd-1.flv"));
    }

    @Test
    public void roomPlayingByVideoIdLoadsPlaysAndSwitchesItsDefinitions() throws Exception {
        // Registers v500007 with the SDK manager with three definitions, which the picker later
        // lists.
        TVK_SDKMgr.registerVideo("v500007", "sd", "hd", "shd");
        // Source 0 makes the room play by video id instead of by URL, starting at the hd
        // definition.
        server.state().group(500007).put("video", new JSONObject().put("source", 0).put("videoId", "v500007").put("quality", "hd"));
        ChatActivity room = launch(ChatActivity.class, room());
        waitFor(() -> room.findViewById(R.id.live_message).getVisibility() == View.VISIBLE);
        assertEquals("视频加载中...", text(room, R.id.live_message));
        waitFor(() -> TVK_SDKMgr.lastPlayer().isPlaying() && room.findViewById(R.id.chat_frame).getVisibility() == View.VISIBLE);
        // Playing by id hands the player the id itself, not a URL.
        assertEquals("v500007", TVK_SDKMgr.lastPlayer().getSource());

        room.findViewById(R.id.live_full_screen).performClick();
        room.findViewById(R.id.live_full_source).performClick();
        assertEquals(List.of("标清", "高清", "超清"), labels(room, R.id.live_quality_content));
        ((ViewGroup) room.findViewById(R.id.live_quality_content)).getChildAt(2).performClick();
        // The definition switch is waited for, and the source stays the video id; only the
        // definition changes.
        waitFor(() -> "超清".equals(text(room, R.id.live_full_source)));
        assertEquals("v500007", TVK_SDKMgr.lastPlayer().getSource());
    }

    @Test
    public void playerOpenedAgainPlaysTheNewVideoId() throws Exception {
        TVK_SDKMgr.registerVideo("v1", "hd");
        TVK_SDKMgr.registerVideo("v2", "hd");
        // Every call on this proxy returns null, which serves the listeners' void methods; a
        // method returning a primitive would throw NullPointerException when the null is unboxed.
        Object quiet = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerViewListener.class, PlayerEventListener.class}, (proxy, method, args) -> null);
        // Built straight on the application context, with no room, to test VideoPlayer alone.
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication(), byId("v1"));
        player.setViewListener((PlayerViewListener) quiet);
        player.setPlayerEventListener((PlayerEventListener) quiet);
        // The view is made before the first openVideo.
        player.createView();
        player.openVideo(byId("v1"));
        // A second open on the same player must move to v2 rather than keep playing v1.
        player.openVideo(byId("v2"));
        assertEquals("v2", TVK_SDKMgr.lastPlayer().getSource());
        player.release();
    }

    private ConfigVideo byId(String videoId) throws Exception {
        // Same shape as the room's video entry in the server state: source 0 plays by videoId at
        // quality hd.
        return ConfigVideo.parse(new JSONObject().put("source", 0).put("videoId", videoId).put("quality", "hd"));
    }

    @Test
    public void routePickerListsTheLinesAndSwitches() throws Exception {
        ChatActivity room = enterPlaying();
        // Route 1 is the default.
        assertEquals("线路1", text(room, R.id.live_full_route));
        room.findViewById(R.id.live_full_route).performClick();
        assertEquals(List.of("线路1", "线路2"), labels(room, R.id.live_route_content));
        // The route that plays already is not loaded again.
        ((ViewGroup) room.findViewById(R.id.live_route_content)).getChildAt(0).performClick();
        // Item 0 is route 1, already playing, so the player keeps playing.
        assertTrue(TVK_SDKMgr.lastPlayer().isPlaying());
        room.findViewById(R.id.live_full_route).performClick();
        ((ViewGroup) room.findViewById(R.id.live_route_content)).getChildAt(1).performClick();
        // The quality stays hd while the route becomes 2, giving hd-2.flv.
        assertEquals(live + "hd-2.flv", TVK_SDKMgr.lastPlayer().getSource());
        assertEquals("线路2", text(room, R.id.live_full_route));
        // The new route's player plays only after a wait.
        waitFor(() -> TVK_SDKMgr.lastPlayer().isPlaying());
    }

    @Test
    public void speakBoxSendsToTheRoomButNotABlank() throws Exception {
        ChatActivity room = enterPlaying();
        // Messages already on the server are counted first so only what this test sends is
        // measured.
        int sent = server.state().messages.size();
        room.findViewById(R.id.live_full_speak).performClick();
        ViewGroup player = (ViewGroup) room.findViewById(R.id.live_video);
        // The speak box is the last child of the video view once the speak button is tapped.
        View speak = player.getChildAt(player.getChildCount() - 1);
        ((EditText) speak.findViewById(R.id.chat_msg_input)).setText("   ");
        speak.findViewById(R.id.chat_action_send).performClick();
        // A blank input closes the box; the count check below shows it sent nothing.
        assertEquals(View.GONE, speak.getVisibility());

        // Reopens the same box view found above.
        room.findViewById(R.id.live_full_speak).performClick();
        ((EditText) speak.findViewById(R.id.chat_msg_input)).setText(" 好球 ");
        speak.findViewById(R.id.chat_action_send).performClick();
        waitFor(() -> server.state().messages.size() > sent);
        // Exactly one message arrives, so the blank above sent none; the text comes trimmed and
        // addressed to group 500007.
        assertEquals(sent + 1, server.state().messages.size());
        assertEquals("好球", server.state().messages.get(sent).getString("content"));
        assertEquals(500007, server.state().messages.get(sent).getLong("groupId"));
    }

    @Test
    public void playerErrorShowsTheEndedLiveOrTheCode() throws Exception {
        // The next player open fails with these two codes; with 8 as the second the room shows the
        // live-ended text, while 3 below is shown as the number inside the load-error text.
        TVK_SDKMgr.failNextOpen(122, 8);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, room()).setup();
        ChatActivity room = controller.get();
        waitFor(() -> "直播已结束".equals(text(room, R.id.live_message)));

        TVK_SDKMgr.failNextOpen(122, 3);
        // Pause and resume open the player again, so the second failure applies.
        controller.pause().resume();
        waitFor(() -> "视频加载出错（错误码：3）".equals(text(room, R.id.live_message)));
        // After the error the player is not left playing.
        assertFalse(TVK_SDKMgr.lastPlayer().isPlaying());
        controller.pause().stop().destroy();
    }
}
