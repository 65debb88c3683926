/*
 * Requests one group's details from /game/groupinfo and writes the result to local storage. With
 * the one-argument constructor, handleResponse only stores the group contact, and only if info has
 * a positive groupId. The three-argument constructor also sets withMembers, so the reply's info
 * object is saved first, which sets groupContact and groupShip. The members array is saved after
 * that and reuses those two fields for each member's relation. Both paths return 0 whatever the
 * reply holds, and stop without storing anything on a nonzero code or subCode or a missing data
 * object.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoNetScene extends BaseNetScene {

    /**
     * Request parameters returned by getParams; userId falls back to an empty string when no
     * platform account is available.
     */
    private Map<String, Object> params = new HashMap<>();
    private long selfRoleId;
    private boolean isChatGroup;
    private boolean withMembers;
    /**
     * Self role's relation to the group, built in saveGroupInfo and written by saveGroupMembers
     * only when the self role appears in the member list.
     */
    private RoleFriendShip groupShip;
    /**
     * Set only by the three-argument constructor; the one-argument path leaves it 0 and never
     * reads it.
     */
    private long groupId;
    /**
     * Parsed group contact from saveGroupInfo, passed to getGroupShip for other members; it stays
     * null if info is missing or has no positive groupId.
     */
    private Contact groupContact;

    public GroupInfoNetScene(long groupId) {
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo == null) {
            params.put("userId", "");
        } else {
            params.put("userId", platformAccountInfo.userId);
        }
        params.put("groupId", groupId);
        this.withMembers = false;
    }

    public GroupInfoNetScene(long groupId, long selfRoleId, boolean isChatGroup) {
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.selfRoleId = selfRoleId;
        if (platformAccountInfo == null) {
            params.put("userId", "");
        } else {
            params.put("userId", platformAccountInfo.userId);
        }
        params.put("groupId", groupId);
        this.groupId = groupId;
        this.isChatGroup = isChatGroup;
        this.withMembers = true;
    }

    @Override
    protected String getPath() {
        return "/game/groupinfo";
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
        JSONObject jsonObject = object.optJSONObject("data");
        if (jsonObject == null) {
            return 0;
        }
        // saveGroupInfo must run first because saveGroupMembers reads the groupContact and
        // groupShip that it sets.
        if (withMembers) {
            JSONObject InfoObj = jsonObject.optJSONObject("info");
            JSONArray membersArr = jsonObject.optJSONArray("members");
            saveGroupInfo(InfoObj);
            saveGroupMembers(membersArr);
        } else {
            JSONObject InfoObj = jsonObject.optJSONObject("info");
            if (InfoObj != null && InfoObj.optLong("groupId") > 0) {
                Contact groupContact = Contact.parseGroupContact(InfoObj);
                ContactStorage.getInstance().addOrUpdate(groupContact);
            }
        }
        return 0;
    }

    /**
     * 保存群信息
     */
    private void saveGroupInfo(JSONObject groupObj) {
        // A missing info object or a groupId of 0 or less returns before groupContact and
        // groupShip are assigned.
        if(groupObj == null || groupObj.optLong("groupId") <= 0){
            return;
        }

        try {
            groupContact = Contact.parseGroupContact(groupObj);
            groupShip = RoleFriendShip.getGroupShip(groupContact, selfRoleId, isChatGroup);
            ContactStorage.getInstance().addOrUpdate(groupContact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存群成员
     */
    private void saveGroupMembers(JSONArray memberArr) {
        if(memberArr == null || memberArr.length() == 0){
            return;
        }

        List<Contact> memberContactList = new ArrayList<>();
        List<GroupMemberShip> memberShipList = new ArrayList<>();
        GroupMemberShip membership;
        RoleFriendShip friendShip;
        int length = memberArr.length();
        for(int i = 0; i < length; i++){
            try {
                JSONObject memberObj = memberArr.getJSONObject(i);
                Contact contact = Contact.parseContact(memberObj);

                if(contact == null){
                    continue;
                }
                memberContactList.add(contact);

                //群成员
                membership = new GroupMemberShip();
                membership.f_roleId = contact.f_roleId;
                membership.f_belongToGroupId = groupId;
                // Order is the index in the server array, so skipped or failed entries leave gaps,
                // e.g. a null contact at index 1 gives orders 0 and 2.
                membership.f_order = i;
                membership.f_type = 0;
                memberShipList.add(membership);

                // Other members that are also one of this account's roles get their own relation
                // to the group; the self role reuses groupShip; members not among the account's
                // roles get only the membership row.
                if (RoleManager.getInstance().containsRole(contact.f_roleId) && contact.f_roleId != selfRoleId) {
                    //其他成员好友关系
                    friendShip = RoleFriendShip.getGroupShip(groupContact, contact.f_roleId, isChatGroup);
                    RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                } else if(contact.f_roleId == selfRoleId){
                    //自己群关系
                    RoleFriendShipStorage.getInstance().addOrUpdate(groupShip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //群关系及群成员
        GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(groupId, memberContactList, memberShipList);
    }
}
