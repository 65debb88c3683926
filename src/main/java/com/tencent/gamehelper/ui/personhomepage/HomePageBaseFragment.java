/*
 * Shared base for the home page fragments. It implements RoleCardListener, so a role card panel
 * made by createRoleCard reports loading, refresh and load-more here, and these are mapped onto
 * abstract page hooks. notifyJsonLoaded turns the panel's current role JSON into a RoleModel,
 * which the role icon and area click handlers then use. The resume, pause and hidden callbacks
 * keep fragmentVisible up to date and redraw the header whenever the page becomes visible.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.util.SparseArray;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.account.BaseRoleCardFragment;
import com.tencent.gamehelper.ui.account.RoleCardListener;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.personhomepage.anim.GradeAnimator;
import com.tencent.gamehelper.ui.personhomepage.params.HomePageParams;
import com.tencent.gamehelper.utils.RoleCardJumper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the home page screens: it puts the role card panel of a game in place and hears
 * the panel (RoleCardListener), keeps the card of the panel's current role, and knows whether the
 * page shows (fragmentVisible).
 */
public abstract class HomePageBaseFragment extends BaseFragment implements RoleCardListener {
    /** True while the page is resumed and not hidden. */
    protected boolean fragmentVisible;
    /** Another user's roles from the server: game id → List of RoleModel. */
    SparseArray roleExtras = new SparseArray();
    /**
     * Holds the page and viewer ids set by createRoleCard; onRoleIconClick compares them to tell
     * whether this is the user's own page.
     */
    private final HomePageParams homePageParams = new HomePageParams();
    private final GradeAnimator gradeAnimator = new GradeAnimator();
    /**
     * Null until a panel reports a role with a data object, and null again after clearRoles; the
     * click handlers do nothing while it is null.
     */
    private RoleModel roleModel;

    /**
     * True for the page shown as a tab of the main screen, false inside a standalone
     * HomePageActivity.
     */
    static boolean isMainActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    /**
     * Thin aliases over BaseFragment's loading indicator, used by callbacks such as
     * AddFriendCallback.
     */
    public void showProgress(String text) {
        showLoading(text);
    }

    public void hideProgress() {
        hideLoading();
    }

    /**
     * The role card panel of the game for the page's user, with this page as its host, loading;
     * null for a game that has no panel.
     */
    BaseRoleCardFragment createRoleCard(int gameId, long pageUserId, long selfUserId) {
        // The ids are stored before the panel is made, so even when no panel exists the params
        // name the latest page user and viewer.
        homePageParams.userId = pageUserId;
        homePageParams.myUserId = selfUserId;
        BaseRoleCardFragment panel = BaseRoleCardFragment.create(gameId, 0, getActivity(), getActivity());
        if (panel == null) {
            return null;
        }
        panel.bindData(pageUserId, selfUserId, gameId, roleExtras);
        // Data and listener are set before refresh, so the panel's first loading and role results
        // already reach this fragment.
        panel.setDataListener(this);
        panel.refresh();
        return panel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page counts as visible only when it is resumed and not hidden; the header is redrawn
        // only once a view exists.
        fragmentVisible = !isHidden();
        if (fragmentVisible && getView() != null) {
            updateHeader();
        }
    }

    @Override
    public void onPause() {
        // Cleared before super, so anything running during the pause already sees the page as not
        // visible.
        fragmentVisible = false;
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isResumed is checked because a page can be unhidden while paused; in that case, onResume
        // does the redraw later.
        fragmentVisible = !hidden && isResumed();
        if (fragmentVisible && getView() != null) {
            updateHeader();
        }
    }

    /**
     * Shows the page user's stored data in the header. The page hears changes of the stored users
     * only while it shows, so it reads them again each time it shows.
     */
    abstract void updateHeader();

    /** Loads the page again. */
    public abstract void refreshData();

    public abstract void scrollToTop();

    /** True when the page used the back key. */
    public abstract boolean handleBackPressed();

    public abstract void onLoadFinished();

    public abstract void onLoadComplete();

    public abstract void onLoadMoreStart();

    public abstract void onLoadError();

    public abstract void setTabsEnabled(boolean enabled);

    public abstract void setRefreshEnabled(boolean enabled);

    public abstract boolean isFragmentVisible();

    public abstract void setLoading(boolean loading);

    @Override
    public void setRefreshing(boolean refreshing) {
        // The end of a refresh also calls onLoadFinished, so a page learns of it without tracking
        // setLoading itself.
        setLoading(refreshing);
        if (!refreshing) {
            onLoadFinished();
        }
    }

    @Override
    public void clearRoles() {
        // Dropping the role makes the icon and area clicks do nothing until the next
        // notifyJsonLoaded.
        roleModel = null;
    }

    @Override
    public void refresh() {
        refreshData();
    }

    /** Keeps the card of the panel's current role. */
    @Override
    public void notifyJsonLoaded(JSONObject json) {
        // A null json, or one without a data object, leaves the previous role in place.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return;
        }
        RoleModel model = new RoleModel();
        model.f_roleId = data.optLong("roleId");
        model.f_gameId = data.optInt("gameId");
        model.f_roleName = data.optString("roleName");
        model.f_roleIcon = data.optString("roleIcon");
        model.f_areaName = data.optString("areaName");
        model.f_serverName = data.optString("serverName");
        model.f_isMainRole = data.optBoolean("isMainRole");
        // Area and server are joined with a space and trimmed; for example, A1 and S2 give "A1
        // S2", and when one part is blank, no stray space is left at either end.
        model.areaServer = (model.f_areaName + " " + model.f_serverName).trim();
        // The whole reply, not only its data object, is kept as text; onAreaServerClick parses it
        // back into a JSONObject.
        model.roleCardJSon = json.toString();
        roleModel = model;
    }

    @Override
    public void showLoadMore() {
        onLoadMoreStart();
    }

    @Override
    public void hideLoadMore() {
        // Hide and reset are both mapped to onLoadComplete, so a page does not tell them apart.
        onLoadComplete();
    }

    @Override
    public void resetLoadMore() {
        onLoadComplete();
    }

    /** The card of the panel's current role, or null. */
    public RoleModel getRoleModel() {
        return roleModel;
    }

    public HomePageParams getHomePageParams() {
        return homePageParams;
    }

    public GradeAnimator getGradeAnimator() {
        return gradeAnimator;
    }

    /** The icon of the current role was tapped: on the own page the user may give the role a picture. */
    public void onRoleIconClick() {
        // Acts only on the user's own page (the page id and viewer id from createRoleCard are
        // equal), when a role is known and the subclass implements RoleSelectListener. The role id
        // is sent as a string in a roleId field.
        if (roleModel == null || homePageParams.userId != homePageParams.myUserId || !(this instanceof RoleSelectListener)) {
            return;
        }
        try {
            ((RoleSelectListener) this).onRoleSelected(new JSONObject().put("roleId", roleModel.f_roleId + ""));
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither occurs with a
            // fixed name and a string value.
            e.printStackTrace();
        }
    }

    /** The area of another user's role was tapped: its card page opens. */
    public void onAreaServerClick() {
        // Nothing opens before a panel has reported a role.
        if (roleModel == null) {
            return;
        }
        try {
            // As set by notifyJsonLoaded, roleCardJSon holds json.toString() text, so it parses
            // back into the same reply; the card opens with an empty second argument and the
            // role's game id.
            RoleCardJumper.openRoleCard(new JSONObject(roleModel.roleCardJSon), "", roleModel.f_gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
