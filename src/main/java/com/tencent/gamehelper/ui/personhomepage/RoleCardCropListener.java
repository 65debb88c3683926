/*
 * Handles a finished crop for one role id. It finds the stored card and the role, writes the
 * picture's file URI into the card's data JSON, saves the card, and asks the current panel to show
 * that role again. Any failed lookup or parse ends it quietly, with nothing saved.
 */
package com.tencent.gamehelper.ui.personhomepage;

import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;
import com.tencent.gamehelper.utils.NumberParser;
import com.tencent.gamehelper.ui.clipimage.ImageCropListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture picked for one of the user's roles: it becomes the background of the role's stored
 * card, and the role card panel shows the card again.
 */
class RoleCardCropListener implements ImageCropListener {
    private final HomePageFragment fragment;
    /**
     * Kept as a string because it is the storage query argument as it is; it is parsed to a long
     * only for RoleManager.
     */
    private final String roleId;

    RoleCardCropListener(HomePageFragment fragment, String roleId) {
        this.fragment = fragment;
        this.roleId = roleId;
    }

    @Override
    public void onImageCropped(String path) {
        List<RoleCard> cards = RoleCardStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{roleId});
        Role role = RoleManager.getInstance().getRoleByRoleId(NumberParser.parseLong(roleId));
        // Both must exist: without a stored card there is nothing to edit, and RoleManager holds
        // only the user's own roles.
        if (cards.isEmpty() || role == null) {
            return;
        }
        RoleCard card = cards.get(0);
        try {
            JSONObject json = new JSONObject(card.f_jsonData);
            JSONObject data = json.optJSONObject("data");
            // A card JSON without a data object is left untouched.
            if (data == null) {
                return;
            }
            data.put("roleBackground", "file://" + path);
            card.f_jsonData = json.toString();
        } catch (JSONException e) {
            return;
        }
        // Saved before the panel is told, so the stored card already holds the background when
        // onPrepare runs.
        RoleCardStorage.getInstance().addOrUpdate(card);
        if (fragment.roleCardFragment != null) {
            List<Role> roles = new ArrayList<Role>();
            roles.add(role);
            // The panel gets a one-role list, not the full role list.
            fragment.roleCardFragment.onPrepare(roles);
        }
    }
}
