/*
 * Reads one league event from its JSON object.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import org.json.JSONObject;

/**
 * A league event of the information header: its name, what it says now (e.g. the match time or
 * the score), and the action that a tap runs.
 */
public class LeagueModelItem {
    public String name;
    public String desc;
    public JSONObject action;

    public LeagueModelItem(JSONObject json) {
        // optString gives an empty string for a missing key, so name and desc are never null.
        // action is null when absent, and a tap then does nothing.
        name = json.optString("name");
        desc = json.optString("desc");
        action = json.optJSONObject("action");
    }
}
