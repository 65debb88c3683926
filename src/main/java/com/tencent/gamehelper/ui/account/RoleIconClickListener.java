/*
 * A default method does all the work. It forwards the role data only when the implementer is a
 * BaseRoleCardFragment whose dataListener also implements RoleSelectListener, and does nothing
 * otherwise.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.ui.personhomepage.RoleSelectListener;

import org.json.JSONObject;

/**
 * A role card panel that hears taps on the icon of the signed-in user's own role: the panel's host
 * lets the user choose that role's picture.
 */
public interface RoleIconClickListener {

    default void onIconClick(JSONObject roleData) {
        if (this instanceof BaseRoleCardFragment) {
            RoleCardListener host = ((BaseRoleCardFragment) this).dataListener;
            if (host instanceof RoleSelectListener) {
                ((RoleSelectListener) host).onRoleItemSelected(roleData);
            }
        }
    }
}
