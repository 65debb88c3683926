/*
 * A static lookup: dispatch builds a fresh handler array on every call and passes the JSON to the
 * first scene whose command name matches, through onPush with zero error codes and an empty
 * message.
 */
package com.tencent.gamehelper.netscene;

import org.json.JSONObject;

/**
 * Hands a pushed command to the scene that handles it, the one whose getCommandName() is the
 * command: offline messages, pulled group and chat-room messages and custom offline messages all
 * come as the "chatMessage" command's content {gameId, notify, param: [messages]}.
 */
public class PushDispatcher {

    /** Returns the scene's result, or -1 when no scene handles the command. */
    public static int dispatch(String command, JSONObject root) {
        // Only ChatMessageScene is listed, so any other command returns -1; a new handler is
        // reached only once it is added to this array.
        BaseNetScene[] scenes = {new ChatMessageScene()};
        for (BaseNetScene scene : scenes) {
            // Matching uses exact, case-sensitive String.equals.
            if (scene.getCommandName().equals(command)) {
                return scene.onPush(0, 0, "", root);
            }
        }
        return -1;
    }
}
