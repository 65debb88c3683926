package com.tencent.gamehelper.ui.adapter;

/**
 * The "loading more" row at the end of a list.
 */
public class ContactLoadingItem {
    /** -1 while loading. */
    public int type = -1;
}
