/*
 * A single callback that a role list calls on each tap; implementers must check the item's runtime
 * type before using it.
 */
package com.tencent.gamehelper.ui.rolecard;

/**
 * Hears taps on a role of a card's role list: the item (the role's card JSON text, an AddRoleItem,
 * or a role id) and its position in the list.
 */
public interface RoleItemClickListener {
    void onRoleItemClick(Object item, int position);
}
