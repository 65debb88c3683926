/*
 * Answers contact queries for the current role by running SQL over the local database, mostly
 * through the ContactStorage singleton. Most list methods pick related role ids from
 * RoleFriendShip or GroupMemberShip, filtered by owner and f_type, then inner-join them to Contact
 * rows, so links with no matching Contact row are dropped. A null Role binds "0" as the owner id
 * instead of failing. Besides reads, one method writes a contact row, and one enqueues
 * GroupMembersNetScene requests on NetSceneQueue.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.GroupMembersNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.List;

public class ContactManager {

    /**
     * Volatile makes the double-checked locking in getInstance work: without it, another thread
     * could see a non-null reference to a ContactManager whose construction is not finished.
     */
    private static volatile ContactManager sInstance = null;

    public static ContactManager getInstance() {
        if (sInstance == null) {
            synchronized (ContactManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Selects every linked role of any f_type. The inner query sorts the owned ids by f_order, and
     * the join then loads the full Contact row for each id.
     */
    public List<Contact> getContactByRole(Role role) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId",
                new String[]{"" + (role != null ? role.f_roleId : 0)});
    }

    public List<Contact> getFriendsByRole(Role role) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId",
                new String[]{"" + (role != null ? role.f_roleId : 0)});
    }

    /**
     * The online filter runs before LIMIT, so num caps only online friends. For example, num 5
     * returns at most five rows with nonzero f_onlineStatus. num is bound as a string that SQLite
     * applies as the limit.
     */
    public List<Contact> getOnlineFriendsByRole(Role role, int num) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId WHERE C.f_onlineStatus != 0 LIMIT ?",
                new String[]{"" + (role != null ? role.f_roleId : 0), "" + num});
    }

    public List<Contact> getOnlineFriendsByRole(Role role) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId WHERE C.f_onlineStatus != 0",
                new String[]{"" + (role != null ? role.f_roleId : 0)});
    }

    public List<Contact> getStrangersByRole(Role role) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 4 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId",
                new String[]{"" + (role != null ? role.f_roleId : 0)});
    }

    public List<Contact> getBlacklistByRole(Role role) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 5 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId",
                new String[]{"" + (role != null ? role.f_roleId : 0)});
    }

    public List<Contact> getGroupByRole(Role role) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type IN (1,2,3,6,7,9,10,11,13) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId",
                new String[]{"" + (role != null ? role.f_roleId : 0)});
    }
    /**
     * Unlike the Role-based variants, this takes the owner id directly, so there is no null
     * fallback to 0.
     */
    public List<Contact> getSmallGroupBuildByRole(long myRoleid) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type IN (1,2,7) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId",
                new String[]{"" + myRoleid });
    }

    /**
     * The placeholder is wrapped as %placeholder% for a case-insensitive substring match on
     * f_roleName. A null placeholder becomes the text "null" through string concatenation, and any
     * % or _ it contains acts as a wildcard.
     */
    public List<Contact> getSmallGroupByRole(Role role, String placeholder) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type IN (1,2,7) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_roleName LIKE ? COLLATE NOCASE",
                new String[]{"" + (role != null ? role.f_roleId : 0), "%"+placeholder+"%"});
    }

    public List<Contact> getFriendsByRole(Role role, String placeholder) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_roleName LIKE ? COLLATE NOCASE",
                new String[]{"" + (role != null ? role.f_roleId : 0), "%"+placeholder+"%"});

    }
    public List<Contact> getGroupByRole(Role role, String placeholder) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type IN (1,2,3,6,7,9,10,11,13) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_roleName LIKE ? COLLATE NOCASE",
                new String[]{"" + (role != null ? role.f_roleId : 0), "%"+placeholder+"%"});
    }

    @Nullable
    public Contact getContact(long roleId) {
        // Returns the first matching row. Null is returned both when storage gives no list and
        // when the list is empty.
        List<Contact> contacts = ContactStorage.getInstance().getSelectItemList("f_roleId = ?" , new String[]{"" + roleId});
        if (contacts != null && contacts.size() != 0){
            return contacts.get(0);
        }else {
            return null;
        }
    }

    /**
     * contacts and ships are parallel lists: index i of one pairs with index i of the other. Null
     * lists or a size mismatch return without doing anything. For each pair whose ship f_type is
     * 1, a member request is enqueued for that contact. Empty lists enqueue nothing.
     */
    public void getGroupMemberForNet(List<Contact>contacts, List<RoleFriendShip> ships, Role curRole) {
        if (contacts != null && ships != null) {
            int contactCount = contacts.size();
            int shipCount = ships.size();
            if (contactCount != shipCount) {
                return;
            } else {
                for (int i = 0; i < contactCount; ++i) {
                    Contact contact = contacts.get(i);
                    RoleFriendShip ship = ships.get(i);
                    if (ship.f_type == 1) {
                        GroupMembersNetScene netScene = new GroupMembersNetScene(curRole, contact);
                        NetSceneQueue.getInstance().enqueue(netScene);
                    }
                }
            }
        }
    }

    /**
     * Uses the same lookup as getContact but returns only the name. It returns null when no row
     * exists, and may also return null when the stored name is null.
     */
    public String getRoleNameById(long id) {
        List<Contact> contacts = ContactStorage.getInstance().getSelectItemList("f_roleId = ?" , new String[]{"" + id});

        if (contacts != null && contacts.size() != 0) {
            return contacts.get(0).f_roleName ;
        }
        return null ;
    }

    /**
     * Unlike the fixed-type queries, the caller chooses the single f_type. It is bound as a string
     * parameter.
     */
    public List<Contact> getGroupByRoleAndType(Role role, int type) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type = ? ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId ",
                new String[]{"" + (role != null ? role.f_roleId : 0), type + ""});
    }


    public List<Contact> getGroupMembersById(long groupId, String placeHolder ,int limitFrom ,int limitCount ) {
        // Builds the LIMIT clause. When both arguments are positive it uses offset,count, so 20
        // and 10 give "LIMIT 20,10": skip 20 rows, return 10. Otherwise only the count is used, so
        // 0 and 10 give "LIMIT 10", and 5 with 0 gives "LIMIT 0", which returns no rows.
        String limitNum = null;
        if(limitFrom > 0 && limitCount > 0){
            limitNum = limitFrom+","+limitCount ;
        }else {
            limitNum = limitCount+"" ;
        }
        // limitNum is built from ints only; a bound "offset,count" string is not accepted by LIMIT
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM GroupMemberShip WHERE GroupMemberShip.f_belongToGroupId = ?  AND f_type = 0 ORDER BY f_order ASC ) G INNER JOIN Contact C On C.f_roleId = G.f_roleId " +
                        " WHERE C.f_roleName  LIKE ? COLLATE NOCASE LIMIT " + limitNum,
                new String[]{"" + groupId, "%"+placeHolder+"%" });
    }


    /**
     * Returns false and writes nothing for a non-positive roleId. Otherwise it reuses the stored
     * contact when one exists, so its other fields are kept. If none exists it starts a blank one.
     * Both ids are then set before addOrUpdate saves it.
     */
    public boolean initLiveChatRoomContact(long roleId , long f_groupId2) {
        if (roleId <= 0){
            return false;
        }
        Contact contact = getContact(roleId);
        if (contact == null){
            contact = new Contact();
        }
        contact.f_roleId = roleId ;
        contact.f_groupId2 = f_groupId2;
        ContactStorage.getInstance().addOrUpdate(contact);
        return true;
    }

    /**
     * Queries the current database directly instead of going through ContactStorage. A row only
     * needs to exist, so moveToFirst returning true is enough.
     */
    public boolean isContactInGroup(long groupId, long roleId){
        boolean result = false;
        String sql = "SELECT * FROM GroupMemberShip WHERE f_belongToGroupId = ?  AND f_type = 0 AND f_roleId = ? ";
        Cursor cursor = StorageManager.getInstance().getCurDb().rawQuery(sql, new String[]{"" + groupId, "" + roleId});
        if(cursor != null && cursor.moveToFirst()){
            result = true;
        }
        // The cursor is closed whether or not a row was found, so the database cursor is released
        // on both paths.
        if(cursor != null){
            cursor.close();
        }
        return result;
    }

    public boolean isContactBelongToRole(long myRoleId, long otherRoleId) {
        boolean result = false;
        // The first argument binds to f_roleId and the second to f_belongToRoleId. Only f_type 0
        // rows count.
        String sql = "SELECT * FROM RoleFriendShip WHERE  f_roleId = ? AND f_belongToRoleId = ?  AND f_type = 0 ";
        Cursor cursor = StorageManager.getInstance().getCurDb().rawQuery(sql, new String[]{"" + myRoleId, "" + otherRoleId});
        if (cursor != null && cursor.moveToFirst()) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * @return 返回该群所有的群成员
     */
    public List<Contact> getAllMembersByGroupId(long groupId) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM GroupMemberShip WHERE GroupMemberShip.f_belongToGroupId = ?  AND f_type = 0 ORDER BY f_order ASC ) G INNER JOIN Contact C On C.f_roleId = G.f_roleId ",
                new String[]{"" + groupId});
    }

    /**
     * Keeps only contacts with f_userId above zero. The same pattern is bound twice because each ?
     * needs its own value, and it matches either f_roleName or f_userName, case-insensitively.
     */
    public List<Contact> getFriendsWithPlatformAccountByRole(Role role, String placeholder) {
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_userId > 0 AND (C.f_roleName  LIKE ? COLLATE NOCASE OR C.f_userName LIKE ? COLLATE NOCASE)",
                new String[]{"" + (role != null ? role.f_roleId : 0), "%" + placeholder +"%" , "%" + placeholder +"%"});
    }

    public List<Contact> getGroupMembersWithAppAccountByIdExceptRoleId(long gId, long exceptRoleId, String placeHolder) {
        // The parameters bind in order: group id, excluded role id, then the name pattern twice.
        // Members with f_userId above zero are returned except the excluded role. No LIMIT
        // applies.
        return ContactStorage.getInstance().rawQueryItemList("SELECT C.* FROM (SELECT f_roleId FROM GroupMemberShip WHERE GroupMemberShip.f_belongToGroupId = ?  AND f_type = 0 ORDER BY f_order ASC ) G INNER JOIN Contact C On C.f_roleId = G.f_roleId " +
                        " WHERE C.f_userId > 0 AND C.f_roleId != ? AND (C.f_roleName  LIKE ? COLLATE NOCASE OR C.f_userName LIKE ? COLLATE NOCASE)",
                new String[]{"" + gId, "" + exceptRoleId ,"%" + placeHolder +"%" , "%" + placeHolder +"%"});
    }

    public List<Contact> getGroupByParentGroupId(long parentGroupId){
       // Filters on f_parentGroupId through storage's own selection, with no join and no f_type
       // filter.
       return ContactStorage.getInstance().getSelectItemList("f_parentGroupId = ?", new String[]{parentGroupId + ""});
    }
}
