/*
 * Sends one push broadcast for each action the receiver knows, plus one for a game that is not
 * selected, and checks the notifications and stored messages that follow. A contact and a
 * friendship for role 400101 are stored first, so the friendNotify push has a known sender. The
 * test waits until six notifications exist and the custom offline message is stored. It then
 * checks the titles, where the friend push and the offline message show titles of their own rather
 * than the push title.
 */
package com.tencent.gamehelper.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.InitDataScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageReceiverTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Delivers a push as the push SDK does: a broadcast to the app's receiver. */
    private void push(String title, String customContent) {
        // content is built from the title, so only title and custom_content vary between pushes.
        context.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("title", title).putExtra("content", title + "!").putExtra("custom_content", customContent));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        // Collects the content title of every notification posted so far.
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            titles.add(String.valueOf(shadowOf(n).getContentTitle()));
        }
        return titles;
    }

    @Test
    public void eachKnownActionIsHandledAndOtherGamesAreDropped() throws Exception {
        signIn("1001", "token1001");
        send(new InitDataScene());
        SessionMgr.getInstance();
        Contact captain = new Contact();
        captain.f_roleId = 400101;
        ContactStorage.getInstance().addOrUpdate(captain);
        RoleFriendShip friend = new RoleFriendShip();
        friend.f_roleId = 400101;
        friend.f_belongToRoleId = 300101;
        RoleFriendShipStorage.getInstance().addOrUpdate(friend);
        // Seconds, as the push params use them; areaOperate below sets operateTime ten seconds
        // before now, with a delay of 600.
        long now = System.currentTimeMillis() / 1000;
        // The activity page travels as an intent with the URL extra, sent as an intent-scheme URI
        // string in param.
        Intent page = new Intent().putExtra("alarm_main_url", server.url() + "/act/1");

        push("活动", "{\"action\":\"actNotification\",\"gameId\":10011,\"notify\":1,\"param\":\"" + page.toUri(Intent.URI_INTENT_SCHEME) + "\"}");
        push("停服维护", "{\"action\":\"areaOperate\",\"gameId\":10011,\"notify\":1,\"param\":\"{\\\"gameId\\\":10011,"
                + "\\\"operateTime\\\":" + (now - 10) + ",\\\"delay\\\":600}\"}");
        push("上线", "{\"action\":\"friendNotify\",\"gameId\":10011,\"notify\":1,\"param\":[{\"fromRoleId\":400101,"
                + "\"time\":" + now + ",\"message\":\"开黑队长上线了\"}]}");
        // x5push for game 10012 must show, while the same action for game 20001 must be dropped,
        // so seven pushes give six notifications.
        push("玄武", "{\"action\":\"x5push\",\"gameId\":10012}");
        push("离线消息", "{\"action\":\"customOffMessage\",\"gameId\":10011,\"notify\":1,\"param\":{\"id\":9004}}");
        push("别的游戏", "{\"action\":\"x5push\",\"gameId\":20001}");
        // Last: its notification shows the title of the latest push (the receiver's fields), as its comment says.
        push("版本更新", "{\"action\":\"sysNotification\",\"gameId\":10011,\"param\":\"{\\\"id\\\":701}\"}");

        // Both conditions are awaited because the offline message with id 9004 is stored apart
        // from the notifications.
        waitFor(() -> titles().size() >= 6 && !MsgStorage.getInstance().getSelectItemList("f_svrId = 9004", null).isEmpty());
        List<String> titles = titles();
        assertEquals(6, titles.size());
        assertTrue(titles.containsAll(java.util.Arrays.asList("活动", "停服维护", "好友上线提醒", "版本更新", "玄武", "Lily莉莉")));
        // The stored offline message carries msgType 1.
        assertEquals(1, MsgStorage.getInstance().getSelectItemList("f_svrId = 9004 AND f_msgType = 1", null).size());
        // A new platform conversation is titled with the user's name.
        waitFor(() -> SessionMgr.getInstance().getSession(1, 1003, 1001) != null);
        assertEquals("Lily莉莉", SessionMgr.getInstance().getSession(1, 1003, 1001).f_roleName);
    }
}
