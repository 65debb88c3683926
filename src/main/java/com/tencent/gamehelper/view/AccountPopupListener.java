/*
 * Callback for the account picked in the popup.
 */
package com.tencent.gamehelper.view;

/**
 * Told which account was picked in an AccountPopupWindow.
 */
public interface AccountPopupListener {
    /**
     * Gets the account string of the row tapped.
     */
    void onAccountSelected(String account);
}
