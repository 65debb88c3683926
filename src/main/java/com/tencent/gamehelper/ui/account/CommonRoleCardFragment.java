/*
 * Builds a paged set of role cards for one game and keeps it in step with role data from extras,
 * storage and request callbacks. onLoad clears all shared lists and caches and picks the role
 * source by whether roleId equals userId and whether editing is on. It then sizes the pager, wires
 * the cyclic adapter, touch and page listeners, and sets locking, cycling and indicator visibility
 * by list size. refreshRoles filters roleList through homeCallback and posts a UI refresh, while
 * loadCachedRoles requests a card for each role. onPrepare and onTitleChanged update attached
 * cards by matching role ids, and onPrepare reloads everything when no attached card matches.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.report.ReportManager;
import com.tencent.gamehelper.storage.RoleCardStorage;
import com.tencent.gamehelper.ui.adapter.CyclePagerAdapter;
import com.tencent.gamehelper.ui.personhomepage.PersonHomeListener;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.NumberParser;
import com.tencent.gamehelper.utils.RoleCardJumper;
import com.tencent.gamehelper.view.ScaleViewPager;
import com.tencent.gamehelper.view.pagerindicator.HomePageCirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色卡片以及角色切换的布局
 */
public class CommonRoleCardFragment extends BaseRoleCardFragment implements RoleIconClickListener, RoleJsonListener {

    /**
     * Creates card views for pager positions; pagerAdapter wraps it to provide cyclic paging.
     */
    RoleCardPagerAdapter roleCardCreator;

    CyclePagerAdapter pagerAdapter;

    HomePageCirclePageIndicator pageIndicator;

    ScaleViewPager roleViewPager;

    /**
     * Set when addPlaceholderRoles runs and cleared at the start of each onLoad.
     */
    boolean isPlaceholderAdded = false;

    /**
     * Cleared on every load and whenever onPrepare applies new card JSON.
     */
    SparseArray<View> roleCardViews = new SparseArray<View>();

    /**
     * Roles backing the pager. The list can also hold no-role, decorated, add-role or repeated
     * entries appended by onLoad and addPlaceholderRoles, and refreshRoles swaps in the filtered
     * list.
     */
    List<Role> roleList = new ArrayList<Role>();

    RoleCardHandler roleCardHandler = new RoleCardHandler(this);

    /**
     * True when the pager is locked to one card: an editable own list with roles, or another
     * user's list of at most one role.
     */
    boolean isSingleRoleMode = false;

    /**
     * True when roleId equals userId. It decides the role source, how addPlaceholderRoles pads the
     * list, and which jump and report openRoleDetail uses.
     */
    boolean isOwnRoleList;

    /**
     * Extra pager height in pixels. updatePagerHeight sets it, and it is non-zero only in editable
     * mode.
     */
    private int topMargin;

