/*
 * Fetches the group list for one role from /game/groups and stores each group as a contact plus a
 * role relation. It then deletes that role's stored small-group relations that are missing from
 * the reply, and asks ContactManager to fetch members for the groups. Parameters come from the
 * current platform account and the given role, and the role is kept for handling the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器获取群列表和对应群成员
 */

public class GroupListNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    private Role role;

    public GroupListNetScene(Role role) {
        this.role = role;
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", info.userId);
        params.put("token", info.token);
        params.put("gameId", role.f_gameId);
        params.put("uin", role.f_uin);
        params.put("areaId", role.f_areaId);
        params.put("serverId", role.f_serverId);
        params.put("roleId", role.f_roleId);
        params.put("apiVersion", 3);
    }

    @Override
    protected String getPath() {
        return "/game/groups";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int code, int subCode, String msg, JSONObject object) {
        // A nonzero code or subCode returns before anything is stored or deleted.
        if (code != 0 || subCode != 0) {
            return 0;
        }
        ArrayList<Contact> groups = new ArrayList<>();
        ArrayList<RoleFriendShip> ships = new ArrayList<>();
        JSONArray items = object.optJSONArray("data");
        if (items != null) {
            int l = items.length();
            for (int i = 0; i < l; ++i) {
                try {
                    JSONObject item = items.getJSONObject(i);
                    Contact group = Contact.parseGroupContact(item);
                    if(group != null) {
                        groups.add(group);

                        RoleFriendShip ship = RoleFriendShip.getGroupShip(group, this.role.f_roleId, true);
                        // The relation's order is the index in the server array, so the saved
                        // relations keep the server's group order.
                        ship.f_order = i;
                        ships.add(ship);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ContactStorage.getInstance().addOrUpdateList(groups);
            RoleFriendShipStorage.getInstance().addOrUpdateList(ships);

            //删除旧的关系
            Set<String> existRoleFriendSet = new HashSet<>();
            // If the reply array is empty, the key set is empty too, so every stored small-group
            // relation except type 8 ones is deleted.
            List<RoleFriendShip> removeList = new ArrayList<>();
            for(RoleFriendShip frienShip: ships){
                // The key is the relation's f_roleId and f_belongToRoleId joined by an underscore,
                // e.g. 1001 and 42 give "1001_42"; stored relations with a matching key are kept.
                existRoleFriendSet.add(frienShip.f_roleId + "_" + frienShip.f_belongToRoleId);
            }

            List<RoleFriendShip> smallGroupRoleFriendShips = RoleFriendShipManager.getInstance().getSmallGroupByRole(role.f_roleId);
            for(RoleFriendShip friendShip : smallGroupRoleFriendShips){
                // A stored relation is deleted only if its key is absent from the reply and its
                // f_type is not 8, so type 8 relations are always kept.
                if(!existRoleFriendSet.contains(friendShip.f_roleId + "_" + friendShip.f_belongToRoleId)
                        && friendShip.f_type != 8){
                    removeList.add(friendShip);
                }
            }

            if(removeList.size() > 0){
                RoleFriendShipStorage.getInstance().delList(removeList);
            }

            //获取群成员
            ContactManager.getInstance().getGroupMemberForNet(groups, ships, role);
        }
        return 0;
    }
}
