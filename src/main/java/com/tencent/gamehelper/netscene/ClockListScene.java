/*
 * Request for a user's clock list. The user id is posted to /user/clocklist, and the reply goes
 * unprocessed to the caller's callback.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's game clocks (reminders); the caller turns each into an alarm.
 */
public class ClockListScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public ClockListScene(long userId) {
        params.put("userId", userId);
    }

    @Override
    protected String getPath() {
        return "/user/clocklist";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
