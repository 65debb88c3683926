/*
 * Singleton storage of Contact rows, one per f_roleId, posting adds and changes but not deletes,
 * since it sets no delete event; its db() makes the role friendship and group membership tables
 * before returning the database.
 */
package com.tencent.gamehelper.storage;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Contact;

public class ContactStorage extends BaseStorage<Contact> {
    private static final ContactStorage instance = new ContactStorage();

    private ContactStorage() {
        super(Contact.class, "f_roleId");
        addEvent = EventId.ON_STG_CONTACT_ADD;
        modEvent = EventId.ON_STG_CONTACT_MOD;
    }

    public static ContactStorage getInstance() {
        return instance;
    }

    /** The contacts' queries (ContactManager) join the relation tables, so those are made with this one. */
    @Override
    protected SQLiteDatabase db() {
        // Each call runs that table's CREATE once on the current database; later calls only find
        // the name in createdTables.
        RoleFriendShipStorage.getInstance().db();
        GroupMemberShipStorage.getInstance().db();
        return super.db();
    }
}
