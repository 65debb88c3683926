/*
 * Built with the signed-in account's userId and token plus a role and an openId, it requests that
 * role's friends. handleResponse parses each entry into a Contact and builds a matching type-0
 * RoleFriendShip owned by the role. It then compares the role's stored type-0 relations with the
 * reply's ids to find the stale ones. Contacts are saved first, stale relations are deleted next,
 * and the new relations are written last.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetches the friends of one of the user's roles and stores them as the role's friend relations
 * (type 0) in the server's order; the role's friend relations that the reply no longer lists are
 * deleted.
 */
public class NetSceneRoleFriend extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Kept apart from params so handleResponse can set f_belongToRoleId and filter the stored
     * relations without reading the map back.
     */
    private final long roleId;

    public NetSceneRoleFriend(long roleId, String openId) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("roleId", roleId);
        params.put("openId", openId);
        this.roleId = roleId;
    }

    @Override
    protected String getPath() {
        return "/game/rolefriends";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("data");
        // An error, or data that isn't an array, returns errCode and leaves stored contacts and
        // relations as they were. An empty array instead deletes every type-0 relation of the
        // role.
        if (errCode != 0 || errType != 0 || array == null) {
            return errCode;
        }
        List<Contact> friends = new ArrayList<Contact>();
        List<RoleFriendShip> ships = new ArrayList<RoleFriendShip>();
        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < array.length(); i++) {
            Contact friend = Contact.parseContact(array.optJSONObject(i));
            // An entry that parseContact rejects is skipped, so its id counts as absent and its
            // stored relation is treated as stale.
            if (friend == null) {
                continue;
            }
            RoleFriendShip ship = new RoleFriendShip();
            ship.f_roleId = friend.f_roleId;
            ship.f_belongToRoleId = roleId;
            ship.f_type = 0;
            // f_order is the index in the reply, not in the kept list, so a skipped entry leaves a
            // gap; e.g. with entry 1 unparsable, the orders are 0 and 2.
            ship.f_order = i;
            friends.add(friend);
            ships.add(ship);
            ids.add(friend.f_roleId);
        }
        List<RoleFriendShip> stale = new ArrayList<RoleFriendShip>();
        // Only relations owned by this role with f_type 0 are examined; the role's relations of
        // other types are kept.
        for (RoleFriendShip ship : RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_type = 0", new String[]{String.valueOf(roleId)})) {
            if (!ids.contains(ship.f_roleId)) {
                stale.add(ship);
            }
        }
        ContactStorage.getInstance().addOrUpdateList(friends);
        if (!stale.isEmpty()) {
            // Only ids missing from the reply are deleted, and this runs before the save, so a
            // friend who is still listed is updated in place and not removed.
            RoleFriendShipStorage.getInstance().delList(stale);
        }
        RoleFriendShipStorage.getInstance().addOrUpdateList(ships);
        return 0;
    }
}
