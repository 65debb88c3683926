/*
 * Null-tolerant reading of numbers from JSON fields and texts, plus one shared Random.
 */
package com.tencent.gamehelper.utils;

import org.json.JSONObject;

import java.util.Random;

/**
 * Helpers for the server's JSON, and the random numbers that the packets carry.
 */
public class JsonUtils {
    public static final Random random = new Random();

    /** The field as a long, also when it is sent as text; 0 when absent or unreadable. */
    public static long getLong(JSONObject json, String name) {
        // optLong also parses numeric strings and gives 0 for an absent field.
        return json == null ? 0 : json.optLong(name);
    }

    /** The text as a long; 0 when it is none. */
    public static long parseLong(String text) {
        try {
            // Catching every exception covers a null text, which fails in trim, as well as text
            // that is no number.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
