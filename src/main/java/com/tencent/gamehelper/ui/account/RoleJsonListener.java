/*
 * The card pager panel implements this interface to receive role lists, card arrivals, failures
 * and page changes.
 */
package com.tencent.gamehelper.ui.account;

import org.json.JSONObject;

import java.util.List;

/**
 * The card pager panel: the results of its role card requests.
 */
public interface RoleJsonListener {
    void onRolesLoaded(List roles);

    /** Shows the roles again (isHint: the change was announced). */
    void refreshRoles(boolean isHint);

    /** Loads the host's page again. */
    void refreshHost();

    /** A card arrived: serial is the role's index, data the role. */
    void onRequestSuccess(int serial, int status, String msg, JSONObject json, Object data);

    void onRequestError(int error, int serial, String msg, JSONObject json, Object data);

    /**
     * Takes the selected role's card JSON; RoleCardPageListener and RoleCardRunnable call the
     * fragment's onJsonData with it.
     */
    void onJsonData(JSONObject json);

    boolean loadIfReady();

    void onPageSelectedChanged(boolean showPhotoGuide);
}
