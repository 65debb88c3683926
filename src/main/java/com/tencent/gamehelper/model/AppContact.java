/*
 * Holds a platform user's profile, filled from a user-info JSON reply by initFromJson; the fields
 * mirror the reply's keys.
 */
package com.tencent.gamehelper.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A platform user (the app account, not a game role).
 */
public class AppContact {
    public long f_userId;
    public String f_nickname;
    public String f_avatar;
    /**
     * Holds the JSON array text of the reply's "avatars", or "" when the reply has none.
     */
    public String f_avatars;
    public int f_sex;
    /** 1 when the user shares the location. */
    public int f_location;
    public String f_sign;
    /** The home page counts: followers, visits today and in all. */
    public int f_followed;
    public int f_todayNum;
    public int f_totalNum;
    /** The user's main game role, 0 when none. */
    public long f_mainRoleId;

    /** The contact from a user-info reply, or null when there is none. */
    public static AppContact initFromJson(long userId, JSONObject data) {
        if (data == null) {
            return null;
        }
        AppContact contact = new AppContact();
        // When the reply has no "userId", the id passed in is used instead, so the contact always
        // has an id.
        contact.f_userId = data.optLong("userId", userId);
        // Missing text keys become "" through optString, and missing numbers become 0. A contact
        // is therefore never left with a null name, avatar or sign.
        contact.f_nickname = data.optString("nickname");
        contact.f_avatar = data.optString("avatar");
        JSONArray avatars = data.optJSONArray("avatars");
        // The array is kept as JSON text rather than parsed, so readers must parse it again to get
        // the separate avatars.
        contact.f_avatars = avatars == null ? "" : avatars.toString();
        contact.f_sex = data.optInt("sex");
        contact.f_location = data.optInt("location");
        contact.f_sign = data.optString("sign");
        contact.f_followed = data.optInt("followed");
        contact.f_todayNum = data.optInt("todayNum");
        contact.f_totalNum = data.optInt("totalNum");
        contact.f_mainRoleId = data.optLong("mainRoleId");
        return contact;
    }
}
