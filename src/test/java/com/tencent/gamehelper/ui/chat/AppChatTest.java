/*
 * Drives the chat between user 1001 and platform friend 1003 against the fake server held in
 * server.state(). The setup signs in, fetches the friend's profile, stores the friendship and
 * pulls one offline message, which the first test expects as list item 1. The tests then send text
 * with an emoji and a recent photo, let the server refuse a message that is then resent by tapping
 * its state text, and use the platform settings screen to pin, turn on notifications and open the
 * home page. Each result is checked on both sides: the list and stored rows on the device, and the
 * messages, images and flags the fake server recorded.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.PlatformContactPropertiesManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.netscene.CustomOffMessageScene;
import com.tencent.gamehelper.netscene.UserInfoNetScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat with a platform friend (user 1003) as user 1001, and its settings. */
public class AppChatTest extends AppTestBase {

    /**
     * Runs before every test. signIn must come first, because the friendship row stored below
     * belongs to user 1001 through f_belongToUserId.
     */
    @Before
    public void friendWithMessage() throws Exception {
        signIn("1001", "token1001");
        SessionMgr.getInstance();
        send(new UserInfoNetScene(1003));
        // The local friendship has the friend in f_userId and the owner in f_belongToUserId, so a
        // chat opened with contact key 1003 finds 1003 as a friend of 1001.
        AppFriendShip ship = new AppFriendShip();
        ship.f_userId = 1003;
        ship.f_belongToUserId = 1001;
        AppFriendShipStorage.getInstance().addOrUpdate(ship);
        send(new CustomOffMessageScene(9004, 10011, 1));
    }

    /**
     * Returns the newest message the fake server recorded. It throws on an empty list, so callers
     * read it only after waiting for a send to finish.
     */
    private JSONObject lastMessage() {
        List<JSONObject> messages = server.state().messages;
        return messages.get(messages.size() - 1);
    }

