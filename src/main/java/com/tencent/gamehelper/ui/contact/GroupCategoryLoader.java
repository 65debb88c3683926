/*
 * Turns the role's stored small groups into ContactCategory objects for GroupCategoryManager.load.
 * The role's relation record with each group decides the category type, and the manager later uses
 * that type to pick a member provider.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the group tab's categories from local storage: the role's small groups (relation types 1,
 * 2 and 7) in their order; an in-game group (relation type 1) is a type 1 category, the others
 * type 2.
 */
public class GroupCategoryLoader {

    public List<ContactCategory> load(Role role) {
        List<ContactCategory> categories = new ArrayList<ContactCategory>();
        // A null role gives an empty list, never null, so callers can loop over the result without
        // checking.
        if (role == null) {
            return categories;
        }
        for (Contact group : ContactManager.getInstance().getSmallGroupBuildByRole(role.f_roleId)) {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, group.f_roleId);
            ContactCategory category = new ContactCategory();
            category.con = group;
            // A group with no relation record is type 2, like every relation type other than 1.
            // Example: f_type 7 gives 2, f_type 1 gives 1.
            category.type = ship != null && ship.f_type == 1 ? 1 : 2;
            categories.add(category);
        }
        return categories;
    }
}
