/*
 * The group tab sets the category, calls loadPage to fetch members, and calls getItems to read
 * what is stored; hasMore tells whether another page is worth asking for. page is both the last
 * page asked for and the number of pages shown, and it resets to 0 when the group changes.
 * setSearching only switches the empty tip. A category with a contact must be set before getItems,
 * loadPage or hasMore, because each of them reads category.con.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.global.AppContext;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GroupInfoNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;

import java.util.List;

/**
 * The members of the chosen group category for the group tab's right list. A paged provider (chat
 * groups) fetches the group with its members (GroupInfoNetScene) for each page and gives the
 * stored members of the pages loaded so far, PAGE_SIZE a page; the other (in-game groups) gives
 * the stored members whose name holds the keyword. While searching, the empty tip says that
 * nothing matched.
 */
public class ContactListProvider {
    static final int PAGE_SIZE = 20;

    private final boolean paged;

    private ContactCategory category;

    private int page;

    private boolean searching;

    ContactListProvider(boolean paged) {
        this.paged = paged;
    }

    /** Another group starts again from no page loaded. */
    public void setCategory(ContactCategory category) {
        // The page count is kept only when the old and new categories both have a contact with the
        // same role id. Any null, or a different id, starts again from page 0.
        if (this.category == null || this.category.con == null || category == null || category.con == null
                || this.category.con.f_roleId != category.con.f_roleId) {
            page = 0;
        }
        this.category = category;
    }

    public CharSequence getEmptyTip() {
        return AppContext.getInstance().getContext().getString(
                searching ? R.string.contact_group_no_result : R.string.contact_group_no_member);
    }

    public List getItems(String keyword) {
        return ContactManager.getInstance().getGroupMembersById(category.con.f_roleId, keyword, 0,
                paged ? page * PAGE_SIZE : -1);
    }

    /** Fetches the group's members for the page; the callback is told when they are stored. */
    public void loadPage(int page, NetSceneCallback callback) {
        this.page = page;
        Role role = AccountMgr.getInstance().getCurrentRole();
        // Without a current role the scene gets 0 as the role id. The group to fetch is always the
        // category contact's role id.
        GroupInfoNetScene scene = new GroupInfoNetScene(category.con.f_roleId, role == null ? 0 : role.f_roleId, true);
        scene.setCallback(callback);
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /** True when the group has more stored members than the pages loaded show. */
    boolean hasMore() {
        // With two pages loaded, 45 stored members give 45 > 40, so more is true, while 40 give
        // false. An unpaged provider always returns false.
        return paged && ContactManager.getInstance().getAllMembersByGroupId(category.con.f_roleId).size() > page * PAGE_SIZE;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }
}
