/*
 * Declares the one callback a scene uses to report the end of its request.
 */
package com.tencent.gamehelper.netscene;

import org.json.JSONObject;

/**
 * The end of a scene's request: success is 0 in both ints; the first is the result of the
 * request, the second the server's return code. The json is the reply's root, userData what
 * setUserData stored. It is called on a background thread, after the scene has handled the reply.
 */
public interface NetSceneCallback {
    /**
     * The order is errType first, then errCode, the reverse of handleResponse's order.
     */
    void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object userData);
}