    // 角色卡片背景图加载配置
    public static DisplayImageOptions roleImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_page_common_role_default_bg)
            .showImageForEmptyUri(R.drawable.home_page_common_role_default_bg).showImageOnFail(R.drawable.home_page_common_role_default_bg).build();

    RoleDataCallback roleCardCallback;

    /**
     * Emptied at the start of each onLoad.
     */
    Map<String, RoleModel> roleCache = new HashMap<String, RoleModel>();

    public CommonRoleCardFragment(Activity activity, Context context, int cardStyle, int gameType) {
        super(activity, context, cardStyle, gameType);
    }

    int pageOffset;

    int pageScrollState;

    int loadState = 0;

    int selectedPosition;

    int maxRoleCount;

    /**
     * Reset to false at the start of each onLoad.
     */
    boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        // Both switch branches leave the id unchanged, so every card style uses
        // common_role_card_fragment_layout.
        int id = R.layout.common_role_card_fragment_layout;
        switch (cardStyle) {
        case 0:

            break;

        default:

            break;
        }
        return id;
    }

    @Override
    protected void onLoad() {
        // All per-load state is cleared first, so a reload triggered from onPrepare starts from an
        // empty list.
        isPlaceholderAdded = false;

        isLoading = false;

        roleCardViews.clear();

        roleList.clear();

        roleCache.clear();

        dataListener.setRefreshing(true);

        dataListener.clearRoles();

        homeCallback = new PersonHomeListener(this);
        // For the viewer's own list, editable mode reads roles from extras and non-editable mode
        // loads them from homeCallback storage for gameType. Another user's list always comes from
        // extras.
        if (roleId == userId) {
            isOwnRoleList = true;
            if (editable) {
                loadRolesFromCache();
            } else {
                loadRolesFromStorage();
            }
        } else {
            isOwnRoleList = false;
            loadRolesFromCache();
        }
        roleViewPager = (ScaleViewPager) rootView.findViewById(R.id.role_card_viewpager);
        // updatePagerHeight works on roleViewPager, so the pager is looked up just before it.
        updatePagerHeight();
        roleCardCreator = new RoleCardPagerAdapter(this);
        // The card creator and the cyclic adapter wrapping it are rebuilt on every load.
        pagerAdapter = new CyclePagerAdapter(roleCardCreator);
        roleViewPager.setCycleAdapter(pagerAdapter);
        roleViewPager.setOnTouchListener(new RoleCardTouchListener(this));
        pageIndicator = (HomePageCirclePageIndicator) rootView.findViewById(R.id.home_page_header_indicator);
        // Both branches apply the same 10 dp padding on the left, top, right and bottom, so
        // expanded makes no difference here.
        if (expanded) {
            int left = DisplayUtil.dp2px(context, 10);
            int top = DisplayUtil.dp2px(context, 10);
            int bottom = DisplayUtil.dp2px(context, 10);
            pageIndicator.setPadding(left, top, left, bottom);
        } else {

            int left = DisplayUtil.dp2px(context, 10);
            int top = DisplayUtil.dp2px(context, 10);
            int bottom = DisplayUtil.dp2px(context, 10);
            pageIndicator.setPadding(left, top, left, bottom);
        }
        pageIndicator.setOnPageChangeListener(new RoleCardPageListener(this));
        if (isOwnRoleList) {
            // An own list with no roles shows a single no-role card, with cycling off, no side
            // padding, empty mode in the creator and the indicator removed.
            if (roleList.size() <= 0) {
                RoleModel noRole = (RoleModel) homeCallback.createRoleModel();
                noRole.isNoRole = true;
                roleList.clear();
                roleList.add(noRole);
                roleViewPager.setCycle(false);
                roleViewPager.setPadding(0, 0, 0, 0);
                roleCardCreator.setEmptyMode(true, 5);
                pagerAdapter.notifyDataSetChanged();
                pageIndicator.setVisibility(View.GONE);
            } else {
                roleViewPager.setCycle(true);
                // The side padding that an empty list took away comes back.
                roleViewPager.setPadding(context.getResources().getDimensionPixelSize(R.dimen.common_role_card_viewpager_padding_left), 0,
                        context.getResources().getDimensionPixelSize(R.dimen.common_role_card_viewpager_padding_right), 0);
                pageIndicator.setViewPager(roleViewPager);
                // In editable mode one locked card is shown and the indicator is gone; otherwise
                // paging is allowed and the indicator is visible.
                if (editable) {
                    isSingleRoleMode = true;
                    roleViewPager.setLocked(true);
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                // Filtering and the posted refresh run before the per-role card requests go out.
                refreshRoles(false);
                loadCachedRoles();
            }
        } else {
            // With zero or one role, the pager is locked; with more it is unlocked again. INVISIBLE
            // keeps the indicator's space in the layout, whereas GONE would collapse it.
            if (roleList.size() <= 1) {
                isSingleRoleMode = true;
                roleViewPager.setLocked(true);
                pageIndicator.setVisibility(View.INVISIBLE);
            } else {
                isSingleRoleMode = false;
                roleViewPager.setLocked(false);
                pageIndicator.setVisibility(View.VISIBLE);
            }
            // The adapter is attached again after the lock and cycle settings are applied.
            roleViewPager.setCycle(true);
            roleViewPager.setCycleAdapter(pagerAdapter);
            pageIndicator.setViewPager(roleViewPager);
            refreshRoles(false);
            loadCachedRoles();
        }
    }

    /**
     * Height is the top padding, plus a card body with a 522:604 width-to-height ratio, plus the
     * bottom height, plus topMargin. The cast applies to the padded width before the integer
     * multiply and divide; for example, a padded width of 522 px gives 522 * 604 / 522 = 604 px of
     * body.
     */
    private void updatePagerHeight() {
        if (editable) {
            topMargin = (int) context.getResources().getDimension(R.dimen.role_attr_role_card_margin_top);
        } else {
            topMargin = 0;
        }
        float paddingTop = context.getResources().getDimension(R.dimen.home_page_role_card_padding_top);
        float paddingLeft = context.getResources().getDimension(R.dimen.common_role_card_viewpager_padding_left);
        float paddingRight = context.getResources().getDimension(R.dimen.common_role_card_viewpager_padding_right);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int bodyHeight = (int) (width - paddingLeft - paddingRight) * 604 / 522;
        float paddingBottom = context.getResources().getDimension(R.dimen.home_page_role_card_bottom_height);
        int totalHeight = (int) (paddingTop + bodyHeight + paddingBottom);
        totalHeight = totalHeight + topMargin;
        ViewGroup.LayoutParams params = roleViewPager.getLayoutParams();
        params.height = totalHeight;
        roleViewPager.setLayoutParams(params);
    }

    private void loadRolesFromStorage() {
        // Fills roleList only when it is empty; a null or empty result from homeCallback leaves it
        // empty.
        if (roleList == null || roleList.size() <= 0) {
            List<Role> activeRoles = homeCallback.loadRoles(gameType);
            if (activeRoles != null && activeRoles.size() > 0) {
                roleList.clear();
                roleList.addAll(activeRoles);
            } else {
                roleList.clear();
            }
        }
    }

    private void loadRolesFromCache() {
        // extras is read by gameType. An absent or empty entry leaves roleList unchanged, which
        // stays empty right after onLoad.
        List<Role> roles = (List<Role>) extras.get(gameType);
        if (roles != null && roles.size() > 0) {
            roleList.clear();
            roleList.addAll(roles);
        }
    }

    @Override
    public void onRolesLoaded(List roles) {

    }

    @Override
    public void refreshRoles(boolean isHint) {
        // An empty list is left alone. Otherwise roleList becomes homeCallback's filtered list for
        // gameType and a UI refresh is posted.
        if (roleList.size() == 0) {

        } else {
            roleList = homeCallback.filterRoles(roleList, gameType);
            notifyRolesChanged();
        }
    }

    public void loadCachedRoles() {
        // Each role gets its own card request, identified by its index in roleList, with the final
        // flag set to true.
        if (roleList != null && roleList.size() > 0) {
            for (int i = 0; i < roleList.size(); i++) {
                homeCallback.requestRoleCard(roleId + "", roleList, i, gameType, true);
            }
        } else {

            // When roleList is empty, the extras entry for gameType is tried again. If that entry
            // is empty too, the host is refreshed and the empty list is reported. If extras holds
            // nothing at all, nothing happens.
            if (extras.size() > 0) {
                List<Role> roles = (List<Role>) extras.get(gameType);
                if (roles != null && roles.size() > 0) {
                    roleList.clear();
                    roleList.addAll(roles);
                    for (int i = 0; i < roleList.size(); i++) {
                        homeCallback.requestRoleCard(roleId + "", roleList, i, gameType, true);
                    }
                } else {
                    refreshHost();
                    onRolesLoaded(roleList);
                }
            }
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onTitleChanged(String extinfo) {
        // Only cards currently attached as pager children are checked. Each card whose role id
        // equals extinfo triggers an ext-info request tagged with the card's hash code and the id
        // joined by "|", for example "123|456".
        int childCount = roleViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = roleViewPager.getChildAt(i);
            if (child != null && child instanceof BaseRoleCardView) {
                BaseRoleCardView roleCardView = (BaseRoleCardView) child;
                if (TextUtils.equals(roleCardView.getRoleId(), extinfo)) {
                    long cardRoleId = NumberParser.parseLong(extinfo);
                    homeCallback.requestRoleExtInfo(roleId + "", cardRoleId, gameType, roleCardView.hashCode() + "|" + extinfo);
                }
            }
        }
    }

    /**
     * 为循环翻页补充占位角色
     */
    final void addPlaceholderRoles() {
        // The flag is set before any branch runs, so it is true even when no padding is added.
        isPlaceholderAdded = true;
        // For an editable list with a single role, two decorated blanks are appended and cycling
        // is turned off. The last entry's isDecorcated flag stops a second call from appending
        // them again.
        if (editable && roleList.size() == 1) {
            int len = roleList.size();
            RoleModel roleEntry = (RoleModel) roleList.get(len - 1);
            if (!roleEntry.isDecorcated) {
                RoleModel placeholder = (RoleModel) homeCallback.createRoleModel();
                placeholder.isDecorcated = true;
                roleList.add(placeholder);
                placeholder = (RoleModel) homeCallback.createRoleModel();
                placeholder.isDecorcated = true;
                roleList.add(placeholder);
                pagerAdapter.setCycleEnabled(false);
            }
        } else if (!isOwnRoleList) {
            // Another user's two roles A and B become A, B, A, B, and cycling is enabled.
            if (roleList.size() == 2) {
                Role firstRole = roleList.get(0), secondRole = roleList.get(1);
                roleList.add(firstRole);
                roleList.add(secondRole);
                pagerAdapter.setCycleEnabled(true);
            } else if (roleList.size() == 1) {
                int len = roleList.size();
                RoleModel roleEntry = (RoleModel) roleList.get(len - 1);
                if (!roleEntry.isDecorcated) {
                    RoleModel placeholder = (RoleModel) homeCallback.createRoleModel();
                    placeholder.isDecorcated = true;
                    roleList.add(placeholder);
                    placeholder = (RoleModel) homeCallback.createRoleModel();
                    placeholder.isDecorcated = true;
                    roleList.add(placeholder);
                    pagerAdapter.setCycleEnabled(false);
                }
            } else {
                // Another user's list of zero or three or more roles is left unpadded, with
                // cycling off.
                pagerAdapter.setCycleEnabled(false);
            }
        } else {
            // For the viewer's own list, the last entry's isAddRole flag prevents padding twice. A
            // single role A becomes A, add, A, add with cycling on, and larger lists get one
            // trailing add-role card with cycling off.
            int len = roleList.size();
            RoleModel roleEntry = (RoleModel) roleList.get(len - 1);
            if (!roleEntry.isAddRole) {
                if (roleList.size() == 1) {
                    Role firstRole = roleList.get(0);
                    RoleModel addRole = (RoleModel) homeCallback.createRoleModel();
                    addRole.isAddRole = true;
                    roleList.add(addRole);
                    roleList.add(firstRole);
                    RoleModel secondAddRole = (RoleModel) homeCallback.createRoleModel();
                    secondAddRole.isAddRole = true;
                    roleList.add(secondAddRole);
                    pagerAdapter.setCycleEnabled(true);
                } else if (roleList.size() > 1) {
                    RoleModel addRole = (RoleModel) homeCallback.createRoleModel();
                    addRole.isAddRole = true;
                    roleList.add(addRole);
                    pagerAdapter.setCycleEnabled(false);
                }
            }
        }
    }

    private void notifyRolesChanged() {
        // The refresh is skipped until onLoad has built pagerAdapter, or while no activity is
        // attached; otherwise it is posted to the UI thread.
        if (pagerAdapter != null && activity != null) {
            activity.runOnUiThread(new RoleCardRefreshRunnable(this));
        }
    }

    void openRoleDetail(View v) {
        // For a view that is not a BaseRoleCardView, the JSON stays empty, JSONObject throws on
        // "", the exception is caught, and nothing is opened or reported.
        String roleJson = "";
        if (v instanceof BaseRoleCardView) {
            roleJson = ((BaseRoleCardView) v).getRawJson();
        }
        try {
            JSONObject json = new JSONObject(roleJson);
            if (isOwnRoleList) {
                RoleCardJumper.openOwnRoleCard(gameType, json);
            } else {
                // For another user's card, the career text is read from the card's own view and
                // passed on to the role card page.
                View carrerView = v.findViewById(R.id.tgt_myrole_tv_career);
                String careerName = "";
                if (carrerView != null && carrerView instanceof TextView) {
                    careerName = ((TextView) carrerView).getText().toString();
                }
                RoleCardJumper.openRoleCard(json, careerName, gameType);
            }
            // Click reports use data.roleId. When data is missing, the page has already opened but
            // no report is sent.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                if (isOwnRoleList) {
                    ReportManager.reportOwnRoleClick(gameType, data.optLong("roleId"));
                } else {
                    ReportManager.reportRoleClick(gameType, data.optLong("roleId"), roleId + "");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 角色管理界面
     */
    final void openRoleManage() {
        Intent intent = new Intent(context, RoleManageActivity.class);
        // The game is passed to RoleManageActivity under current_gameId.
        intent.putExtra("current_gameId", gameType);
        activity.startActivity(intent);
        ReportManager.reportRoleManageClick(gameType);
    }

    @Override
    public void refreshHost() {
        dataListener.refresh();
    }

    @Override
    public void onRequestSuccess(int serial, int status, String msg, JSONObject json, Object data) {
        // Success results are applied on the UI thread by RoleCardRunnable, which carries data,
        // serial and status.
        activity.runOnUiThread(new RoleCardRunnable(this, data, serial, status));
    }

    @Override
    public void onRequestError(int error, int serial, String msg, JSONObject json, Object data) {
        // On error, the current list is refiltered and redrawn, so the cards keep their previous
        // content.
        refreshRoles(false);
    }

    @Override
    public void onPrepare(Object data) {
        try {
            // data is expected to be a list of roles, and only its first role is matched. A first
            // role from another game ends the call with no change.
            List<Role> roles = (List<Role>) data;
            if (roles != null && roles.size() > 0) {
                Role firstRole = roles.get(0);
                if (firstRole == null || firstRole.f_gameId != gameType) {
                    return;
                }
                int childCount = roleViewPager.getChildCount();
                boolean isUpdated = false;
                for (int i = 0; i < childCount; i++) {
                    View child = roleViewPager.getChildAt(i);
                    if (child != null && child instanceof BaseRoleCardView) {
                        BaseRoleCardView roleCardView = (BaseRoleCardView) child;
                        // This local roleId is the card's id and hides the fragment's roleId field
                        // for the rest of the loop.
                        String roleId = roleCardView.getRoleId();
                        if (TextUtils.equals(roleId, firstRole.f_roleId + "")) {
                            // The stored card JSON is copied into every RoleModel with this id,
                            // and the card is rebound with it at position 0.
                            List<RoleCard> roleCards = RoleCardStorage.getInstance().getSelectItemList("f_roleId = ?", new String[] { roleId });
                            if (roleCards != null && roleCards.size() > 0) {
                                RoleCard roleCard = roleCards.get(0);
                                if (roleCard != null) {
                                    roleCardViews.clear();
                                    for (Role role : roleList) {
                                        if (TextUtils.equals(role.f_roleId + "", roleId)) {
                                            RoleModel model = (RoleModel) role;
                                            model.roleCardJSon = roleCard.f_jsonData;
                                        }
                                    }
                                    roleCardView.setData(roleCard.f_jsonData, gameType, roleList.size(), 0);
                                }
                            }
                            isUpdated = true;
                        }
                    }
                }
                // If no attached card matched, or any step threw (for example, data that is not a
                // list), the list is cleared and onLoad rebuilds everything.
                if (!isUpdated) {
                    roleList.clear();
                    onLoad();
                }
            }
        } catch (Exception e) {
            roleList.clear();
            onLoad();
        }
    }

    @Override
    public void onJsonData(JSONObject json) {
        this.dataListener.notifyJsonLoaded(json);
    }

    @Override
    public boolean loadIfReady() {
        return false;
    }

    @Override
    public void onPageSelectedChanged(boolean showPhotoGuide) {
    }
}
