/*
 * Records are kept per role id in one map. loadForRole and addPage set the role that getFirstPage
 * and getNextPage read. Both getters return new lists, so a caller may change them without
 * touching the cache. Finding or changing a role's list is done under the map's lock.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The battle records of a panel's roles, page by page: the pages that the server sent are kept,
 * so a role's list shows at once when the panel comes back to that role.
 */
public class BattleRecordCache {
    public static final int PAGE_SIZE = 3;
    private final Map<Long, List<HomePagePlayGameInfo>> records = new HashMap<Long, List<HomePagePlayGameInfo>>();
    private long roleId;

    /** Shows the records of the role from now on. */
    public void loadForRole(long roleId) {
        this.roleId = roleId;
    }

    /** The first page of the role's kept records. */
    public List getFirstPage() {
        List<HomePagePlayGameInfo> all = list(roleId);
        // With 7 kept records this returns the first 3, and with 2 it returns both. A role with
        // none gets an empty list, and an empty entry is made for it.
        return new ArrayList<HomePagePlayGameInfo>(all.subList(0, Math.min(PAGE_SIZE, all.size())));
    }

    /** The role's records up to the page that came last. */
    public List getNextPage() {
        return new ArrayList<HomePagePlayGameInfo>(list(roleId));
    }

    /** Keeps a page of the role's records: the first page replaces the ones kept, later pages add to them. */
    public void addPage(long roleId, List<HomePagePlayGameInfo> page, boolean firstPage) {
        // Adding a page also makes its role the one that the getters read from then on.
        this.roleId = roleId;
        synchronized (records) {
            List<HomePagePlayGameInfo> all = list(roleId);
            if (firstPage) {
                all.clear();
            }
            all.addAll(page);
        }
    }

    private List<HomePagePlayGameInfo> list(long roleId) {
        synchronized (records) {
            List<HomePagePlayGameInfo> list = records.get(roleId);
            // The first lookup of a role creates and stores an empty list, so this method never
            // returns null.
            if (list == null) {
                list = new ArrayList<HomePagePlayGameInfo>();
                records.put(roleId, list);
            }
            return list;
        }
    }
}
