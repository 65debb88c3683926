/*
 * Queries AppFriendShipStorage for the relation between two user ids and compares its f_type with
 * the constants. A blacklisted user is neither a friend nor a stranger, and having no relation
 * counts as a stranger.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import java.util.List;

/**
 * The signed-in user's relations to other platform users. f_type 0 friend, 1 stranger (a chat
 * without friendship), 2 ended, 3 blacklisted.
 */
public class AppFriendShipManager {
    public static final int TYPE_FRIEND = 0;
    public static final int TYPE_STRANGER = 1;
    public static final int TYPE_ENDED = 2;
    public static final int TYPE_BLACKLIST = 3;
    private static final AppFriendShipManager instance = new AppFriendShipManager();

    public static AppFriendShipManager getInstance() {
        return instance;
    }

    /** The relation of selfUserId to userId, or null when there is none. */
    public AppFriendShip getShip(long userId, long selfUserId) {
        List<AppFriendShip> list = AppFriendShipStorage.getInstance().getSelectItemList(
                "f_userId = ? AND f_belongToUserId = ?", new String[]{String.valueOf(userId), String.valueOf(selfUserId)});
        // Returns the first matching row, so each pair is expected to have at most one relation.
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean isAppFriend(long userId, long selfUserId) {
        AppFriendShip ship = getShip(userId, selfUserId);
        return ship != null && ship.f_type == TYPE_FRIEND;
    }

    public boolean isAppBlacklist(long userId, long selfUserId) {
        AppFriendShip ship = getShip(userId, selfUserId);
        return ship != null && ship.f_type == TYPE_BLACKLIST;
    }

    /** No relation, a stranger chat or an ended friendship. */
    public boolean isAppStranger(long userId, long selfUserId) {
        AppFriendShip ship = getShip(userId, selfUserId);
        // For example, no row, type 1 or type 2 all give true, while types 0 and 3 give false.
        return ship == null || ship.f_type == TYPE_STRANGER || ship.f_type == TYPE_ENDED;
    }

    /** The friends of selfUserId. */
    public List<AppFriendShip> getAppFriendShipByUserId(long selfUserId) {
        // Returns only TYPE_FRIEND rows owned by selfUserId; strangers and the blacklist are left
        // out.
        return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND f_type = ?",
                new String[]{String.valueOf(selfUserId), String.valueOf(TYPE_FRIEND)});
    }
}
