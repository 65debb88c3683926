/*
 * Subclasses pass their model class and key columns to the constructor, which collects the column
 * fields once by reflection. Every statement first calls db(), which makes the table on the
 * current database the first time it is used. Reads go through getSelectItemList, rawQueryItemList
 * and fromCursor; writes turn an item into ContentValues with toValues and find its row with
 * keyWhere and keyArgs. addOrUpdateList tries an update before an insert and sorts the items into
 * added and changed lists for the add and mod events. createdTables is shared by all storages and
 * cleared by StorageManager when it opens the database again.
 */
package com.tencent.gamehelper.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table of model rows: the table is named after the model class, and its columns are the
 * model's public f_ fields. Rows are matched by the key columns that each storage names.
 * A storage that names events posts them with the changed rows when asked to notify.
 */
public abstract class BaseStorage<T> {
    /**
     * Names of tables whose CREATE statement has run on the current database; shared by every
     * storage, guarded by synchronizing on the set itself, and cleared by StorageManager so that
     * the next db() call makes each table again on a new connection.
     */
    static final Set<String> createdTables = new HashSet<String>();
    private final Class<T> type;
    private final String[] keys;
    /**
     * Public instance fields whose names start with f_, in the order getFields gives them; they
     * are the columns for CREATE TABLE and for every read and write.
     */
    private final List<Field> fields = new ArrayList<Field>();
    /**
     * Left null unless a subclass sets them in its constructor; post skips a null event, so a
     * storage without them writes without telling anyone.
     */
    protected EventId addEvent, modEvent, delEvent;

    protected BaseStorage(Class<T> type, String... keys) {
        this.type = type;
        this.keys = keys;
        // getFields also returns public fields inherited from superclasses, so a parent's f_
        // fields become columns too; static ones are skipped because they belong to no row.
        for (Field field : type.getFields()) {
            if (field.getName().startsWith("f_") && !Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
    }

    public String getTableName() {
        return type.getSimpleName();
    }

    /**
     * Every read and write goes through here, so the table exists before the first statement.
     * Example: a model Game with String f_name and int f_age gives CREATE TABLE IF NOT EXISTS Game
     * (_id INTEGER PRIMARY KEY AUTOINCREMENT, f_name TEXT, f_age INTEGER).
     */
    protected SQLiteDatabase db() {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        // Synchronized so that two threads cannot both find the table missing and run the CREATE
        // together; IF NOT EXISTS keeps a table left from an earlier run of the app.
        synchronized (createdTables) {
            if (!createdTables.contains(getTableName())) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + getTableName()
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields) {
                    Class<?> fieldType = field.getType();
                    // boolean, long, int and every other type fall to INTEGER; toValues stores a
                    // boolean as 1 or 0.
                    String kind = fieldType == String.class ? "TEXT" : fieldType == byte[].class ? "BLOB"
                            : (fieldType == double.class || fieldType == float.class) ? "REAL" : "INTEGER";
                    sql.append(", ").append(field.getName()).append(' ').append(kind);
                }
                db.execSQL(sql.append(')').toString());
                // Added only after execSQL returns, so a CREATE that throws is tried again on the
                // next call.
                createdTables.add(getTableName());
            }
        }
        return db;
    }

    /**
     * Null fields become SQL NULL, booleans 1 or 0, floats and doubles go as double, other numbers
     * as long, and anything else as its toString text. Example: f_gameId 10 and f_isNew true give
     * f_gameId=10 and f_isNew=1.
     */
    private ContentValues toValues(T item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = field.get(item);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            // Wraps the checked exception so that callers of the write methods need not declare
            // it.
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Needs a public no-argument constructor for newInstance; a column that is missing or NULL
     * leaves the field at the value that constructor gave it, and a field of a type not listed
     * here is never set.
     */
    private T fromCursor(Cursor cursor) throws Exception {
        T item = type.newInstance();
        for (Field field : fields) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> fieldType = field.getType();
            if (fieldType == String.class) field.set(item, cursor.getString(index));
            else if (fieldType == long.class) field.setLong(item, cursor.getLong(index));
            else if (fieldType == int.class) field.setInt(item, cursor.getInt(index));
            else if (fieldType == boolean.class) field.setBoolean(item, cursor.getInt(index) != 0);
            else if (fieldType == double.class) field.setDouble(item, cursor.getDouble(index));
            else if (fieldType == float.class) field.setFloat(item, cursor.getFloat(index));
            else if (fieldType == byte[].class) field.set(item, cursor.getBlob(index));
        }
        return item;
    }

