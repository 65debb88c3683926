/*
 * Singleton storage of ContactProperties rows, one per f_roleId, f_belongToRoleId and f_properType
 * together; it names no events, so its writes are never posted.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.ContactProperties;

public class ContactPropertiesStorage extends BaseStorage<ContactProperties> {
    private static final ContactPropertiesStorage instance = new ContactPropertiesStorage();

    private ContactPropertiesStorage() {
        super(ContactProperties.class, "f_roleId", "f_belongToRoleId", "f_properType");
    }

    public static ContactPropertiesStorage getInstance() {
        return instance;
    }
}
