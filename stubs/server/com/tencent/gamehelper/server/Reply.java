package com.tencent.gamehelper.server;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the wire replies {"result","returnCode","returnMsg","data"}. */
public final class Reply {
    private Reply() {}

    /** Success: result 0, returnCode 0; data (object, array or string) is left out when null. */
    public static JSONObject ok(Object data) throws JSONException {
        JSONObject r = fail(0, "");
        if (data != null) r.put("data", data);
        return r;
    }

    /** A business refusal: result 0 and the given returnCode and message. */
    public static JSONObject fail(int returnCode, String msg) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("result", 0);
        r.put("returnCode", returnCode);
        r.put("returnMsg", msg);
        return r;
    }

    /** Thrown by handlers (and ServerState's checks) to answer a refusal; the server turns it into {@link #fail}. */
    public static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