    public List<T> rawQueryItemList(String sql, String[] args) {
        List<T> list = new ArrayList<T>();
        // The cursor is closed in finally, also when a row fails to map, and any mapping error
        // comes out as IllegalStateException.
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Without orderBy the rows come in _id order, which is the order they were inserted; args fill
     * the ? marks in where. Example: where f_gameId = ? with limit 1 gives SELECT * FROM GameItem
     * WHERE f_gameId = ? ORDER BY _id LIMIT 1.
     */
    public List<T> getSelectItemList(String where, String[] args, String orderBy, String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM " + getTableName());
        if (where != null) sql.append(" WHERE ").append(where);
        sql.append(" ORDER BY ").append(orderBy != null ? orderBy : "_id");
        if (limit != null) sql.append(" LIMIT ").append(limit);
        return rawQueryItemList(sql.toString(), args);
    }

    public List<T> getSelectItemList(String where, String[] args) {
        return getSelectItemList(where, args, null, null);
    }

    public List<T> getAllItem() {
        return getSelectItemList(null, null);
    }

    /**
     * Example: keys f_roleId and f_belongToRoleId give f_roleId = ? AND f_belongToRoleId = ?;
     * keyArgs supplies the values in the same order.
     */
    private String keyWhere() {
        StringBuilder where = new StringBuilder();
        for (String key : keys) {
            where.append(where.length() > 0 ? " AND " : "").append(key).append(" = ?");
        }
        return where.toString();
    }

    /**
     * Reads the keys through toValues, so each is turned to text the way it is stored, and a
     * boolean key is matched as 1 or 0.
     */
    private String[] keyArgs(T item) {
        String[] args = new String[keys.length];
        ContentValues values = toValues(item);
        for (int i = 0; i < keys.length; i++) {
            args[i] = values.getAsString(keys[i]);
        }
        return args;
    }

    /**
     * Updates first and inserts only when no row matched, returning true for an insert and false
     * for an update; the table has no unique constraint on the keys, so this order is what keeps
     * one row per key.
     */
    private boolean write(T item) {
        ContentValues values = toValues(item);
        if (db().update(getTableName(), values, keyWhere(), keyArgs(item)) > 0) {
            return false;
        }
        db().insert(getTableName(), null, values);
        return true;
    }

    /**
     * Posts nothing when notify is false, when the storage set no event of this kind, or when the
     * list is empty.
     */
    private void post(EventId id, List<T> items, boolean notify) {
        if (notify && id != null && !items.isEmpty()) {
            EventCenter.getInstance().postEvent(id, items);
        }
    }

    /**
     * Each item is written in turn, then one add event carries every inserted item and one mod
     * event every updated one; for three items of which one is new, the add event gets one item
     * and the mod event two.
     */
    public void addOrUpdateList(List<T> items, boolean notify) {
        List<T> added = new ArrayList<T>(), changed = new ArrayList<T>();
        for (T item : items) {
            (write(item) ? added : changed).add(item);
        }
        post(addEvent, added, notify);
        post(modEvent, changed, notify);
    }

    public void addOrUpdateList(List<T> items) {
        addOrUpdateList(items, true);
    }

    public void addOrUpdate(T item, boolean notify) {
        List<T> items = new ArrayList<T>();
        items.add(item);
        addOrUpdateList(items, notify);
    }

    public void addOrUpdate(T item) {
        addOrUpdate(item, true);
    }

    /**
     * Same as addOrUpdate: an item whose keys already have a row updates it and is posted as a
     * change, not an add.
     */
    public void add(T item) {
        addOrUpdate(item, true);
    }

    /**
     * The mod event is posted even when no row matched the keys, and no row is inserted then.
     */
    public void update(T item, boolean notify) {
        db().update(getTableName(), toValues(item), keyWhere(), keyArgs(item));
        List<T> items = new ArrayList<T>();
        items.add(item);
        post(modEvent, items, notify);
    }

    public void update(T item) {
        update(item, true);
    }

    /** Writes the item's values into the rows that the where clause picks (for a row whose key changes). */
    protected void update(T item, String where, String[] args, boolean notify) {
        db().update(getTableName(), toValues(item), where, args);
        List<T> items = new ArrayList<T>();
        items.add(item);
        post(modEvent, items, notify);
    }

    /**
     * One delete per item by its keys; the delete event carries a copy of the list, so later
     * changes to the caller's list do not reach listeners.
     */
    public void delList(List<T> items, boolean notify) {
        for (T item : items) {
            db().delete(getTableName(), keyWhere(), keyArgs(item));
        }
        post(delEvent, new ArrayList<T>(items), notify);
    }

    public void delList(List<T> items) {
        delList(items, true);
    }

    public void del(T item) {
        List<T> items = new ArrayList<T>();
        items.add(item);
        delList(items, true);
    }

    /**
     * Posts no event, whatever the storage has set, and leaves the table in place.
     */
    public void delAll() {
        db().delete(getTableName(), null, null);
    }
}
