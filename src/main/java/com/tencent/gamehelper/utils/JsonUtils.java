package com.tencent.gamehelper.utils;

import org.json.JSONObject;

/**
 * Reading values from the server's JSON, which sends numbers as numbers or as text.
 */
public class JsonUtils {

    /** The value as a long; 0 when it is absent or not a number. */
    public static long getLong(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
