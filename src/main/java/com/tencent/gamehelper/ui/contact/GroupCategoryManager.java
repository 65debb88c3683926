/*
 * Holds the group tab's state between reads. The loader and role set here decide what load reads,
 * and the keyword decides what filterCategories keeps. categoryMap holds one provider per type,
 * shared by every category of that type. Callers set the loader, role and keyword first, then call
 * load, then filter; until load runs the category list is empty.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group tab's categories for a role (read by the loader) and, by category type, the
 * providers of their members: 1 the stored members, 2 the members page by page.
 */
public class GroupCategoryManager {
    private GroupCategoryLoader loader;

    private Role role;

    private String keyword = "";

    /**
     * Replaced on each load, not changed in place, so a list handed out earlier by getCategories
     * keeps the old categories.
     */
    private List<ContactCategory> categories = new ArrayList<ContactCategory>();

    private final Map<Integer, ContactListProvider> categoryMap = new HashMap<Integer, ContactListProvider>();

    /**
     * Both providers live as long as the manager; every type 1 category shares the first and every
     * type 2 category the second.
     */
    public GroupCategoryManager() {
        categoryMap.put(1, new ContactListProvider(false));
        categoryMap.put(2, new ContactListProvider(true));
    }

    public void setLoader(GroupCategoryLoader loader) {
        this.loader = loader;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /** The keyword that filterCategories looks for. */
    public void setKeyword(String keyword) {
        // null becomes an empty string, so filterCategories can call toLowerCase on it without a
        // check.
        this.keyword = keyword == null ? "" : keyword;
    }

    /**
     * Reads the role's categories again. A group keeps the online count ("N人在线") that its
     * members' download put on the category shown before.
     */
    public void load() {
        // Without a loader the categories become empty.
        List<ContactCategory> loaded = loader != null ? loader.load(role) : new ArrayList<ContactCategory>();
        for (ContactCategory category : loaded) {
            // Each new category is compared with every old one by group role id. Example: if the
            // old category for group 42 showed a count string, the newly read group 42 gets that
            // string in place of its own.
            for (ContactCategory old : categories) {
                // A category without a group contact is never matched, so it keeps whatever the
                // loader read.
                if (old.con != null && category.con != null && old.con.f_roleId == category.con.f_roleId) {
                    category.con.f_friendGroupCountStr = old.con.f_friendGroupCountStr;
                }
            }
        }
        categories = loaded;
    }

    public List getCategories() {
        return categories;
    }

    public Map getCategoryMap() {
        return categoryMap;
    }

    /**
     * The loaded categories whose group name, or the name of one of whose members, holds the
     * keyword, in order; the same objects as loaded. They are taken from all loaded categories, so
     * that a shorter keyword brings back those that a longer one had left out of the list shown.
     */
    public List filterCategories(Map map, List shown) {
        List<ContactCategory> kept = new ArrayList<ContactCategory>();
        // Lower-cased once here, and each group name is lower-cased too, so the name test ignores
        // case; the member query gets the keyword as given.
        String lower = keyword.toLowerCase();
        for (ContactCategory category : categories) {
            if (category.con == null) {
                continue;
            }
            String name = category.con.f_roleName == null ? "" : category.con.f_roleName.toLowerCase();
            // The member query runs only when the name test fails, so a group whose name matches
            // costs no query.
            if (name.contains(lower)
                    || !ContactManager.getInstance().getGroupMembersById(category.con.f_roleId, keyword, 0, -1).isEmpty()) {
                kept.add(category);
            }
        }
        return kept;
    }
}
