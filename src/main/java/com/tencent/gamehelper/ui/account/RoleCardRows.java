/*
 * Static factories that build row views for the record list panels from RoleModel data. Each
 * returns a usable View, an empty one when the game has no card view of the needed style. Every
 * role's card is passed on as a JSON string, and cardJson makes that string from the role's own
 * fields when no card JSON is stored.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.AddRoleItem;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows that the two record list panels share: the current role's card with the other roles
 * to switch to, the "no role" card, a list title and a line of text.
 */
final class RoleCardRows {
    /**
     * The private constructor keeps the class to static methods only.
     */
    private RoleCardRows() {
    }

    /**
     * The card of roles[0] (style 3) with the other roles (their cards) and, on the own page, the
     * "add role" entry; taps on them go to the panel.
     */
    static View currentRole(BaseRoleCardFragment panel, List roles, boolean isSelf, RoleDataCallback callback) {
        BaseRoleCardView card = BaseRoleCardView.create(panel.gameType, 3, panel.getContext());
        // An empty role list, or no card view of style 3 for the game, gives a blank View instead
        // of a card.
        if (card == null || roles.isEmpty()) {
            return new View(panel.getContext());
        }
        List<Object> others = new ArrayList<Object>();
        // The loop starts at 1 because roles[0] is the card itself; each entry is cast to
        // RoleModel, so the list must hold only RoleModels.
        for (int i = 1; i < roles.size(); i++) {
            others.add(cardJson((RoleModel) roles.get(i)));
        }
        // The add-role entry goes after all the other roles.
        if (isSelf) {
            others.add(new AddRoleItem());
        }
        card.setSelectable(isSelf);
        card.setDataCallback(callback);
        if (panel instanceof RoleIconClickListener) {
            card.setIconClickListener((RoleIconClickListener) panel);
        }
        // The card gets the full role count, position 0, and the other entries.
        card.setData(cardJson((RoleModel) roles.get(0)), panel.gameType, roles.size(), 0, others);
        return card;
    }

    /** The "no role" card (style 4), and on the own page the role management button. */
    static View noRole(BaseRoleCardFragment panel, boolean isSelf, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(panel.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        BaseRoleCardView card = BaseRoleCardView.create(panel.gameType, 4, panel.getContext());
        if (card != null) {
            card.setSelectable(isSelf);
            // The card gets JSON with an empty data object, a role count of 1 and no other roles.
            card.setData("{\"data\":{}}", panel.gameType, 1, 0, new ArrayList());
            row.addView(card);
        }
        if (isSelf) {
            // The button reuses the text row layout and gets the binding_role_btn id; its taps go
            // to the given listener.
            TextView bind = (TextView) LayoutInflater.from(panel.getContext()).inflate(R.layout.role_card_text_item, row, false);
            bind.setId(R.id.binding_role_btn);
            bind.setText("绑定角色");
            bind.setOnClickListener(listener);
            row.addView(bind);
        }
        return row;
    }

    /** A line of text, such as the list's title or its end. */
    static View text(Context context, ViewGroup parent, String text) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.role_card_text_item, parent, false);
        view.setText(text);
        return view;
    }

    /** The role's card, or what the role itself tells while it has none. */
    static String cardJson(RoleModel role) {
        if (role.roleCardJSon != null) {
            return role.roleCardJSon;
        }
        // Unlike basicJson in the pager adapter, this fallback carries only the id, name, icon and
        // game id.
        try {
            return new JSONObject().put("data", new JSONObject().put("roleId", role.f_roleId + "")
                    .put("roleName", role.f_roleName).put("roleIcon", role.f_roleIcon).put("gameId", role.f_gameId)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
