/*
 * Builds and caches card views for roleList, and reuses a cached view only while it is detached.
 * Every page reports POSITION_NONE, so notifyDataSetChanged rebuilds all pages. A role with no
 * stored card JSON gets JSON built from its own fields.
 */
package com.tencent.gamehelper.ui.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pages of the card pager: one card view of the game per role of the panel (style 5; in
 * empty mode the empty mode's style). A role's card opens its card page, the "no role" and "add
 * role" cards open the role management; the pages are kept in the panel's roleCardViews.
 */
class RoleCardPagerAdapter extends PagerAdapter {
    private final CommonRoleCardFragment fragment;
    /**
     * While true, new pages use emptyStyle instead of style 5; it is changed only through
     * setEmptyMode.
     */
    private boolean emptyMode;
    private int emptyStyle = 5;

    RoleCardPagerAdapter(CommonRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    void setEmptyMode(boolean emptyMode, int style) {
        this.emptyMode = emptyMode;
        this.emptyStyle = style;
    }

    @Override
    public int getCount() {
        return fragment.roleList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so after notifyDataSetChanged the pager destroys and
        // instantiates all of its pages again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = fragment.roleCardViews.get(position);
        // A cached view that is still attached to a parent cannot be added to the container again,
        // so a fresh page replaces it in the cache.
        if (page == null || page.getParent() != null) {
            page = createPage(position);
            fragment.roleCardViews.put(position, page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View createPage(int position) {
        Role role = fragment.roleList.get(position);
        RoleModel model = role instanceof RoleModel ? (RoleModel) role : RoleModel.from(role, null);
        BaseRoleCardView card = BaseRoleCardView.create(fragment.gameType, emptyMode ? emptyStyle : 5, fragment.getContext());
        // When the game type has no card view for the style, an empty View becomes the page, so
        // the pager still has one page per role.
        if (card == null) {
            return new View(fragment.getContext());
        }
        card.setMarginEnabled(fragment.editable);
        int total = fragment.roleList.size();
        // Placeholder entries (no role, add role, decorated) get only a roleName; decorated ones
        // get an empty name and no click handler.
        if (model.isNoRole || model.isAddRole || model.isDecorcated) {
            card.setData(placeholderJson(model.isNoRole ? "暂无角色" : model.isAddRole ? "添加角色" : ""), fragment.gameType, total, position);
            if (model.isNoRole || model.isAddRole) {
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.openRoleManage();
                    }
                });
            }
            return card;
        }
        // Real roles show their stored card JSON, or else basicJson from their fields; the panel
        // takes both icon taps and card taps.
        card.setData(model.roleCardJSon != null ? model.roleCardJSon : basicJson(model), fragment.gameType, total, position);
        card.setIconClickListener(fragment);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openRoleDetail(v);
            }
        });
        return card;
    }

    private static String placeholderJson(String name) {
        try {
            return new JSONObject().put("data", new JSONObject().put("roleName", name)).toString();
        } catch (JSONException e) {
            // If building the JSON throws, an empty object is returned so that setData still
            // receives valid JSON.
            return "{}";
        }
    }

    /** A role without card yet: what the role itself tells. */
    private static String basicJson(RoleModel role) {
        try {
            return new JSONObject().put("data", new JSONObject().put("roleId", role.f_roleId + "")
                    .put("roleName", role.f_roleName).put("roleIcon", role.f_roleIcon).put("gameId", role.f_gameId)
                    .put("areaName", role.f_areaName).put("serverName", role.f_serverName)
                    .put("isMainRole", role.f_isMainRole)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
