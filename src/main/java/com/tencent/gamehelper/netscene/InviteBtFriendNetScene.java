/*
 * Sends an invitation to /game/invitebtfriend and, on success, records it as a local message. One
 * constructor invites a person, identified by user id or role id, into a group; the other invites
 * a small group. The constructor keeps the sender and target ids in fields, and handleResponse
 * checks code, subCode and the data object before passing those fields to the static
 * saveInviteMessage. That method builds a MsgInfo from the reply's messageId, links and time and
 * writes it with MsgStorage.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviteBtFriendNetScene extends BaseNetScene {

    private long inviteGroupId;
    private long fromUserId;
    private long fromRoleId;
    private long toUserId;
    private long toRoleId;
    /**
     * Selects the branch taken in saveInviteMessage; each constructor overwrites it.
     */
    private int inviteType = TYPE_FRIEND;
    public static String inviteSceneKey = "INVITESCENE_KEY";
    public static int TYPE_FRIEND = 0;
    public static int TYPE_GROUP = 1;

    private Map<String, Object> params = new HashMap<>();

    /**
     * 邀请朋友
     */
    public InviteBtFriendNetScene(long groupId, long fromUserId, long fromRoleId, long toUserId, long toRoleId) {
        this.inviteType = TYPE_FRIEND;
        params.put("roleId", fromRoleId);
        params.put("groupId", groupId);
        // toUserId wins when both ids are positive; if neither is positive, the request carries no
        // invitee key.
        if (toUserId > 0) {
            params.put("inviteUserId", toUserId);
        }
        else if(toRoleId > 0){
            params.put("inviteRoleId", toRoleId);
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);

        // Kept for saveInviteMessage, which picks the message type from which of these ids are
        // positive.
        this.fromUserId = fromUserId;
        this.fromRoleId = fromRoleId;
        this.toUserId = toUserId;
        this.toRoleId = toRoleId;
    }

    /**
     * 邀请小群
     */
    public InviteBtFriendNetScene(long groupId, long roleId, long inviteGroupId) {
        this.inviteType = TYPE_GROUP;
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        params.put("inviteGroupId", inviteGroupId);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);

        // toUserId and toRoleId stay 0 here; the group branch of saveInviteMessage does not read
        // them.
        this.fromRoleId = roleId;
        this.inviteGroupId = inviteGroupId;
    }

    @Override
    protected String getPath() {
        return "/game/invitebtfriend";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int code, int subCode, String msg, JSONObject object) {
        if (code != 0 || subCode != 0) {
            return 0;
        }
        if (object == null) {
            return 0;
        }
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            return 0;
        }
        saveInviteMessage(data, inviteType, fromUserId, fromRoleId, toUserId, toRoleId, inviteGroupId);
        return 0;
    }

    /**
     * Static, with all state passed in, so it can be called without an instance. A null data
     * object stores nothing, and so does an inviteType other than the two constants.
     */
    public static void saveInviteMessage(JSONObject data, int inviteType, long fromUserId, long fromRoleId, long toUserId, long toRoleId, long inviteGroupId){
        if (data != null) {
            if (inviteType == TYPE_FRIEND) {
                MsgInfo msgInfo = new MsgInfo();
                // The first matching pair decides, e.g. fromUserId 7, toUserId 0, toRoleId 9 gives
                // type 4; if no pair matches, f_msgType keeps the value MsgInfo starts with.
                if (fromUserId > 0 && toUserId > 0) {
                    msgInfo.f_msgType = 1;
                } else if (fromUserId > 0 && toRoleId > 0) {
                    msgInfo.f_msgType = 4;
                } else if (fromRoleId > 0 && toUserId > 0) {
                    msgInfo.f_msgType = 5;
                } else if (fromRoleId > 0 && toRoleId > 0) {
                    msgInfo.f_msgType = 0;
                }
                msgInfo.f_fromUserId = fromUserId;
                msgInfo.f_toUserId = toUserId;
                msgInfo.f_fromRoleId = fromRoleId;
                msgInfo.f_toRoleId = toRoleId;
                msgInfo.f_type = 17;
                msgInfo.f_from = 2;
                // The server message id, link text and time come from the reply's data object.
                msgInfo.f_svrId = JsonUtils.getLong(data, "messageId");
                msgInfo.f_emojiLinks = data.optString("links");
                msgInfo.f_createTime = JsonUtils.getLong(data, "time");

                Role role = RoleManager.getInstance().getRoleByRoleId(fromRoleId);
                AppContact myAppContact = AppContactManager.getInstance().getMySelfContact();
                // Role details are filled only when fromRoleId matches a role known to
                // RoleManager; app account details are added only when that role also has f_vest
                // 0.
                if(role != null){
                    MsgInfo.initRoleInfoByRole(msgInfo, role);
                }
                if(myAppContact != null
                        && role != null
                        && role.f_vest == 0){
                    MsgInfo.initAppInfoByAppContact(msgInfo, myAppContact);
                }
                MsgStorage.getInstance().addOrUpdate(msgInfo);
            } else if (inviteType == TYPE_GROUP) {
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.f_msgType = 0;
                msgInfo.f_fromRoleId = fromRoleId;
                msgInfo.f_groupId = inviteGroupId;
                msgInfo.f_type = 17;
                msgInfo.f_from = 2;
                msgInfo.f_svrId = JsonUtils.getLong(data, "messageId");
                msgInfo.f_emojiLinks = data.optString("links");
                msgInfo.f_createTime = JsonUtils.getLong(data, "time");

                Role role = RoleManager.getInstance().getRoleByRoleId(fromRoleId);
                // The invited group's stored contact and the sender's relation to it decide how
                // the sender is shown.
                Contact contact = ContactManager.getInstance().getContact(inviteGroupId);
                RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(fromRoleId, inviteGroupId);
                AppContact myAppContact = AppContactManager.getInstance().getMySelfContact();
                if(myAppContact != null
                        && role != null
                        && role.f_vest == 0){
                    MsgInfo.initAppInfoByAppContact(msgInfo, myAppContact);
                }
                // Rank, host type and sender details are set only when the group contact is
                // stored: chat groups take the group's info, and others take the role's info if
                // the role is known.
                if (contact != null) {
                    msgInfo.f_fromRoleRank = contact.f_fromRoleRank;
                    msgInfo.f_hostType = contact.f_hostType;
                    if(roleFriendShip != null && RoleFriendShip.isChatGroup(roleFriendShip)){
                        MsgInfo.initRoleInfoByGroup(msgInfo, contact);
                    }
                    else if(role != null){
                        MsgInfo.initRoleInfoByRole(msgInfo, role);
                    }
                }
                MsgStorage.getInstance().addOrUpdate(msgInfo);
            }
        }
    }

}
