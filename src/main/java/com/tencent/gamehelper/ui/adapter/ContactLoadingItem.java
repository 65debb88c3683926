/*
 * A bare marker object whose only state is the public int type.
 */
package com.tencent.gamehelper.ui.adapter;

/**
 * A row of a contact list that is no contact: type -1 is the loading row at the list's end while
 * the next page loads.
 */
public class ContactLoadingItem {
    public int type;
}
