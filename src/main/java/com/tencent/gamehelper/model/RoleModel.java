/*
 * Card-view form of a Role. The from method copies the role's fields into a new model and adds the
 * stored card JSON and a combined area-and-server label. The boolean flags mark placeholder cards
 * and track the state of the grade animation.
 */
package com.tencent.gamehelper.model;

/**
 * A role as a role card shows it: the role, its card data (roleCardJSon, the card reply
 * {"data": {...}}) and the card's place holders.
 */
public class RoleModel extends Role {
    /** The "no role" card of a game without roles. */
    public boolean isNoRole;
    /** A blank card that pads a short list for the cycling pager. */
    public boolean isDecorcated;
    /** The "add role" card. */
    public boolean isAddRole;
    public String roleCardJSon;
    public String areaServer;
    public boolean isGradeAnimShowing;
    public boolean haveShowGradeAnim;

    /** A card model of the role, with the stored card data when there is one. */
    public static RoleModel from(Role role, String roleCardJSon) {
        // Not every Role field is copied: f_openId, f_common, f_stringLevel and f_roleJob keep
        // their default values.
        RoleModel model = new RoleModel();
        model.f_roleId = role.f_roleId;
        model.f_roleName = role.f_roleName;
        model.f_roleIcon = role.f_roleIcon;
        model.f_roleDesc = role.f_roleDesc;
        model.f_gameId = role.f_gameId;
        model.f_gameName = role.f_gameName;
        model.f_uin = role.f_uin;
        model.f_accountType = role.f_accountType;
        model.f_isMainRole = role.f_isMainRole;
        model.f_receive = role.f_receive;
        model.f_vest = role.f_vest;
        model.f_order = role.f_order;
        model.f_areaId = role.f_areaId;
        model.f_serverId = role.f_serverId;
        model.f_areaName = role.f_areaName;
        model.f_serverName = role.f_serverName;
        model.f_chatGroupList = role.f_chatGroupList;
        model.f_battleGroupId = role.f_battleGroupId;
        // Null names become empty strings, so the space is always present; for example, area "A"
        // with no server gives "A ".
        model.areaServer = (role.f_areaName == null ? "" : role.f_areaName) + " "
                + (role.f_serverName == null ? "" : role.f_serverName);
        // Kept exactly as given, so the value is null when the caller has no stored card.
        model.roleCardJSon = roleCardJSon;
        return model;
    }
}
