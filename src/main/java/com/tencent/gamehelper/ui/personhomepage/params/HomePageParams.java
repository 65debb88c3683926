/*
 * A plain holder of fields that home page code sets and reads; it has no behaviour of its own.
 */
package com.tencent.gamehelper.ui.personhomepage.params;

/**
 * Whose home page is shown: the page's user and the signed-in user (equal on the own page).
 */
public class HomePageParams {
    public long userId;
    public long myUserId;
    public boolean hideAreaServer;
}
