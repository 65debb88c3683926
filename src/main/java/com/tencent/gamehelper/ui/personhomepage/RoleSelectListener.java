/*
 * Callbacks for a role picked on a card, each given the role as a JSON object.
 */
package com.tencent.gamehelper.ui.personhomepage;

import org.json.JSONObject;

/**
 * Hears the choice of one of the signed-in user's roles ({"roleId": ...}), for example to give it
 * a picture.
 */
public interface RoleSelectListener {
    void onRoleSelected(JSONObject role);

    /** A role's icon was tapped on its card. */
    void onRoleItemSelected(JSONObject role);
}
