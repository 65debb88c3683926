/*
 * Parses an action description into three fields. openParam is never null after construction,
 * which GameJumpHelper relies on when it iterates the keys.
 */
package com.tencent.gamehelper.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action that a tap runs: {actionType, targetClass, openParam}, given as a JSON object or its text
 * (text that is not a JSON object throws IllegalArgumentException).
 */
public class ActionParam {
    public int actionType;
    public String targetClass;
    public JSONObject openParam;

    public ActionParam(Object action) {
        try {
            // A non-JSONObject argument is turned into text first. A null argument becomes the
            // text "null", which fails to parse and ends in IllegalArgumentException.
            JSONObject json = action instanceof JSONObject ? (JSONObject) action : new JSONObject(String.valueOf(action));
            actionType = json.optInt("actionType");
            targetClass = json.optString("targetClass", null);
            openParam = json.optJSONObject("openParam");
            // openParam may arrive as a nested object or as JSON text. A missing or empty value
            // yields an empty object, while text that is not a JSON object throws.
            if (openParam == null) {
                String param = json.optString("openParam", "");
                openParam = param.length() > 0 ? new JSONObject(param) : new JSONObject();
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
