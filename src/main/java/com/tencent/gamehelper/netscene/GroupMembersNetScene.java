/*
 * Fetches one group's members and their online state from /game/groupmembers. It stores them as
 * contacts with membership rows and writes an online count into the group contact that was passed
 * in. The group's f_roleId serves as its group id, both in the request and in every membership
 * row. Each member's team position is merged into the per-group JSON already stored for that
 * contact.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器获取群成员和在线状态
 */

public class GroupMembersNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    private Contact group;

    /**
     * Both role and group are dereferenced here; only the group is kept, because reply handling
     * needs its id and updates its count string.
     */
    public GroupMembersNetScene(Role role, Contact group) {
        this.group = group;
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", info.userId);
        params.put("token", info.token);
        params.put("gameId", role.f_gameId);
        params.put("areaId", role.f_areaId);
        params.put("serverId", role.f_serverId);
        params.put("groupType", group.f_groupType);
        params.put("groupId", group.f_roleId);
        params.put("apiVersion", 2);
    }

    @Override
    protected String getPath() {
        return "/game/groupmembers";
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
        List<Contact> memberContactList = new ArrayList<>();
        List<GroupMemberShip> memberShipList = new ArrayList<>();
        GroupMemberShip membership;
        // Counts members whose f_onlineStatus has any nonzero value.
        int onLineCount = 0;
        JSONArray items = object.optJSONArray("data");
        if (items != null) {
            int l = items.length();
            for (int i = 0; i < l; ++i) {
                try {
                    JSONObject item = items.getJSONObject(i);
                    Contact contact = Contact.parseContact(item);
                    if (contact == null) {
                        continue;
                    }
                    if (contact.f_onlineStatus != 0) {
                        onLineCount++;
                    }

                    JSONObject teamPosJson;
                    // f_teamPosData is a JSON object keyed by group id, so one contact can hold a
                    // position per group. Entries for other groups are kept (from the stored
                    // contact) and only this group's key is set.
                    Contact stored = ContactManager.getInstance().getContact(contact.f_roleId);
                    if(stored == null || TextUtils.isEmpty(stored.f_teamPosData)){
                        teamPosJson = new JSONObject();
                    }
                    else{
                        teamPosJson = new JSONObject(stored.f_teamPosData);
                    }
                    // The key is the group id as a string, e.g. group 555 with pos "2" adds
                    // "555":"2"; a missing pos stores an empty string.
                    teamPosJson.put("" + group.f_roleId, item.optString("pos"));
                    contact.f_teamPosData = teamPosJson.toString();
                    memberContactList.add(contact);

                    membership = new GroupMemberShip();
                    membership.f_roleId = contact.f_roleId;
                    membership.f_belongToGroupId = group.f_roleId;
                    // Order is the server array index, so skipped entries leave gaps.
                    membership.f_order = i;
                    membership.f_type = 0;
                    memberShipList.add(membership);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whenever the data array exists, even if every entry was skipped, in which case
            // it is passed empty lists.
            GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(group.f_roleId, memberContactList, memberShipList);

            // Only the in-memory group object changes, e.g. 3 online members give "3人在线"; nothing
            // here saves it.
            group.f_friendGroupCountStr = "" + onLineCount + "人在线";
        }
        return 0;
    }
}
