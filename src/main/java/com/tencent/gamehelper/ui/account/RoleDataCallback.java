/*
 * Role card requests report to a record list panel through this interface. Because it extends
 * RoleItemClickListener, the panel also takes taps on the listed roles.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.ui.rolecard.RoleItemClickListener;

import org.json.JSONObject;

import java.util.List;

/**
 * A record list panel: the results of its role card requests, and taps on its other roles (the
 * item's position counts from the role after the current one).
 */
public interface RoleDataCallback extends RoleItemClickListener {
    /** The card data of the current role. */
    void onJsonLoaded(JSONObject json);

    /** The roles, the current one first, with their card data. */
    void onRolesLoaded(List roles);

    /** There is no role to show. */
    void onEmpty();

    /**
     * Receives the codes, message and JSON of a finished request, together with the request's own
     * object.
     */
    void onRequestDone(int errCode, int errInfo, String errMsg, JSONObject ext, Object obj);

    /**
     * Takes the same arguments, for a failed request.
     */
    void onRequestError(int errCode, int errInfo, String errMsg, JSONObject ext, Object obj);
}
