/*
 * All queries build on BaseStorage: the single-row lookups ask for LIMIT 1 and take the first row,
 * the channel pages bind limit and offset as arguments, and writes go through addOrUpdateList and
 * update keyed by f_id alone. The CHANNEL clause and args() keep the three channel values in one
 * order, game, channel, column, which every channel method follows.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.InformationBean;

import java.util.List;

/**
 * The local cache of the channels' information items. A channel's rows are found by game, channel
 * and column id; f_id (given by InformationFragment) orders them, the lowest being the newest.
 */
public class InfoCacheStorage extends BaseStorage<InformationBean> {
    private static final InfoCacheStorage instance = new InfoCacheStorage();
    /**
     * Bound in the order game id, channel id, column id; extra conditions are appended after it,
     * and their values after these three.
     */
    private static final String CHANNEL = "f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?";

    private InfoCacheStorage() {
        super(InformationBean.class, "f_id");
    }

    public static InfoCacheStorage getInstance() {
        return instance;
    }

    /**
     * Each value becomes text through String.valueOf, since bound arguments are strings; a null
     * value becomes the text null.
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private InformationBean first(List<InformationBean> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * limit and offset are added after the caller's arguments because LIMIT ? OFFSET ? comes after
     * the where clause. Example: args 1, 2, 3 with offset 20 and limit 10 bind 1, 2, 3, 10, 20.
     * selectionArgs must not be null, and selection and orderBy go into the text as given.
     */
    public List<InformationBean> getInfos(String selection, String[] selectionArgs, int offset, int limit, String orderBy) {
        String[] all = new String[selectionArgs.length + 2];
        System.arraycopy(selectionArgs, 0, all, 0, selectionArgs.length);
        all[selectionArgs.length] = String.valueOf(limit);
        all[selectionArgs.length + 1] = String.valueOf(offset);
        return rawQueryItemList("SELECT * FROM " + getTableName() + " WHERE " + selection + " ORDER BY " + orderBy
                + " LIMIT ? OFFSET ?", all);
    }

    /**
     * The first match in _id order, or null when none matches.
     */
    public InformationBean getItemByInfoId(long infoId, int channelType, int isNew) {
        return first(getSelectItemList("f_infoId = ? AND f_channelType = ? AND f_isNew = ?",
                args(infoId, channelType, isNew), null, "1"));
    }

    public InformationBean getItem(long infoId, int gameId, long channelId, long columnId) {
        return first(getSelectItemList("f_infoId = ? AND " + CHANNEL, args(infoId, gameId, channelId, columnId), null, "1"));
    }

    /** The row with the highest f_id. */
    public InformationBean getOldestItem() {
        // Looks over every channel, not just one.
        return first(getSelectItemList(null, null, "f_id DESC", "1"));
    }

    /** The row with the lowest f_id. */
    public InformationBean getNewestItem() {
        return first(getSelectItemList(null, null, "f_id ASC", "1"));
    }

    public boolean hasCache(int gameId, long channelId, long columnId) {
        // Reads at most one row to give its answer.
        return !getSelectItemList(CHANNEL, args(gameId, channelId, columnId), null, "1").isEmpty();
    }

    /** count rows of the channel from offset, newest first. */
    public List<InformationBean> getNewestInfosByGame(int gameId, long channelId, long columnId, int offset, int count) {
        // Example: offset 0 and count 20 give the 20 lowest f_id rows of the channel; offset 20
        // gives the next 20.
        return getInfos(CHANNEL, args(gameId, channelId, columnId), offset, count, "f_id ASC");
    }

    /** The rows that the list has marked to be reported. */
    public List<InformationBean> getReportingData(int gameId, long channelId, long columnId) {
        // Picked by f_reported equal to -1; rows with any other value are left out.
        return getSelectItemList(CHANNEL + " AND f_reported = -1", args(gameId, channelId, columnId));
    }

    public void deleteAll(int gameId, long channelId, long columnId) {
        db().delete(getTableName(), CHANNEL, args(gameId, channelId, columnId));
    }

    public void deleteAllByRoleId(int gameId, long channelId, long roleId, long columnId) {
        // roleId is the third parameter but is bound last, to match f_roleId appended after the
        // channel clause.
        db().delete(getTableName(), CHANNEL + " AND f_roleId = ?", args(gameId, channelId, columnId, roleId));
    }

    /** Deletes the rows with f_id from fromId to toId; gives how many there were. */
    public int deleteCache(long fromId, long toId) {
        // Both ends are included: fromId 5 and toId 7 remove rows 5, 6 and 7 where they exist, and
        // fromId above toId removes nothing; no event is posted.
        return db().delete(getTableName(), "f_id >= ? AND f_id <= ?", args(fromId, toId));
    }

    public void addList(List<InformationBean> list) {
        // Stored without events; a bean whose f_id is already present updates that row instead of
        // adding one.
        addOrUpdateList(list, false);
    }

    public void updateList(List<InformationBean> list, boolean notify) {
        // One update by f_id per bean; a bean whose f_id has no row is not inserted.
        for (InformationBean bean : list) {
            update(bean, notify);
        }
    }
}
