/*
 * Applies one card result to CommonRoleCardFragment on whatever thread runs it, chosen by the type
 * of data. A RoleModel updates roleList, roleCache and loadState and rebuilds the pager. A String
 * tag reloads matching visible pages from RoleCardStorage. Any other type does nothing.
 */
package com.tencent.gamehelper.ui.account;

import android.text.TextUtils;
import android.view.View;

import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleCardStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A card arrived for the card pager panel: for a role (data, the serial-th of the list) every
 * entry of that role gets the card and the pages are made anew, the shown role's card going to
 * the host; for a re-asked card (data the tag "viewHash|roleId") that page shows the stored card.
 */
class RoleCardRunnable implements Runnable {
    private final CommonRoleCardFragment fragment;
    private final Object data;
    private final int serial;
    private final int status;

    RoleCardRunnable(CommonRoleCardFragment fragment, Object data, int serial, int status) {
        this.fragment = fragment;
        this.data = data;
        this.serial = serial;
        this.status = status;
    }

    @Override
    public void run() {
        if (data instanceof RoleModel) {
            RoleModel card = (RoleModel) data;
            for (Role role : fragment.roleList) {
                // Decorated placeholder entries are skipped, so only real roles with the same id
                // take the new card JSON.
                if (role instanceof RoleModel && role.f_roleId == card.f_roleId && !((RoleModel) role).isDecorcated) {
                    ((RoleModel) role).roleCardJSon = card.roleCardJSon;
                }
            }
            fragment.roleCache.put(card.f_roleId + "", card);
            fragment.loadState++;
            // The rebuild runs synchronously, before the check of the selected role below.
            new RoleCardRefreshRunnable(fragment).run();
            // The host hears the card only when the role's serial equals the currently selected
            // index.
            if (serial == fragment.selectedPosition) {
                try {
                    fragment.onJsonData(new JSONObject(card.roleCardJSon));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            fragment.dataListener.setRefreshing(false);
        } else if (data instanceof String) {
            // The tag is split at the pipe into a view hash and a role id; anything other than
            // exactly two parts is ignored.
            String[] tag = ((String) data).split("\\|");
            if (tag.length != 2) {
                return;
            }
            // These are the stored cards for that role id. Only the first is used, and an empty
            // result leaves every page untouched.
            List<RoleCard> cards = RoleCardStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{tag[1]});
            for (int i = 0; i < fragment.roleViewPager.getChildCount() && !cards.isEmpty(); i++) {
                View child = fragment.roleViewPager.getChildAt(i);
                // A pager child matches when its hashCode, as a string, equals the tag's first
                // part; it is given position 0.
                if (child instanceof BaseRoleCardView && TextUtils.equals(child.hashCode() + "", tag[0])) {
                    ((BaseRoleCardView) child).setData(cards.get(0).f_jsonData, fragment.gameType, fragment.roleList.size(), 0);
                }
            }
        }
    }
}
