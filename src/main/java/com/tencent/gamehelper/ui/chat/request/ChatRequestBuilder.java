/*
 * A private constructor fixes the path and puts userId and token into the params when withAccount
 * is set and an account is signed in. The static factories add their fields through put, which
 * chains and overwrites a key of the same name. send wraps the path and params in a
 * ChatRequestScene and queues it. The scene holds this builder's own map object, not a copy of it.
 */
package com.tencent.gamehelper.ui.chat.request;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and sends the requests of the chat: a message (/game/sendmsg, answered with the
 * message's server id and time) or an event of the chat, such as a room entered
 * (/game/chatevent).
 */
public class ChatRequestBuilder {
    private final String path;
    private final Map<String, Object> params = new HashMap<String, Object>();

    private ChatRequestBuilder(String path, boolean withAccount) {
        this.path = path;
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // When withAccount is false or no account info exists, the request carries neither userId
        // nor token.
        if (withAccount && account != null) {
            params.put("userId", account.userId);
            params.put("token", account.token);
        }
    }

    /** An event of the chat; withAccount sends it as the signed-in user's. */
    public static ChatRequestBuilder create(boolean withAccount, int eventId, int eventType) {
        return new ChatRequestBuilder("/game/chatevent", withAccount).put("eventId", eventId).put("eventType", eventType);
    }

    /** The message to send, from the signed-in user. */
    public static ChatRequestBuilder message(MsgInfo info) {
        return new ChatRequestBuilder("/game/sendmsg", true).put("msgType", info.f_msgType).put("type", info.f_type)
                .put("gameId", info.f_gameId).put("groupId", info.f_groupId).put("fromRoleId", info.f_fromRoleId)
                .put("toRoleId", info.f_toRoleId).put("fromUserId", info.f_fromUserId).put("toUserId", info.f_toUserId)
                .put("content", info.f_content == null ? "" : info.f_content)
                .put("links", info.f_emojiLinks == null ? "" : info.f_emojiLinks)
                .put("data", info.f_data == null ? "" : info.f_data);
    }

    public ChatRequestBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ChatRequestScene send() {
        // Queued with a null callback, so nothing is told of the reply.
        return send(null);
    }

    public ChatRequestScene send(NetSceneCallback callback) {
        ChatRequestScene scene = new ChatRequestScene(path, params);
        scene.setCallback(callback);
        NetSceneQueue.getInstance().enqueue(scene);
        return scene;
    }
}
