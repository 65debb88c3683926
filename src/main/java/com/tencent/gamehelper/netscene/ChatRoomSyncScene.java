/*
 * Offline-message fetch for one chat room. Building the scene clears the room's flag, and the base
 * class posts the group id. A successful reply's data object is then sent through PushDispatcher
 * as if it were a chatMessage push.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppPrefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the messages that a chat room had while the app was away, once per start of the app
 * (WelcomeActivity sets the room's CHATROOM_OFFLINE_MESSAGE_ flag; this scene clears it), and
 * hands them on as a chatMessage push.
 */
public class ChatRoomSyncScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public ChatRoomSyncScene(long groupId) {
        params.put("groupId", groupId);
        // The flag is cleared when the scene is built, before the request runs, so a failed
        // request leaves it cleared all the same.
        AppPrefs.getInstance().putBoolean("CHATROOM_OFFLINE_MESSAGE_" + groupId, false);
    }

    @Override
    protected String getPath() {
        return "/game/chatroomsync";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // A failed reply, or one without a data object, dispatches nothing.
        if (errCode == 0 && errType == 0 && data != null) {
            PushDispatcher.dispatch("chatMessage", data);
        }
        return 0;
    }
}
