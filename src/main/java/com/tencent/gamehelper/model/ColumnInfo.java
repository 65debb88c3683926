/*
 * Holds a column's details and the user's subscription state, built from a server JSON object by
 * parseColumnInfo. It is Serializable so it can be passed between screens.
 */
package com.tencent.gamehelper.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A column (an author's subscribable series of information items), and whether the user has
 * subscribed to it.
 */
public class ColumnInfo implements Serializable {
    /**
     * The value is fixed, so instances serialized earlier still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public long f_columnId;
    public String f_name;
    public String f_icon;
    public String f_desc;
    public String f_tag;
    /** The number of subscribers. */
    public int f_subTotal;
    public boolean f_isSubscribed;
    /** The author's user id; 0 when the column has no author page. */
    public long f_userId;
    /** How the author's home page opens. */
    public int f_jumpType;

    public static ColumnInfo parseColumnInfo(JSONObject json) {
        ColumnInfo info = new ColumnInfo();
        // Every key is optional. A missing number or flag becomes 0 or false, and a missing text
        // becomes "". A column sent without an id therefore gets f_columnId 0.
        info.f_columnId = json.optLong("columnId");
        info.f_name = json.optString("name");
        info.f_icon = json.optString("icon");
        info.f_desc = json.optString("desc");
        info.f_tag = json.optString("tag");
        info.f_subTotal = json.optInt("subTotal");
        // This is the subscription state at read time; it changes only when the object is rebuilt
        // or set directly.
        info.f_isSubscribed = json.optBoolean("isSubscribed");
        info.f_userId = json.optLong("userId");
        info.f_jumpType = json.optInt("jumpType");
        return info;
    }
}
