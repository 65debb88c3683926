/*
 * Copies a contact's role icon and role name into a small immutable value for avatar views.
 */
package com.tencent.gamehelper.entity;

import com.tencent.gamehelper.model.Contact;

/**
 * What an avatar shows of a contact: its picture and its name.
 */
public class ContactAvatarHelper {
    public final String iconUrl;
    public final String name;

    private ContactAvatarHelper(String iconUrl, String name) {
        this.iconUrl = iconUrl;
        this.name = name;
    }

    /**
     * The contact must not be null; its fields are read directly.
     */
    public static ContactAvatarHelper fromContact(Contact contact) {
        return new ContactAvatarHelper(contact.f_roleIcon, contact.f_roleName);
    }
}
