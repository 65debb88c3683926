/*
 * Presenter for the battle record page, coordinating three network answers: the role card for the
 * header, the hero and skin counts, and pages of battle entries. loadData, reloadAll and onRefresh
 * send the requests. The answers arrive in onRoleCardResult, onHeroSkinResult and netCallback, and
 * each sets one of headerLoaded, skinLoaded or listLoaded. refreshView clears the loading overlay
 * only once all three are set. Paging state (pageNo, lastTime, endReached, loading, endTipPending)
 * is shared between loadMore and netCallback. The first three entries of items are header rows and
 * battle entries follow them.
 */
package com.tencent.gamehelper.ui.personhomepage.battlepage;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.BattleListScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.model.BattleItem;
import com.tencent.gamehelper.ui.personhomepage.model.BattleOption;
import com.tencent.gamehelper.ui.personhomepage.model.HonorLink;
import com.tencent.gamehelper.ui.personhomepage.model.PageState;
import com.tencent.gamehelper.utils.HomeUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 战绩页面 Presenter
 */
public class BattleListPresenter extends BasePresenter {

    /** 列表类型：3 为普通列表，4 为详情模式 */
    private int listType = 3;

    public BattleListPresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);

        // init is called only after super returns, so it runs with the context and fragment
        // already passed to the base class.
        init();
    }

    @Override
    public void loadData() {
        // Roles are set up and the cached card is read for the hidden-match flags before any
        // request goes out, so the current role has those flags before the fresh card answers.
        initRoles();
        loadMatchHiddenState();
        pageView.showLoading();
        // The three requests run independently; their answers may come back in any order, and
        // refreshView waits for all three.
        requestRoleCard();
        requestHeroSkin();
        requestFirstPage();
    }

    @Override
    public void reloadAll() {
        pageView.showLoading();
        requestRoleCard();
        requestHeroSkin();
        requestFirstPage();
        // Unlike loadData, this also redraws the list for the current role right away instead of
        // waiting for the new page.
        showBattleList(getCurrentRoleId());
    }

    @Override
    public void refreshView() {
        if (getContentView() != null) {
            // Does nothing when there is no content view; otherwise the check runs in a posted
            // Runnable.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    hideFooterLoading();

                    // Example: if the card and the list have answered but skins are pending, the
                    // footer is hidden but the overlay stays until the skin answer arrives.
                    if (headerLoaded && skinLoaded && listLoaded) {
                        pageView.hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public int getListType() {
        // 3 is the normal list and 4 is detail mode; ensureHeaderItems and createGroupItem read
        // this value when they build the group header.
        return listType;
    }

    @Override
    public void enableDetailMode() {
        listType = 4;
    }

    @Override
    public void disableDetailMode() {
        listType = 3;
    }

    @Override
    protected void resetState() {
        // Clearing all three loaded flags keeps the overlay up until the card, skins and list all
        // answer again, and setting endTipPending allows the end toast to show once more.
        this.pageNo = 0;
        this.endReached = false;
        this.endTipPending = true;
        this.headerLoaded = false;
        this.skinLoaded = false;
        this.listLoaded = false;
    }

    /**
     * 重置列表状态标志（不重置 headerLoaded 和 skinLoaded）
     */
    private void resetFlags() {
        // headerLoaded and skinLoaded are kept here, so a list-only reload does not wait for the
        // card and skin requests again.
        this.pageNo = 0;
        this.endReached = false;
        this.endTipPending = true;
        this.listLoaded = false;
    }

    @Override
    protected void loadMatchHiddenState() {
        final RoleModel role = getCurrentRole();
        if (role != null) {
            try {
                // The flags come from the role card JSON cached on the role. A parse failure is
                // printed and leaves the flags as they were.
                org.json.JSONObject data = new org.json.JSONObject(role.roleCardJSon).optJSONObject("data");
                if (data != null) {
                    int isHideMatch = data.optInt("isHideMatch");
                    int canHideMatch = data.optInt("canHideMatch");
                    // canHideMatch must be exactly 1, while any non-zero isHideMatch counts as
                    // hidden.
                    role.canMatchHidden = (canHideMatch == 1);
                    role.isMatchHidden = (isHideMatch != 0);
                    // Stores the role back at roleIndex in roleModels.
                    roleModels.set(roleIndex, role);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reloadWithFlag(final int tabPosition, final boolean refreshHeader) {
        if (getContentView() != null) {
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    // Paging is reset inside the posted Runnable, right before the new request, so
                    // the answer is handled as a fresh first load.
                    resetFlags();

                    RoleModel role = getCurrentRole();
                    if (role != null) {
                        reloadBattleList(role.f_roleId, 0, refreshHeader);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Everything is reset first, so loadMore and refreshView start from the first page and
        // wait for all three answers.
        resetState();
        this.requestRoleCard();
        this.requestHeroSkin();
        this.refreshBattleList(true);
    }

    @Override
    public void updateMatchHidden(boolean tipShow, boolean isMatchHidden, long selectedRoleId) {
        // Only the owner's own page reacts.
        if (isMyself) {
            RoleModel currentRole = getCurrentRole();
            // The flag is applied only when the change concerns the role now shown.
            if (currentRole != null && currentRole.f_roleId == selectedRoleId) {
                currentRole.isMatchHidden = isMatchHidden;
                pageView.notifyDataChanged();
            }
            // With tipShow set, the flag is applied to the current role whenever that role is
            // among RoleManager's roles for this game, whatever selectedRoleId is.
            if (tipShow && currentRole != null) {
                List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
                if (roles != null) {
                    for (Role role : roles) {
                        if (currentRole.f_roleId == role.f_roleId) {
                            currentRole.isMatchHidden = isMatchHidden;
                            pageView.notifyDataChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断列表中是否已有提示 item
     */
    @Override
    public boolean hasMessageItem() {
        boolean hasMessageItem = false;
        // Type 20 is the tip item appended by showInvisibleTip; finding one means the list is
        // replaced by a tip.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item != null && item instanceof BattleItem) {
                if (((BattleItem) item).type == 20) {
                    hasMessageItem = true;
                    break;
                }
            }
        }
        return hasMessageItem;
    }

    @Override
    public boolean hasEmptyItem() {
        boolean hasEmptyItem = false;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item != null && item instanceof BattleItem) {
                int type = ((BattleItem) item).type;
                // Types 10 and 11 are the items added by showNoMoreTip and showEndTip; type 9 is
                // counted the same way.
                if (type == 10 || type == 11 || type == 9) {
                    hasEmptyItem = true;
                    break;
                }
            }
        }
        return hasEmptyItem;
    }

    @Override
    public void loadMore() {
        boolean hasMessageItem = hasMessageItem();
        boolean hasEmptyItem = hasEmptyItem();
        // The first branch that matches wins: a tip or empty item on the page, then the end of the
        // list or a request in flight, then a new request.
        if (hasMessageItem || hasEmptyItem) {
            // 已有提示 item，不再加载
            hideFooterLoading();
            setLoadFinished(true);
        }else if (endReached || loading){
            hideFooterLoading();
            setLoadFinished(true);
        } else {
            showFooterLoading();
            // loading guards against a second request while one is in flight. onNetEnd clears it
            // on every answer for the current role.
            loading = true;
            // pageNo is raised before the request. netCallback lowers it again on failure or when
            // nothing is parsed, so the same page is asked for on the next scroll.
            pageNo++;
            Role role = getCurrentRole();
            if (role != null) {
                // lastTime from the previous answer is passed as the cursor for the next page.
                requestBattleList(role.f_roleId, lastTime, pageNo);
            }
        }

        // 处理"没有更多战绩"提示
        if (endReached && endTipPending) {
            boolean hasInfoData = false;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof HomePagePlayGameInfo) {
                    hasInfoData = true;
                    break;
                }
            }
            // The toast waits until at least one battle entry is in items, and endTipPending makes
            // it show once per reset. Example: the last page answers with hasMore false; on the
            // next scroll the second branch stops loading, and then the toast appears once.
            if (hasInfoData) {
                endTipPending = false;
                setLoadFinished(true);
                TGTToast.showToast("没有更多战绩了", 0);
            }
        }
    }

    @Override
    public void onRoleCardResult(final int errCode, final int dwErrorCode, final String msg, final org.json.JSONObject response, final Object userData) {
        if (getContentView() != null) {
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    RoleModel role = getCurrentRole();
                    if (role == null) {
                        return;
                    }
                    // Answers tagged with a Long role id for a role other than the current one are
                    // dropped, so a slow answer for a previous role cannot overwrite the header.
                    if (userData != null && (userData instanceof Long)) {
                        long selectedRoleId = ((Long) userData).longValue();
                        if (role.f_roleId != selectedRoleId) {
                            return;
                        }
                    }
                    // The header is updated and headerLoaded is set even on error, so the overlay
                    // can still clear.
                    pageView.updateHeader(response);
                    headerLoaded = true;
                    // onHeaderReady fires from whichever of the card or skin answer arrives
                    // second, since each checks the other's flag.
                    if (skinLoaded) {
                        pageView.onHeaderReady();
                    }

                    if (errCode == 0 && dwErrorCode == 0) {
                        // A success without a data object only refreshes, and nothing is stored on
                        // the role.
                        if (response == null || response.optJSONObject("data") == null || TextUtils.isEmpty(response.toString())) {
                            refreshView();
                            return;
                        }

                        org.json.JSONObject data = response.optJSONObject("data");
                        // For the main role, isMainRole is written into data before the JSON is
                        // cached, so later readers of roleCardJSon see it.
                        if (role.f_isMainRole) {
                            try {
                                data.put("isMainRole", true);
                                response.put("data", data);
                                role.roleCardJSon = response.toString();
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            role.roleCardJSon = response.toString();
                        }

                        // The role id is taken from the card only while the role does not yet have
                        // a positive one.
                        if (role.f_roleId <= 0) {
                            role.f_roleId = data.optLong("roleId");
                        }
                        role.totalMvpNum = data.optString("mvpNum");
                        role.totalSuperGodNum = data.optString("godNum");
                        role.f_roleName = data.optString("roleName");
                        role.f_roleIcon = data.optString("roleIcon");
                        role.f_serverId = data.optInt("serverId");
                        role.f_areaName = data.optString("areaName");
                        role.f_serverName = data.optString("serverName");
                        role.jobId = data.optInt("job");
                        role.f_newOriginalRoleId = data.optString("originalRoleId");
                        role.roleSummary = data.optString("roleSummary");
                        role.f_roleJob = data.optString("jobName");
                        // moment is only overwritten when the key is present, so a value set
                        // earlier by the skin answer is kept otherwise.
                        if (data.has("moment")) {
                            role.moment = data.optInt("moment");
                        }

                        // Each link gives "name" as an array of text pieces and "color" as the
                        // indexes of the pieces to highlight. Example: name ["Top ","10","
                        // player"] with color [1] gives "Top 10 player" with offsets 4 and 6, and
                        // only "10" is coloured.
                        JSONArray links = data.optJSONArray("links");
                        if (links != null) {
                            List<HonorLink> honorLinks = new ArrayList<HonorLink>();
                            Set<Integer> colorIndexes = new HashSet<Integer>();
                            for (int j = 0; j < links.length(); j++) {
                                JSONObject item = links.optJSONObject(j);
                                HonorLink model = new HonorLink();
                                JSONArray colorList = item.optJSONArray("color");
                                // The set is reused for every link, so it is cleared first to stop
                                // one link's indexes from leaking into the next.
                                colorIndexes.clear();
                                for (int ld = 0; colorList != null && ld < colorList.length(); ld++) {
                                    colorIndexes.add(colorList.optInt(ld));
                                }
                                JSONArray nameList = item.optJSONArray("name");
                                StringBuilder stringBuilder = new StringBuilder();
                                List<Integer> spanOffsets = new ArrayList<Integer>();
                                for (int ld = 0; ld < nameList.length(); ld++) {
                                    String nameStr = nameList.optString(ld);
                                    if (colorIndexes.contains(ld)) {
                                        spanOffsets.add(stringBuilder.length());
                                        spanOffsets.add(stringBuilder.length() + nameStr.length());
                                    }
                                    stringBuilder.append(nameStr);
                                }
                                SpannableString linkText = new SpannableString(stringBuilder);
                                // Offsets are stored as start/end pairs, so the loop steps by two
                                // and skips an unmatched last offset.
                                for (int ld = 0; ld < spanOffsets.size(); ld += 2) {
                                    if (ld + 1 < spanOffsets.size()) {
                                        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end
                                        // of a span takes its colour but text inserted at its
                                        // start does not.
                                        linkText.setSpan(new ForegroundColorSpan(0xfffbbf43), spanOffsets.get(ld), spanOffsets.get(ld + 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }
                                }
                                model.text = linkText;
                                model.url = item.optString("url");
                                honorLinks.add(model);
                            }
                            role.mHonorModelList = honorLinks;
                        }
                        roleModels.set(roleIndex, role);
                        // The updated list is handed on via updateRoleModels after the role is
                        // stored back at its index.
                        updateRoleModels(roleModels);
                    } else {
                        // The server's message is shown as a toast.
                        TGTToast.showToast(msg, 0);
                    }
                    refreshView();
                }
            });
        }
    }

    @Override
    public void onHeroSkinResult(final int errCode, final int dwErrorCode, final String msg, final org.json.JSONObject response, Object userData) {
        if (getContentView() != null) {
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the card answer, userData is not compared here; the answer is applied
                    // to whichever role is current.
                    skinLoaded = true;
                    if (headerLoaded) {
                        pageView.onHeaderReady();
                    }

                    if (errCode == 0 && dwErrorCode == 0) {
                        RoleModel role = getCurrentRole();
                        if (role == null || response == null || response.optJSONObject("data") == null) {
                            refreshView();
                            return;
                        }

                        org.json.JSONObject skinObject = response.optJSONObject("data");
                        role.heroNum = skinObject.optString("heroNum");
                        role.totalHeroNum = skinObject.optString("totalHeroNum");
                        role.skinNum = skinObject.optString("skinNum");
                        role.totalSkinNum = skinObject.optString("totalSkinNum");
                        // moment is always overwritten here, and becomes 0 when the key is absent.
                        role.moment = skinObject.optInt("moment");
                        String jsonStr = response.toString();
                        if (!TextUtils.isEmpty(jsonStr)) {
                            role.extraData = jsonStr;
                            roleModels.set(roleIndex, role);
                            // 3 and 5 are the same numbers given to the second and third header
                            // items built in ensureHeaderItems.
                            pageView.refreshItems(3, 5);
                        }
                    } else {
                        TGTToast.showToast(msg, 0);
                    }
                    refreshView();
                }
            });
        }
    }

    @Override
    protected void ensureHeaderItems() {
        List<Object> headerItems = new ArrayList<>();
        // A full header is rebuilt when fewer than three items exist or in detail mode. Otherwise
        // the first three items are kept and every battle entry after them is dropped; for
        // example, 3 headers plus 20 entries become just the 3 headers.
        if (items.size() < 3 || listType == 4) {
            if (listType == 4) {
                List<String> gameGroupList = new ArrayList<String>();
                // In detail mode the group header gets a list with one empty string; in normal
                // mode its list is empty.
                gameGroupList.add("");
                headerItems.add(new BattleItem(0, listType, gameGroupList));
            } else {
                List<String> tabItemList = new ArrayList<String>();
                headerItems.add(new BattleItem(0, listType, tabItemList));
            }
            headerItems.add(new BattleItem(3));
            headerItems.add(new BattleItem(5));
        } else {
            for (int i = 0; i < 3; i++) {
                headerItems.add(items.get(i));
            }
        }
        // The headers are copied out before clearing, because in the else branch they come from
        // items itself.
        items.clear();
        items.addAll(headerItems);
    }

    @Override
    protected BattleItem createGroupItem(List<String> list, Object userData) {
        // The group header always uses the current listType, so it follows enableDetailMode and
        // disableDetailMode.
        return new BattleItem(0, listType, list);
    }

    @Override
    protected void requestBattleList(long roleId, int lastTime, int pageNo) {
        loading = true;
        BattleListScene scene = new BattleListScene(gameId, roleId, lastTime, 0, 3);
        // Tagging the scene with the role id lets netCallback drop answers that arrive after the
        // role has changed.
        scene.setUserData(Long.valueOf(roleId));
        scene.setCallback(netCallback);
        NetSceneQueue.getInstance().add(scene);
    }

    @Override
    protected void requestBattleListPaged(long roleId, int size, int praiseIndex, int direction) {
        loading = true;
        PageState pageState = pageView.getPageState();
        // Example: roleId 0 sends the page's userId as openId, while roleId 123 sends openId 0.
        long openId = roleId <= 0 ? pageState.userId : 0;
        BattleListScene scene = new BattleListScene(gameId, roleId, openId, size, direction, 3);
        scene.setUserData(Long.valueOf(roleId));
        scene.setCallback(netCallback);
        NetSceneQueue.getInstance().add(scene);
    }

    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int result, int errCode, String errMsg, JSONObject responseObject, Object userData) {
            RoleModel role = getCurrentRole();
            // When the id does not match the current role, or there is no current role, the
            // callback returns before any state changes. Answers without a Long userData skip this
            // check.
            if (userData != null && (userData instanceof Long)) {
                long selectedRoleId = ((Long) userData).longValue();
                if (role == null || selectedRoleId != role.f_roleId) {
                    return;
                }
            }

            // These are cleared before the result is checked, so a failed answer still ends
            // loading and counts toward hiding the overlay.
            listLoaded = true;
            loading = false;
            listState.watchTip = null;

            if (result == 0 && errCode == 0) {
                // Missing data shows the end item and returns before refreshView.
                if (role == null || responseObject == null || responseObject.optJSONObject("data") == null) {
                    showEndTip();
                    return;
                }
                JSONObject dataObject = responseObject.optJSONObject("data");
                int isMatchHidden = dataObject.optInt("isHideMatch");
                int canMatchHidden = dataObject.optInt("canHideMatch");
                JSONArray hideTipsArray = dataObject.optJSONArray("hideTips");
                // hideTips needs at least two entries: the first is kept as openTips and the
                // second as closeTips.
                if (hideTipsArray != null && hideTipsArray.length() > 1) {
                    role.openTips = hideTipsArray.optString(0);
                    role.closeTips = hideTipsArray.optString(1);
                }
                role.canMatchHidden = (canMatchHidden == 1);
                role.isMatchHidden = isMatchHidden != 0;
                // Streaks and battle type options are read only from the answer to page 1, and
                // later pages leave them untouched.
                if (pageNo == 1) {
                    role.straightWin = dataObject.optInt("straightWin");
                    role.straightLose = dataObject.optInt("straightLose");
                    JSONArray options = dataObject.optJSONArray("options");
                    if (options != null) {
                        role.mBattleTypeOptionsList = new ArrayList<>();
                        for (int i = 0; i < options.length(); i++) {
                            JSONObject option = options.optJSONObject(i);
                            if(option != null) {
                                BattleOption battleOption = new BattleOption();
                                battleOption.key = option.optInt("key");
                                battleOption.value = option.optString("value");
                                role.mBattleTypeOptionsList.add(battleOption);
                            }
                        }
                    }
                }
                roleModels.set(roleIndex, role);

                boolean invisible = false;
                int invisibleType = -1;
                if (dataObject.has("invisible")) {
                    invisibleType = dataObject.optInt("invisible");
                    // Only 1 or 2 switch the page to a tip. 0 and other values show the list, and
                    // a missing key leaves invisibleType at -1.
                    invisible = (invisibleType == 1 || invisibleType == 2);
                }

                if (invisible) {
                    String msg_invisible = dataObject.optString("invisDes");
                    showInvisibleTip(invisibleType, msg_invisible);
                } else {
                    JSONArray list = dataObject.optJSONArray("list");
                    boolean hasMore = dataObject.optBoolean("hasMore");
                    // lastTime is saved as the cursor that loadMore passes on the next request.
                    lastTime = dataObject.optInt("lastTime");

                    long roleId = role.f_roleId;
                    if (list != null) {
                        int state = parser.parse(pageNo, list, roleId, gameId);
                        loading = false;
                        if (state == 0) {
                            // Example: a first page that parses to state 0 takes pageNo from 1 to
                            // 0 and shows the no-more item; page 3 drops to 2, so the next scroll
                            // asks for page 3 again.
                            pageNo = pageNo > 0 ? pageNo - 1 : 0;
                            if (pageNo == 0) {
                                showNoMoreTip();
                            }
                        } else {
                            showBattleList(roleId);
                        }
                        // endReached is the opposite of hasMore, and loadMore reads it on the next
                        // scroll.
                        endReached = hasMore ? false : true;

                        // 检查 watch 提示
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject info = list.optJSONObject(i);
                            if (info != null) {
                                String watchTip = info.optString("watch");
                                if (!TextUtils.isEmpty(watchTip)) {
                                    listState.watchTip = watchTip;
                                    break;
                                }
                            }
                        }
                    } else {
                        // A success without a list shows the no-more item and returns before
                        // refreshView.
                        showNoMoreTip();
                        return;
                    }
                }
            } else {
                // A failed request undoes the increment from loadMore. Only a failure that brings
                // pageNo back to 0 shows the end item.
                pageNo = pageNo > 0 ? pageNo - 1 : 0;
                if (pageNo == 0) {
                    showEndTip();
                }
            }
            refreshView();
        }
    };


    private void showInvisibleTip(final int invisibleType, final String basicTip) {
        if (getContentView() != null) {
            // Runs as a posted Runnable. The list is cut back to its headers and one type 20 tip
            // is appended; after that hasMessageItem is true, so loadMore stops requesting.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    hideFooterLoading();
                    setLoadFinished(true);
                    ensureHeaderItems();
                    BattleItem tipItem = new BattleItem(20);
                    tipItem.setTipType(invisibleType);
                    tipItem.setTipText(basicTip);
                    items.add(tipItem);
                    pageView.notifyDataChanged();
                }
            });
        }
    }

    private void showNoMoreTip() {
        // 10 marks that no battles were returned, as counted by hasEmptyItem.
        showEmptyItem(10);
    }

    private void showEndTip() {
        // 11 marks a failed or empty answer, as counted by hasEmptyItem.
        showEmptyItem(11);
    }

    @Override
    public void onItemClick(Object data, AdapterView<?> parent, View view, int position, long id) {
        if (data instanceof HomePagePlayGameInfo) {
            HomePagePlayGameInfo info = (HomePagePlayGameInfo) data;
            // Only battle entries with a non-empty battleDetail open anything.
            if (!TextUtils.isEmpty(info.battleDetail)) {
                final RoleModel role = getCurrentRole();
                if (role != null) {
                    try {
                        // The detail view gets the role's cached card JSON; if it does not parse,
                        // the error is printed and nothing opens.
                        final JSONObject json = new JSONObject(role.roleCardJSon);
                        // The owner's own page opens through openMyBattleDetail, which also gets
                        // the game id; other players' pages use openBattleDetail.
                        if (isMyself) {
                            HomeUtils.openMyBattleDetail(gameId, json, info.battleDetail);
                        } else {
                            HomeUtils.openBattleDetail(json, info.battleDetail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
