/*
 * The panel only calls these methods and the host implements them. This is how the panel drives
 * its host's refresh controls, load-more row and card display.
 */
package com.tencent.gamehelper.ui.account;

import org.json.JSONObject;

/**
 * The host of a role card panel (the home page): what the panel tells it while it loads.
 */
public interface RoleCardListener {
    /** The host's refresh spinner on or off. */
    void setRefreshing(boolean refreshing);

    /** Pull to refresh allowed or not. */
    void setRefreshEnabled(boolean enabled);

    /** The panel dropped its roles. */
    void clearRoles();

    /** The host loads its page again. */
    void refresh();

    /** The card data of the panel's current role arrived. */
    void notifyJsonLoaded(JSONObject json);

    /** The "loading more" row under the panel. */
    void showLoadMore();

    /**
     * Hides the load-more row; the battle record callbacks call it on the UI thread before they
     * show a page.
     */
    void hideLoadMore();

    /** Starts the "loading more" row over, for another role. */
    void resetLoadMore();

    /** The panel has finished loading. */
    void onLoadFinished();
}