    @Test
    public void messagesShowAndTextEmojiAndPhotoAreSentToTheFriend() throws Exception {
        // KEY_CHAT_SCENES picks the app chat, and KEY_CHAT_CONTACT_PRIMARY_KEY carries the
        // friend's user id as a long. The settings test later expects this same id back as
        // chat_setting_role.
        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("KEY_CHAT_SCENES", "APP_CHAT_SCENES")
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 1003L));
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("周末有空吗", ((ChatMessage) list.getAdapter().getItem(1)).getContent().toString());

        chat.findViewById(R.id.function_emoji).performClick();
        waitFor(() -> chat.findViewById(R.id.tgt_chat_gridview_emoji) != null);
        GridView emojis = (GridView) chat.findViewById(R.id.tgt_chat_gridview_emoji);
        // Position 0 of the emoji grid puts its emoji into the input ahead of the text appended
        // next. That is why the server copy starts with "[微笑]" and lists that code at index 3 of
        // its first link.
        emojis.getOnItemClickListener().onItemClick(emojis, null, 0, 0);
        EditText input = (EditText) chat.findViewById(R.id.chat_msg_input);
        input.append("好啊");
        chat.findViewById(R.id.chat_action_send).performClick();
        // The wait is on the new item reaching STATUS_SENT, not just on it appearing. Only then
        // does the server's record exist for lastMessage() to read.
        waitFor(() -> list.getAdapter().getCount() == 3
                && ((ChatMessage) list.getAdapter().getItem(2)).msgInfo.f_status == ChatMessage.STATUS_SENT);
        assertEquals("", input.getText().toString());
        JSONObject sent = lastMessage();
        assertEquals("[微笑]好啊", sent.getString("content"));
        assertEquals("[微笑]", sent.getJSONArray("links").getJSONArray(0).getString(3));
        // The sent message must be among those the server holds as unconfirmed for 1003.
        assertTrue(server.state().unconfirmed("1003").contains(sent));

        // A three-byte file in DCIM/Camera gives the recent-picture strip exactly one entry. Its
        // length is what the server's stored image is compared with below.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        FileOutputStream photo = new FileOutputStream(new File(dir, "p1.jpg"));
        photo.write(new byte[]{1, 2, 3});
        photo.close();
        ((CheckBox) chat.findViewById(R.id.function_pic)).performClick();
        AdapterView<?> strip = (AdapterView<?>) chat.findViewById(R.id.hlv_recent_pic);
        assertEquals(1, strip.getAdapter().getCount());
        // Selects the only picture in the strip; the send button below sends the selection.
        strip.getOnItemClickListener().onItemClick(strip, null, 0, 0);
        chat.findViewById(R.id.chat_pic_send).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4 && lastMessage().getInt("type") == ChatMessage.TYPE_IMAGE);
        // The server keeps uploaded bytes under the message's msgId. A length of 3 matches the
        // file written above, so the whole file was sent.
        assertEquals(3, server.state().images.get(lastMessage().getLong("msgId")).length);

        chat.findViewById(R.id.chat_action_set).performClick();
        // The settings button starts PlatformChatSettingActivity for a result, and its intent must
        // carry the friend id.
        ShadowActivity.IntentForResult setting = startedForResult(chat, PlatformChatSettingActivity.class);
        assertEquals(1003L, setting.intent.getLongExtra("chat_setting_role", 0));
    }

    @Test
    public void aRefusedMessageStaysAsFailedAndIsSentAgainOnATap() throws Exception {
        // With this friendship entry on the server, the send is refused and ends in STATUS_FAILED.
        // The entry is removed before the retry so that the resend succeeds.
        server.state().userFriendshipsOf("1003").put("1001", 3);
        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("KEY_CHAT_SCENES", "APP_CHAT_SCENES")
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 1003L));
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        ((EditText) chat.findViewById(R.id.chat_msg_input)).setText("在吗");
        chat.findViewById(R.id.chat_action_send).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3
                && ((ChatMessage) list.getAdapter().getItem(2)).msgInfo.f_status == ChatMessage.STATUS_FAILED);
        // Exactly one failed row with a negative f_svrId is stored, so a failed message is kept
        // locally under a negative server id.
        assertEquals(1, MsgStorage.getInstance().getSelectItemList("f_svrId < 0 AND f_status = ?",
                new String[]{String.valueOf(ChatMessage.STATUS_FAILED)}).size());

        server.state().userFriendshipsOf("1003").remove("1001");
        // Builds the row view of item 2 directly to reach its state text, which offers the resend.
        TextView state = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.chat_item_state);
        assertEquals("发送失败，点击重发", state.getText().toString());
        state.performClick();
        waitFor(() -> ((ChatMessage) list.getAdapter().getItem(2)).msgInfo.f_status == ChatMessage.STATUS_SENT);
        assertEquals("在吗", lastMessage().getString("content"));
        // After the resend, exactly one stored row carries the msgId the server assigned, and no
        // row with a negative id remains. The failed row was therefore given the server id rather
        // than copied.
        assertEquals(1, MsgStorage.getInstance().getSelectItemList("f_svrId = ?",
                new String[]{lastMessage().getString("msgId")}).size());
        assertTrue(MsgStorage.getInstance().getSelectItemList("f_svrId < 0", null).isEmpty());
    }

    @Test
    public void platformSettingsPinNotifyAndOpenTheHomePage() throws Exception {
        PlatformChatSettingActivity setting = launch(PlatformChatSettingActivity.class,
                new Intent().putExtra("chat_setting_role", 1003L));
        // Pinning writes a positive f_pushTopTime on two records: the contact properties for
        // contact 1003 and owner 1001, and the session looked up with (1, 1003, 1001).
        setting.findViewById(R.id.tgt_chat_setting_cb_make_top).performClick();
        assertTrue(PlatformContactPropertiesManager.getInstance().getContactProperties(1003, 1001).f_pushTopTime > 0);
        assertTrue(SessionMgr.getInstance().getSession(1, 1003, 1001).f_pushTopTime > 0);

        // The notify toggle completes asynchronously. The wait ends on the local f_notifyState,
        // and the server then holds notify 1 under the key "owner/contact".
        setting.findViewById(R.id.tgt_chat_setting_cb_tips).performClick();
        waitFor(() -> PlatformContactPropertiesManager.getInstance().getContactProperties(1003, 1001).f_notifyState == 1);
        assertEquals(1, server.state().notifyStates.get("1001/1003").getInt("notify"));

        setting.findViewById(R.id.headicon_view).performClick();
        // The head icon starts HomePageActivity with the friend's id. The delete button's label
        // shows that 1003 is treated as a friend.
        assertEquals(1003L, started(setting, HomePageActivity.class).getLongExtra("personal_homepage_user_id", 0));
        assertEquals("删除好友", ((TextView) setting.findViewById(R.id.del_friend_btn)).getText().toString());

        // Signed out (no own contact): the pin is kept for the contact all the same.
        AccountMgr.getInstance().setPlatformAccountInfo(null);
        PlatformChatSettingActivity signedOut = launch(PlatformChatSettingActivity.class,
                new Intent().putExtra("chat_setting_role", 1003L));
        signedOut.findViewById(R.id.tgt_chat_setting_cb_make_top).performClick();
        // With no platform account, the properties are looked up with owner 0, and the pin is
        // still written there.
        assertTrue(PlatformContactPropertiesManager.getInstance().getContactProperties(1003, 0).f_pushTopTime > 0);
    }
}
