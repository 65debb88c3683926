/*
 * Fills the role-card layouts of a game profile page from role JSON objects: identity,
 * backgrounds, bottom stat slots, side texts, description rows, online state and several
 * detail-card variants. Each bind method looks its views up by id under the view it is given, so
 * one instance can bind many layouts, but bindRcList and bindSideItems rebuild the shared
 * nameViews, valueViews and extraViews lists on every call. bindRoleInfo builds the avatar
 * ScaleViewPager with RoleAvatarPagerAdapter, wrapped in CyclePagerAdapter above two items, and
 * keeps the selected page in currentPosition, which onClick and the page listener both read. The
 * instance is itself the click listener and tells clicks apart by view id and by the tags set
 * during binding. Background images go through a disk cache keyed by URL and index, and the last
 * URL saved for each index is reused when the JSON has none.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.entity.AddRoleItem;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.report.ConnectionErrorReporter;
import com.tencent.gamehelper.ui.account.IconResources;
import com.tencent.gamehelper.ui.adapter.CyclePagerAdapter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.RoleSelectListener;
import com.tencent.gamehelper.ui.personhomepage.anim.GradeAnimator;
import com.tencent.gamehelper.ui.personhomepage.params.HomePageParams;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseViewPager;
import com.tencent.gamehelper.ui.personhomepage.view.VipInfoPopup;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.utils.BitmapUtils;
import com.tencent.gamehelper.utils.DensityUtils;
import com.tencent.gamehelper.utils.HomeUtils;
import com.tencent.gamehelper.utils.JobUtils;
import com.tencent.gamehelper.utils.NumberParser;
import com.tencent.gamehelper.utils.ViewHolder;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.ScaleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定角色卡片数据
 * 
 */
public class RoleCardBinder implements View.OnClickListener {

  /**
   * Used for dimension lookups, creating description TextViews, inflating head-icon rows and
   * opening the VIP popup.
   */
  private Context context;
  /**
   * Compared with a locally stored role's f_gameId before a pager avatar is refreshed, and passed
   * to the own-grade page; the one-argument constructor sets it to 0.
   */
  private int gameId;
  /**
   * Found in the first header passed to bindRoleHeader and kept afterwards, together with
   * headIconAdapter, so later calls only refresh the items.
   */
  private HorizontalListView headIconList;
  private HeadIconAdapter headIconAdapter;
  /**
   * Name views of the visible bottom slots in slot order, cleared and refilled by bindRcList;
   * index i receives the name of the i-th usable rcList entry.
   */
  private List<TextView> nameViews = new ArrayList<>();
  /**
   * Value views matching nameViews index for index, exposed through getValueViews.
   */
  private List<TextView> valueViews = new ArrayList<>();
  /**
   * The three side TextViews that bindSideItems fills from rcSide, always in the same order.
   */
  private List<TextView> extraViews = new ArrayList<>();
  /**
   * Options for role and head avatar loads; replaceable through setDisplayOptions.
   */
  private DisplayImageOptions displayOptions = DensityUtils.defaultImageOptions;
  /**
   * Avatar pager taken from the card layout when bindRoleInfo rebuilds; the arrow buttons and
   * avatar taps in onClick page through it.
   */
  private ScaleViewPager rolePager;
  private RoleAvatarPagerAdapter avatarAdapter;
  /**
   * Raw pager position last selected, not reduced by the role count; when cycling it starts near
   * 20000, and onClick reduces it modulo the role count to find the centred role.
   */
  private int currentPosition;
  /**
   * Set by bindRoleInfo and called from the page listener with the role id tag of the newly
   * selected avatar.
   */
  private RoleItemClickListener roleItemClickListener;
  /**
   * Set by bindRoleInfo before the adapter is filled; decides whether the main-role flag comes
   * from the local RoleManager or from the JSON, and whether a tap on the centred avatar reports a
   * selection.
   */
  private boolean isSelf;
  private RoleSelectListener roleSelectListener;
  /**
   * Wraps avatarAdapter only when the pager has more than two items.
   */
  private CyclePagerAdapter cyclePagerAdapter;
  /**
   * Item count after layoutRoleViewPager, so two roles count as four; the page listener reduces
   * positions by it.
   */
  private int roleCount;

  public RoleCardBinder(Context context, int gameId) {
    this.context = context;
    this.gameId = gameId;
  }

  public RoleCardBinder(Context context) {
    this(context, 0);
  }

  /**
   * Takes effect on the next bind; views already loaded keep their images.
   */
  public void setDisplayOptions(DisplayImageOptions displayOptions) {
    this.displayOptions = displayOptions;
  }

  /**
   * Returns the field list itself, so its contents follow the latest bindRcList call: the value
   * TextViews of the shown slots in slot order.
   */
  public List<TextView> getValueViews() {
    return valueViews;
  }

  /**
   * 绑定基础信息（头像，角色名，角色等级，在线状态，区服信息）
   * 
   * @param view
   * @param json
   */
  public void bindBasicInfo(View view, JSONObject json) {
    // A null object leaves every view unchanged.
    if (json == null) {
      return;
    }
    String gameLogo = json.optString("gameLogo", "");
    String roleName = json.optString("roleName", "");
    String roleIcon = json.optString("roleIcon", "");
    String level = json.optString("level", "");
    // The online views are touched only when the key exists; the value is read with a default of
    // 0, so a non-numeric value counts as offline.
    boolean hasGameOnline = json.has("gameOnline");
    int online = 0;
    if (hasGameOnline) {
      online = json.optInt("gameOnline", 0);
    }
    String areaName = json.optString("areaName", "");
    String serverName = json.optString("serverName", "");

    boolean hasJsonSummary = json.has("roleSummary");
    String roleSummary = json.optString("roleSummary");

    // 初始化控件
    TextView tvRoleName = (TextView) view.findViewById(R.id.tgt_myrole_tv_role_name);
    ImageView ivRoleIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_role_icon);
    TextView tvLevel = (TextView) view.findViewById(R.id.tgt_myrole_tv_level);
    ImageView ivServer = (ImageView) view.findViewById(R.id.tgt_myrole_iv_server);
    TextView tvOnline = (TextView) view.findViewById(R.id.tgt_myrole_online_text);
    TextView tvServer = (TextView) view.findViewById(R.id.tgt_myrole_tv_server);
    ImageView ivGameLogo = (ImageView) view.findViewById(R.id.game_logo);
    View defaultExtraLayout = view.findViewById(R.id.default_role_extra_layout);
    TextView summaryView = (TextView) view.findViewById(R.id.role_summary_view);

    // Only the presence of roleSummary picks the mode: a present but empty summary still hides the
    // default extra layout and shows an empty summary view. Every lookup in this method is
    // null-checked, so layouts lacking some of these ids are bound in part.
    if (hasJsonSummary) {
      if (defaultExtraLayout != null) {
        defaultExtraLayout.setVisibility(View.GONE);
      }
      if (summaryView != null) {
        summaryView.setVisibility(View.VISIBLE);
        summaryView.setText(roleSummary);
      }
    } else {
      if (defaultExtraLayout != null) {
        defaultExtraLayout.setVisibility(View.VISIBLE);
      }
      if (summaryView != null) {
        summaryView.setVisibility(View.GONE);
      }
    }

    // 游戏icon
    if (ivGameLogo != null) {
      ImageLoader.getInstance().displayImage(gameLogo, ivGameLogo);
    }

    // 角色头像
    if (ivRoleIcon != null) {
      ImageLoader.getInstance().displayImage(roleIcon, ivRoleIcon, displayOptions);
    }

    // 角色名
    if (tvRoleName != null) {
      tvRoleName.setText(roleName);
    }

    // 角色等级
    if (tvLevel != null) {
      // The level gets the Lv. prefix, so 35 shows as Lv.35; an empty or missing level hides the
      // view.
      if (!TextUtils.isEmpty(level)) {
        tvLevel.setVisibility(View.VISIBLE);
        tvLevel.setText("Lv." + level);
      } else {
        tvLevel.setVisibility(View.GONE);
      }
    }

    if (hasGameOnline) {
      // Only the value 1 picks the online icon and text; 0, 2 or any other value shows the offline
      // pair.
      if (online == 1) { // 游戏在线
        if (ivServer != null) {
          ivServer.setVisibility(View.VISIBLE);
          ivServer.setImageResource(R.drawable.zone_server_state_1);
        }
        if (tvOnline != null) {
          tvOnline.setVisibility(View.VISIBLE);
          tvOnline.setText(R.string.game_online);
        }
      } else { // 游戏不在线
        if (ivServer != null) {
          ivServer.setVisibility(View.VISIBLE);
          ivServer.setImageResource(R.drawable.zone_server_state_2);
        }
        if (tvOnline != null) {
          tvOnline.setVisibility(View.VISIBLE);
          tvOnline.setText(R.string.game_offline);
        }
      }
    } else {
      if (ivServer != null) {
        ivServer.setVisibility(View.GONE);
      }
      if (tvOnline != null) {
        tvOnline.setVisibility(View.GONE);
      }
    }

    // Server text rule: area A with server S1 shows A S1; an empty area shows S1 alone; area and
    // server both S1 show S1 once; both empty hide the view.
    if (TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName)) {
      if (tvServer != null) {
        tvServer.setVisibility(View.GONE);
      }
    } else {
      if (tvServer != null) {
        tvServer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(areaName)) {
          tvServer.setText(serverName);
        } else if (TextUtils.equals(areaName, serverName)) {
          tvServer.setText(serverName);
        } else {
          tvServer.setText(areaName + " " + serverName);
        }
      }
    }
  }

  /**
   * 绑定角色卡片信息
   * 
   * @param view
   * @param json
   */
  public void bindRoleCard(View view, JSONObject json, int index) {

    // bindBasicInfo runs first, and the online icon and text it sets are overwritten further down
    // by bindOnlineStatus, which uses the same two view ids with its own icons and an in-game
    // state; this order keeps the second style.
    bindBasicInfo(view, json);

    String roleBackground = json.optString("roleBackground", "");
    String roleUrl = json.optString("roleUrl");
    String roleCardUrl = json.optString("roleCardUrl");
    String roleId = json.optString("roleId");
    JSONArray jRoleDesc = json.optJSONArray("roleDesc");
    boolean hasGameOnline = json.has("gameOnline");
    String areaName = json.optString("areaName", "");
    String serverName = json.optString("serverName", "");

    // 角色背景
    ImageView ivBackground = (ImageView) view.findViewById(R.id.role_card_background);
    // With no role id the card gets the loading background; otherwise the JSON background URL, or
    // the one last saved for this index, is loaded.
    if (TextUtils.isEmpty(roleId)) {
      ivBackground.setBackgroundResource(R.drawable.home_page_common_role_loading_bg);
    } else {
      loadRoleBackground(view, ivBackground, roleBackground, index);
    }

    // 网页入口标记
    View ivWebView = view.findViewById(R.id.webviewtag);
    // The web-entry tag shows only when a role id exists and at least one of roleUrl or
    // roleCardUrl is non-empty.
    if (TextUtils.isEmpty(roleId) || (TextUtils.isEmpty(roleUrl) && TextUtils.isEmpty(roleCardUrl))) {
      if (ivWebView != null) {
        ivWebView.setVisibility(View.GONE);
      }
    } else {

      if (ivWebView != null) {
        ivWebView.setVisibility(View.VISIBLE);
      }
    }

    // 角色小区、大区信息
    TextView tvAreaServer = (TextView) view.findViewById(R.id.tgt_area_server);
    if (tvAreaServer != null) {
      // Joins area and server with a space every time, unlike the text of tgt_myrole_tv_server,
      // which drops repeats; two empty values give a single space.
      tvAreaServer.setText(areaName + " " + serverName);
    }

    // 角色描述
    LinearLayout vgDesc = (LinearLayout) view.findViewById(R.id.role_desc);
    // Old rows are removed first because addDescItems only appends; binding the same layout twice
    // would otherwise repeat them.
    vgDesc.removeAllViews();
    addDescItems(jRoleDesc, vgDesc, 12, hasGameOnline);

    // 游戏在线状态
    int online = json.optInt("gameOnline", 0);
    View onlineLayout = view.findViewById(R.id.online_layout);
    ImageView onlineIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_server);
    TextView onlineText = (TextView) view.findViewById(R.id.tgt_myrole_online_text);
    bindOnlineStatus(onlineLayout, onlineIcon, onlineText, online, hasGameOnline);


    // 隐藏职位名
    TextView tvOfficial = (TextView) view.findViewById(R.id.tgt_myrole_tv_officialPosName);
    if (tvOfficial != null) {
      tvOfficial.setVisibility(View.GONE);
    }

    // 绑定底部数据项
    bindRcList(view, json);
  }

  /**
   * 绑定角色卡片信息(support fragment)
   * 
   * @param view
   * @param json
   * @param index
   * @param fragment
   */
  public void bindRoleCardWithFragment(View view, JSONObject json, int index,
      HomePageBaseFragment fragment) {
    // Returns with nothing bound when json or fragment is null; the fragment becomes the avatar's
    // tag so the role-icon case of onClick can call its onRoleIconClick.
    if (json == null || fragment == null) {
      return;
    }
    String roleId = json.optString("roleId");
    String areaName = json.optString("areaName", "");
    String serverName = json.optString("serverName", "");

    // 角色头像
    ImageView ivHeadIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_role_icon);
    // Avatar taps reach this binder's onClick, which reads the fragment back from the tag set
    // next.
    ivHeadIcon.setOnClickListener(this);
    ivHeadIcon.setTag(fragment);
    String roleIcon = json.optString("roleIcon", "");
    ImageLoader.getInstance().displayImage(roleIcon, ivHeadIcon, displayOptions);

    // 角色名
    String roleName = json.optString("roleName", "");
    TextView tvRoleName = (TextView) view.findViewById(R.id.tgt_myrole_tv_role_name);
    tvRoleName.setText(roleName);

    // 角色描述
    boolean hasGameOnline = json.has("gameOnline");
    JSONArray jRoleDesc = json.optJSONArray("roleDesc");
    LinearLayout vgDesc = (LinearLayout) view.findViewById(R.id.role_desc);
    vgDesc.removeAllViews();
    addDescItems(jRoleDesc, vgDesc, 12, hasGameOnline);

    // 角色小区、大区信息
    TextView tvAreaServer = (TextView) view.findViewById(R.id.tgt_area_server);
    if (tvAreaServer != null) {
      tvAreaServer.setText(areaName + " " + serverName);
    }

    // 游戏在线状态
    int online = json.optInt("gameOnline", 0);
    View onlineLayout = view.findViewById(R.id.online_layout);
    ImageView onlineIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_server);
    TextView onlineText = (TextView) view.findViewById(R.id.tgt_myrole_online_text);
    bindOnlineStatus(onlineLayout, onlineIcon, onlineText, online, hasGameOnline);

    // 角色背景
    RoundedImageView ivBackground = (RoundedImageView) view.findViewById(R.id.role_card_background);
    String roleBackground = json.optString("roleBackground", "");
    if (TextUtils.isEmpty(roleId)) {
      ivBackground.setImageResource(R.drawable.home_page_common_role_loading_bg);
    } else {
      loadRoleBackground(view, ivBackground, roleBackground, index);
    }

    // 按比例调整背景高度
    float paddingLeft = context.getResources().getDimension(R.dimen.common_role_card_viewpager_padding_left);
    float paddingRight = context.getResources().getDimension(R.dimen.common_role_card_viewpager_padding_right);
    // The cast applies to the width left after padding, then integer math scales it by 424/560: a
    // 1080px screen with 40px padding on each side gives 1000 * 424 / 560 = 757 (757.14
    // truncated).
    int height = (int) (context.getResources().getDisplayMetrics().widthPixels - paddingLeft - paddingRight) * 424 / 560;
    ViewGroup.LayoutParams params = ivBackground.getLayoutParams();
    // The height is only applied when the view already has layout params.
    if (params != null) {
      params.height = height;
      ivBackground.setLayoutParams(params);
    }

    // 网页入口标记
    View ivWebView = view.findViewById(R.id.webviewtag);
    String roleUrl = json.optString("roleUrl");
    String roleCardUrl = json.optString("roleCardUrl");
    if (ivWebView != null) {
      if (TextUtils.isEmpty(roleId) || (TextUtils.isEmpty(roleUrl) && TextUtils.isEmpty(roleCardUrl))) {
        ivWebView.setVisibility(View.GONE);
      } else {
        ivWebView.setVisibility(View.VISIBLE);
      }
    }

    bindRcList(view, json);
  }

  /**
   * Maps up to four rcList pairs onto the bottom slots. Each entry should be an array of name then
   * value; an entry that is not an array is logged and skipped, an empty array is skipped, and a
   * missing second element gives an empty value. The slot layout follows the raw array length
   * while names counts only usable entries, so a skipped entry moves later pairs one slot left.
   */
  public void bindRcList(View view, JSONObject json) {
    JSONArray array = json.optJSONArray("rcList");
    // A missing or empty rcList returns before the slot lists are cleared, so nameViews and
    // valueViews keep the views of the previous bind.
    if (array == null || array.length() <= 0) {
      return;
    }

    // The bindXItem calls below append in slot order, and that order is the order in which pairs
    // are written.
    nameViews.clear();
    valueViews.clear();
    
    // 根据数据决定底部item的显示与隐藏
    int size = Math.min(array.length(), 4);
    // The four bottom slots are filled from the left with the rightmost slot kept. 4 entries (or
    // more: the first four show) use slots 1-2-3-4, 3 entries use 1-2-4, 2 use 1-4, and 1 uses
    // slot 1 only, with the matching separator lines hidden. So with 3 entries the third value is
    // shown in the fourth slot. Slots hidden by an earlier bind of this view show again first.
    for (int id : new int[] {R.id.bottom_second_item, R.id.bottom_third_item, R.id.bottom_fourth_item,
        R.id.bottom_first_item_line, R.id.bottom_second_item_line, R.id.bottom_third_item_line}) {
      View slot = view.findViewById(id);
      if (slot != null) {
        slot.setVisibility(View.VISIBLE);
      }
    }
    if (size == 4) {
      bindFirstItem(view);
      bindSecondItem(view);
      bindThirdItem(view);
      bindFourthItem(view);
    } else if (size == 3) {
      bindFirstItem(view);
      bindSecondItem(view);
      bindFourthItem(view);
      // The second, third and fourth slot roots are looked up here without a null check, so the
      // layout needs them whenever fewer than four entries are present.
      view.findViewById(R.id.bottom_third_item).setVisibility(View.GONE);
      View secondLine = view.findViewById(R.id.bottom_second_item_line);
      if (secondLine != null) {
        secondLine.setVisibility(View.GONE);
      }
    } else if (size == 2) {
      bindFirstItem(view);
      bindFourthItem(view);
      view.findViewById(R.id.bottom_third_item).setVisibility(View.GONE);
      View secondLine = view.findViewById(R.id.bottom_second_item_line);
      if (secondLine != null) {
        secondLine.setVisibility(View.GONE);
      }
      view.findViewById(R.id.bottom_second_item).setVisibility(View.GONE);
      View firstLine = view.findViewById(R.id.bottom_first_item_line);
      if (firstLine != null) {
        firstLine.setVisibility(View.GONE);
      }
    } else if (size == 1) {
      bindFirstItem(view);
      view.findViewById(R.id.bottom_fourth_item).setVisibility(View.GONE);
      View thirdLine = view.findViewById(R.id.bottom_third_item_line);
      if (thirdLine != null) {
        thirdLine.setVisibility(View.GONE);
      }
      view.findViewById(R.id.bottom_third_item).setVisibility(View.GONE);
      View secondLine = view.findViewById(R.id.bottom_second_item_line);
      if (secondLine != null) {
        secondLine.setVisibility(View.GONE);
      }
      view.findViewById(R.id.bottom_second_item).setVisibility(View.GONE);
      View firstLine = view.findViewById(R.id.bottom_first_item_line);
      if (firstLine != null) {
        firstLine.setVisibility(View.GONE);
      }
    }
    
    // 绑定数据
    List<String> names = new ArrayList<String>();
    List<String> values = new ArrayList<String>();
    // Every entry is parsed, even past the fourth; the write loop stops at the number of slot
    // views collected.
    for (int i = 0; i < array.length(); i++) {
      try {
        JSONArray jsonArray = array.getJSONArray(i);
        if (jsonArray != null && jsonArray.length() > 0) {
          String name = jsonArray.optString(0);
          String value = jsonArray.optString(1);
          names.add(name);
          values.add(value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }

    // With five entries four slots are collected and the fifth pair is dropped; with three entries
    // the third pair is written into the fourth slot's views. A null view is skipped.
    for (int i = 0; i < names.size() && i < nameViews.size(); i++) {
      if (nameViews.get(i) != null) {
        nameViews.get(i).setText(names.get(i));
      }
      if (valueViews.get(i) != null) {
        valueViews.get(i).setText(values.get(i));
      }
    }
  }

  /**
   * Each of these helpers appends one slot's name and value views; findViewById may give null,
   * which the write loop skips.
   */
  private void bindFirstItem(View view) {
    nameViews.add((TextView) view.findViewById(R.id.tgt_myrole_first_item_name));
    valueViews.add((TextView) view.findViewById(R.id.tgt_myrole_first_item_value));
  }

  private void bindSecondItem(View view) {
    nameViews.add((TextView) view.findViewById(R.id.tgt_myrole_second_item_name));
    valueViews.add((TextView) view.findViewById(R.id.tgt_myrole_second_item_value));
  }

  private void bindThirdItem(View view) {
    nameViews.add((TextView) view.findViewById(R.id.tgt_myrole_third_item_name));
    valueViews.add((TextView) view.findViewById(R.id.tgt_myrole_third_item_value));
  }

  private void bindFourthItem(View view) {
    nameViews.add((TextView) view.findViewById(R.id.tgt_myrole_fourth_item_name));
    valueViews.add((TextView) view.findViewById(R.id.tgt_myrole_fourth_item_value));
  }

  /**
   * 加载角色背景图
   * 
   * @param view
   * @param imageView
   * @param url
   * @param index
   */
  private void loadRoleBackground(View view, ImageView imageView, String url, int index) {
    // An empty background URL falls back to the URL RoleCardBitmapListener last stored in AppPrefs
    // under common_role_card_bg_ plus the index, e.g. common_role_card_bg_2; the empty-URL branch
    // of loadBackgroundImage accepts both null and empty, so a missing stored value ends there.
    if (!TextUtils.isEmpty(url)) {
      loadBackgroundImage(view, imageView, url, index);
    } else {
      String defaultUrl = AppPrefs.getInstance().getString("common_role_card_bg_" + index);
      loadBackgroundImage(view, imageView, defaultUrl, index);
    }
  }

  /**
   * 加载图片到ImageView上
   * 
   * @param imageView
   * @param url
   * @param index
   */
  private void loadBackgroundImage(final View targetView, ImageView imageView, final String url,
      final int index) {
    // Null or empty URL: the request still goes to ImageLoader with the background options, and
    // the listener only reports failure, cancellation or a null bitmap; the card view's tag is not
    // set in this branch.
    if (url == null || TextUtils.isEmpty(url)) {
      ImageLoader.getInstance().displayImage(url, imageView, DensityUtils.backgroundOptions,
          new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
              ConnectionErrorReporter.report("loading failed1");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              if (loadedImage == null) {
                ConnectionErrorReporter.report("bitmap=null;" + "url=" + imageUri);
              }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
              ConnectionErrorReporter.report("loading cancel1");
            }
          });
    } else {
      // The index is part of the cache key, so one URL used at card positions 0 and 1 gives two
      // entries, keyed url_0 and url_1.
      String cacheKey = url + "_" + index;
      String cachePath = BitmapUtils.getCachePath(cacheKey);
      // With a cache path the file is decoded first; a null decode result downloads the image and
      // lets RoleCardBitmapListener write it to that same path.
      if (cachePath != null) {
        Bitmap bitmap = BitmapUtils.decodeFile(cachePath);
        if (bitmap == null) {
          ImageLoader.getInstance().displayImage(url, imageView, DensityUtils.backgroundOptions,
              new RoleCardBitmapListener(targetView, url, cachePath, index));
        } else {
          // A decoded bitmap is shown at once and stored as the card view's tag, the same tag the
          // download listeners set on success.
          if (imageView instanceof RoundedImageView) {
            ((RoundedImageView) imageView).setImageBitmap(bitmap);
          } else {
            imageView.setImageBitmap(bitmap);
          }
          targetView.setTag(bitmap);
        }
      } else {
        // Without a cache path the image is loaded without writing to disk or prefs, but a loaded
        // bitmap still becomes the card view's tag.
        ImageLoader.getInstance().displayImage(url, imageView, DensityUtils.backgroundOptions,
            new ImageLoadingListener() {

              @Override
              public void onLoadingStarted(String imageUri, View view) {

              }

              @Override
              public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ConnectionErrorReporter.report("loading failed3");
              }

              @Override
              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                  ConnectionErrorReporter.report("bitmap3=null;" + "url3=" + imageUri);
                }
                if (loadedImage != null) {
                  targetView.setTag(loadedImage);
                }
              }

              @Override
              public void onLoadingCancelled(String imageUri, View view) {
                ConnectionErrorReporter.report("loading cancel3");
              }
            });
      }
    }
  }

  /**
   * Download listener for backgrounds that were not on disk. As a static nested class it holds no
   * reference to the binder, only the card view, URL, cache path and index it is given.
   */
  static class RoleCardBitmapListener implements ImageLoadingListener {

    private String cachePath;
    private String url;
    private int index;
    private View targetView;

    public RoleCardBitmapListener(View targetView, String url, String cachePath, int index) {
      this.url = url;
      this.cachePath = cachePath;
      this.index = index;
      this.targetView = targetView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {}

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      ConnectionErrorReporter.report("loading failed2" + ";url=" + imageUri);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      if (loadedImage == null) {
        ConnectionErrorReporter.report("bitmap2=null;" + "url=" + imageUri);
      }
      // On success with a non-empty path the bitmap is written as PNG, then the URL is saved as
      // the fallback for this index, then the bitmap becomes the card view's tag; a null bitmap is
      // only reported.
      if (loadedImage != null && cachePath != null && !TextUtils.isEmpty(cachePath)) {
        BitmapUtils.saveBitmap(loadedImage, cachePath, Bitmap.CompressFormat.PNG);
        AppPrefs.getInstance().putString("common_role_card_bg_" + index, url);
        targetView.setTag(loadedImage);
      }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
      ConnectionErrorReporter.report("loading cancel3");
    }

  }

  /**
   * 绑定角色状态信息
   * 
   * @param view
   * @param json
   */
  public void bindRoleCardState(View view, JSONObject json, int index) {
    // Index 0 marks the main role: the main-role label shows and the card uses the main selector
    // background, while any other index hides the label and uses the common selector. Both
    // branches of the web-tag check apply this same index rule, and mainRole and cardView are used
    // without null checks, so the layout needs both ids.
    bindBasicInfo(view, json);

    String roleUrl = json.optString("roleUrl");
    String roleCardUrl = json.optString("roleCardUrl");
    String roleId = json.optString("roleId");

    // 是否显示web view图标
    View ivWebView = view.findViewById(R.id.webviewtag);
    View cardView = view.findViewById(R.id.tgt_myrole_card_view);
    View mainRole = view.findViewById(R.id.tgt_myrole_tv_main_role);

    if (TextUtils.isEmpty(roleId) || (TextUtils.isEmpty(roleUrl) && TextUtils.isEmpty(roleCardUrl))) {
      if (ivWebView != null) {
        ivWebView.setVisibility(View.GONE);
      }

      if (index == 0) {
        mainRole.setVisibility(View.VISIBLE);
        cardView.setBackgroundResource(R.drawable.role_card_main_selector);
      } else {
        mainRole.setVisibility(View.GONE);
        cardView.setBackgroundResource(R.drawable.role_card_common_selector);
      }
    } else {
      if (ivWebView != null) {
        ivWebView.setVisibility(View.VISIBLE);
      }

      if (index == 0) {
        mainRole.setVisibility(View.VISIBLE);
        cardView.setBackgroundResource(R.drawable.role_card_main_selector);
      } else {
        mainRole.setVisibility(View.GONE);
        cardView.setBackgroundResource(R.drawable.role_card_common_selector);
      }
    }

  }

  /**
   * 显示帮派图标
   * 
   * @param view
   * @param json
   */
  public void bindClubBadge(View view, JSONObject json) {
    // After basic info, the guild icon replaces the club icon and the position name is hidden, but
    // only when all three views exist; if any is missing none of them changes.
    bindBasicInfo(view, json);

    ImageView ivClub = (ImageView) view.findViewById(R.id.iv_club);
    ImageView ivBangPai = (ImageView) view.findViewById(R.id.iv_bangpai);
    TextView tvPosition = (TextView) view.findViewById(R.id.tgt_myrole_tv_officialPosName);

    if (ivClub != null && ivBangPai != null && tvPosition != null) {
      ivClub.setVisibility(View.GONE);
      ivBangPai.setVisibility(View.VISIBLE);
      ivBangPai.setBackgroundResource(R.drawable.ic_bangpai);
      tvPosition.setVisibility(View.GONE);
    }
  }

  /**
   * 绑定侧边信息
   * 
   * @param view
   * @param json
   */
  public void bindSideItems(View view, JSONObject json) {

    // Unlike bindBasicInfo nothing here is null-checked, and the online icon is always set: 1
    // gives the online image, any other value or a missing key the offline one.
    String roleName = json.optString("roleName", "");
    String roleIcon = json.optString("roleIcon", "");
    int online = json.optInt("gameOnline", 0);

    TextView tvRoleName = (TextView) view.findViewById(R.id.tgt_myrole_tv_role_name);
    ImageView ivHeadIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_role_icon);
    ImageView ivOnline = (ImageView) view.findViewById(R.id.tgt_myrole_iv_server);
    ImageLoader.getInstance().displayImage(roleIcon, ivHeadIcon, displayOptions);
    tvRoleName.setText(roleName);
    if (online == 1) {
      ivOnline.setImageResource(R.drawable.zone_server_state_1);
    } else {
      ivOnline.setImageResource(R.drawable.zone_server_state_2);
    }

    // rcSide holds plain strings written in order into the server line, the second item and the
    // guild text. With five strings the last two are ignored; with one, the other two views keep
    // their old text. A missing or empty array returns before extraViews is cleared.
    JSONArray array = json.optJSONArray("rcSide");
    if (array == null || array.length() <= 0) {
      return;
    }

    extraViews.clear();
    TextView firstItem = (TextView) view.findViewById(R.id.tgt_myrole_tv_server);
    extraViews.add(firstItem);
    TextView secondItem = (TextView) view.findViewById(R.id.tgt_myrole_second_item_text);
    extraViews.add(secondItem);
    TextView thirdItem = (TextView) view.findViewById(R.id.tgt_myrole_tv_bangpai);
    extraViews.add(thirdItem);

    for (int i = 0; i < array.length(); i++) {
      try {
        if (i >= extraViews.size()) {
          break;
        }
        // An entry that getString rejects is logged and its view keeps its old text.
        String desc = array.getString(i);
        extraViews.get(i).setText(desc);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Adapter of the horizontal head-icon list. Items are either JSON strings whose data object
   * holds roleIcon and roleName, or AddRoleItem objects that use a second row layout; any other
   * item type gets view type 0 and empty texts.
   */
  private class HeadIconAdapter extends BaseAdapter {
    private List<Object> items = new ArrayList<Object>();

    /**
     * Copies the items and notifies only when something differs: the size, or at equal size a pair
     * of string items whose data roleId values differ, e.g. ids 1,2 then 1,3. Pairs that are not
     * both strings, or whose JSON fails to parse, count as equal, so an AddRoleItem swapped for a
     * string at the same index keeps the old list. A null list is ignored.
     */
    public void setItems(List<Object> items) {
      if (items == null) {
        return;
      }

      boolean sizeChanged = false;
      boolean contentChanged = false;
      if (items.size() == this.items.size()) {
        for (int i = 0; i < items.size(); i++) {
          Object item = items.get(i);
          Object selfItem = this.items.get(i);
          if (item instanceof String && selfItem instanceof String) {
            String itemJson = (String) items.get(i);
            String selfItemJson = (String) this.items.get(i);
            try {
              JSONObject jsonItem = new JSONObject(itemJson).getJSONObject("data");
              JSONObject jsonSelfItem = new JSONObject(selfItemJson).getJSONObject("data");
              if (jsonItem.optLong("roleId") != jsonSelfItem.optLong("roleId")) {
                contentChanged = true;
                break;
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
        if (contentChanged) {
          this.items.clear();
          this.items.addAll(items);
          notifyDataSetChanged();
        }
      } else {
        sizeChanged = true;
      }
      
      if (sizeChanged) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
      }
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public int getItemViewType(int position) {
      // AddRoleItem rows get type 1 and all others type 0; with getViewTypeCount returning 2 the
      // list recycles each row only into rows of the same type.
      if (getItem(position) instanceof AddRoleItem) {
        return 1;
      } else {
        return 0;
      }
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Texts are parsed before inflating, but only rows of type 0 are filled; the add-role row
      // stays as inflated. A parse failure leaves both strings empty, so the avatar gets an empty
      // URI and a blank name.
      String url = "";
      String name = "";
      if (getItem(position) instanceof String) {
        String item = (String) getItem(position);
        try {
          JSONObject json = new JSONObject(item).getJSONObject("data");
          url = json.optString("roleIcon", "");
          name = json.optString("roleName");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      
      int viewType = getItemViewType(position);
      // A row is inflated only when no recycled view is given; the recycled view always has the
      // layout of this row's type.
      if (convertView == null) {
        if (viewType == 0) {
          convertView = LayoutInflater.from(context).inflate(R.layout.home_page_head_icon_item, parent, false);
        } else if (viewType == 1) {
          convertView = LayoutInflater.from(context).inflate(R.layout.home_page_add_role_item, parent, false);
        }
      }
      
      if (viewType == 0) {
        ImageView ivAvatar = (ImageView) ViewHolder.get(convertView, R.id.head_avatar);
        TextView tvName = (TextView) ViewHolder.get(convertView, R.id.role_name);
        ImageLoader.getInstance().displayImage(url, ivAvatar, displayOptions);
        tvName.setText(name);
      } 
      
      return convertView;
    }

  }

  /**
   * Pager adapter of circular role avatars. roles holds the parsed entries, and viewCache keeps
   * created page views so instantiateItem can re-add a detached one and onPageSelected can read a
   * page's role id.
   */
  class RoleAvatarPagerAdapter extends PagerAdapter {
    private List<RoleAvatarPagerAdapter.RoleItem> roles = new ArrayList<RoleAvatarPagerAdapter.RoleItem>();
    /**
     * Set on the first instantiateItem; before that destroyItem puts nothing into the cache.
     */
    private boolean instantiated = false;
    private SparseArray<View> viewCache = new SparseArray<View>();
    
    public SparseArray<View> getViewCache() {
      return viewCache;
    }

    /**
     * Clears the cache and rebuilds the role list. Only String items with a data object become
     * roles, so AddRoleItem entries and JSON that fails to parse are dropped and the role count
     * can be lower than the item count passed in.
     */
    public void setRoles(List<Object> items) {
      if (items == null) {
        return;
      }

      viewCache.clear();
      roles.clear();
      for (Object item : items) {
        if (item instanceof String) {
          String json = (String) item;

          RoleItem role = new RoleItem();
          try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            if (jsonObj != null) {
              role.roleId = NumberParser.parseLong(jsonObj.optString("roleId"));
              role.icon = jsonObj.optString("roleIcon");
              role.name = jsonObj.optString("roleName");
              // On one's own profile the flag comes from the locally stored Role with that id and
              // stays false when none is found; for other users it is the JSON isMainRole value,
              // false when absent.
              if (isSelf) {
                Role localRole = RoleManager.getInstance().getRoleByRoleId(role.roleId);
                if (localRole != null) {
                  role.isMainRole = localRole.f_isMainRole;
                }
              } else {
                role.isMainRole = jsonObj.optBoolean("isMainRole");
              }

              roles.add(role);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }

    @Override
    public int getCount() {
      return roles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page object is its own view, as returned by instantiateItem.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      instantiated = true;
      // index maps a cycling position into the role range, e.g. with 4 roles position 20001 gives
      // 1; a cached view is reused only when it has no parent.
      int index = position % roles.size();
      View view = viewCache.get(index);
      if (view == null || view.getParent() != null) {
        RoleItem role = roles.get(position);
        // Position 0 uses the main-role layout and gives the avatar a 2dp border, orange for the
        // main role and white otherwise; other positions use the minor layout, where the main role
        // gets a 2dp orange border and every other role a 0dp border.
        if (position == 0) {
          view = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.cfm_main_role_avatar_layout, container, false);
          CircleImageView aiRoleAvatar = (CircleImageView) ViewHolder.get(view, R.id.role_avatar);
          ImageLoader.getInstance().displayImage(role.icon, aiRoleAvatar, displayOptions);
          TextView tvRoleName = (TextView) ViewHolder.get(view, R.id.role_name);
          View ivMainTag = ViewHolder.get(view, R.id.main_role_tag);
          if (role.isMainRole) {
            ivMainTag.setVisibility(View.VISIBLE);
            aiRoleAvatar.setBorderWidth(DensityUtils.dp2px(AppContextHolder.getInstance().getContext(), 2));
            aiRoleAvatar.setBorderColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.orange));
          } else {
            ivMainTag.setVisibility(View.GONE);
            aiRoleAvatar.setBorderWidth(DensityUtils.dp2px(AppContextHolder.getInstance().getContext(), 2));
            aiRoleAvatar.setBorderColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.white));
          }
          tvRoleName.setText(role.name);
          // Pages join the pager's scaling only when there is more than one role.
          if (roles.size()>1) {
            rolePager.addScaleView(view);         
          }
          // The role id (Long) and adapter position (Integer) go on both the avatar and the page
          // root: onClick reads them from the tapped avatar, and onPageSelected reads the id from
          // the cached root.
          aiRoleAvatar.setTag(R.id.cfm_role_id, role.roleId);
          aiRoleAvatar.setTag(R.id.cfm_role_position, position);
          view.setTag(R.id.cfm_role_id, role.roleId);
          view.setTag(R.id.cfm_role_position, position);
          container.addView(view, 0);
          // Avatar taps fall to the default branch of onClick, as role_avatar matches none of its
          // cases.
          aiRoleAvatar.setOnClickListener(RoleCardBinder.this);
          viewCache.put(position, view);
        } else {
          view = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.cfm_minor_role_avatar_layout, container, false);
          CircleImageView aiRoleAvatar = (CircleImageView) ViewHolder.get(view, R.id.role_avatar);
          ImageLoader.getInstance().displayImage(role.icon, aiRoleAvatar, displayOptions);
          TextView tvRoleName = (TextView) ViewHolder.get(view, R.id.role_name);
          View ivMainTag = ViewHolder.get(view, R.id.main_role_tag);
          tvRoleName.setText(role.name);
          if (role.isMainRole) {
            ivMainTag.setVisibility(View.VISIBLE);
            aiRoleAvatar.setBorderWidth(DensityUtils.dp2px(AppContextHolder.getInstance().getContext(), 2));
            aiRoleAvatar.setBorderColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.orange));
          } else {
            ivMainTag.setVisibility(View.GONE);
            aiRoleAvatar.setBorderWidth(DensityUtils.dp2px(AppContextHolder.getInstance().getContext(), 0));
            aiRoleAvatar.setBorderColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.white));
          }
          if (roles.size()>1) {
            rolePager.addScaleView(view);         
          }
          aiRoleAvatar.setTag(R.id.cfm_role_id, role.roleId);
          aiRoleAvatar.setTag(R.id.cfm_role_position, position);
          view.setTag(R.id.cfm_role_id, role.roleId);
          view.setTag(R.id.cfm_role_position, position);
          container.addView(view, 0);
          aiRoleAvatar.setOnClickListener(RoleCardBinder.this);
          viewCache.put(position, view);
        }
      } else {
        // A reused view is only re-added; its image, texts and tags stay as they were when it was
        // built.
        container.addView(view, 0);
      }
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      if (instantiated) {
        viewCache.put(position, (View) object);
      }
      container.removeView((View) object);
    }

    /**
     * Plain holder filled by setRoles; isMainRole stays false unless set there.
     */
    class RoleItem {
      public String icon;
      public String name;
      public boolean isMainRole;
      public long roleId;
    }
  }

  /**
   * 绑定无角色时的顶部角色头像
   * 
   * @param view
   *          顶部view
   * @param list
   *          角色列表
   * @param listener
   *          点击事件
   * @param index
   *          角色卡片背景图索引
   */
  public void bindEmptyRoleHeader(View view, final List<Object> list, final RoleItemClickListener listener,
      int index) {
    // Loading an empty URI resets the avatar to the empty-URI image of displayOptions, and the
    // no-role message is shown; no_role_msg is not null-checked.
    ImageView ivHeadIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_role_icon);
    ImageLoader.getInstance().displayImage("", ivHeadIcon, displayOptions);
    view.findViewById(R.id.no_role_msg).setVisibility(View.VISIBLE);
    HorizontalListView listView = (HorizontalListView) view.findViewById(R.id.head_icon_horizontal_listview);
    if (listView != null) {
      // A new adapter is made on every call and not kept in headIconAdapter, so this list is
      // always filled from the given items, unlike bindRoleHeader.
      HeadIconAdapter adapter = new HeadIconAdapter();
      adapter.setItems(list);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          if (listener != null) {
            // Clicks pass the caller's list element, a JSON string or AddRoleItem, with its
            // position; the adapter shows its own copy made in setItems.
            listener.onRoleItemClick(list.get(position), position);
          }
        }
      });
    }

    View ivBackground = view.findViewById(R.id.role_card_background);
    // The base_role_card_bg skin is applied through SkinManager with the card index.
    SkinManager.getInstance().applySkin(ivBackground, "base_role_card_bg", index);
  }

  /**
   * 绑定顶部角色头像
   * 
   * @param list
   *          角色列表
   * @param listener
   *          点击事件
   * @param header
   *          顶部view
   * @param json
   *          角色数据
   */
  public void bindRoleHeader(List<Object> list, final RoleItemClickListener listener, View header,
      JSONObject json, int index) {
    // Delegates with no fragment.
    bindRoleHeader(list, listener, header, json, index, null);
  }

  /**
   * 绑定顶部角色头像
   * 
   * @param list
   *          角色列表
   * @param listener
   *          点击事件
   * @param header
   *          顶部view
   * @param json
   *          角色数据
   * @param index
   *          角色卡片背景图索引
   */
  public void bindRoleHeader(final List<Object> list, final RoleItemClickListener listener, View header,
      JSONObject json, int index, HomePageBaseFragment fragment) {
    bindBasicInfo(header, json);

    // The list view is looked up only while none is cached, so a later call with a different
    // header still binds the first header's list.
    if (headIconList == null) {
      headIconList = (HorizontalListView) header.findViewById(R.id.head_icon_horizontal_listview);
    }
    if (headIconList != null) {
      // Reusing the adapter lets setItems skip the refresh when sizes and role ids match.
      if (headIconAdapter != null) {
        headIconAdapter.setItems(list);
      } else {
        headIconAdapter = new HeadIconAdapter();
        headIconList.setAdapter(headIconAdapter);
        headIconAdapter.setItems(list);
      }
      // The listener is replaced on each call, so clicks index into the list from the latest call.
      headIconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (listener != null) {
            listener.onRoleItemClick(list.get(position), position);
          }
        }
      });
    }

    // 角色名显示
    String roleName = json.optString("roleName", "");

    // The name row is only made visible here; an empty name leaves it as it was.
    if (!TextUtils.isEmpty(roleName)) {
      View nameLayout = header.findViewById(R.id.name_layout);
      if (nameLayout != null) {
        nameLayout.setVisibility(View.VISIBLE);
      }
    }

    // 隐藏提示文字
    View noRoleMsg = header.findViewById(R.id.no_role_msg);
    // A bound role hides the no-role message that bindEmptyRoleHeader shows.
    if (noRoleMsg != null) {
      noRoleMsg.setVisibility(View.GONE);
    }

    View ivBackground = header.findViewById(R.id.role_card_background);
    SkinManager.getInstance().applySkin(ivBackground, "base_role_card_bg", index);
  }

  /**
   * 绑定角色信息
   * 
   * @param list
   *          角色列表
   * @param listener
   *          点击事件
   * @param cardLayout
   *          卡片view
   * @param data
   *          json数据
   * @param tag
   *          数据中的标志
   * @param isSelf
   *          是否自己
   */
  public void bindRoleInfo(List<Object> list, final RoleItemClickListener listener, View cardLayout,
      JSONObject data, Object tag, boolean isSelf) {
    // isSelf and the listener are stored first because setRoles and the page listener read them
    // later.
    this.isSelf = isSelf;
    this.roleItemClickListener = listener;

    String level = data.optString("level");
    String areaName = data.optString("areaName");
    String serverName = data.optString("serverName");
    String position = data.optString("jobName");
    String partyName = data.optString("guild");
    String gameStatus = data.optString("gameStatus");
    String areaName2 = data.optString("areaName2");

    TextView tvRoleLevel = (TextView) cardLayout.findViewById(R.id.tgt_myrole_tv_level);
    TextView tvServer = (TextView) cardLayout.findViewById(R.id.tgt_myrole_tv_server);
    TextView tvPosition = (TextView) cardLayout.findViewById(R.id.job_name);
    TextView tvGuildName = (TextView) cardLayout.findViewById(R.id.guild_name); // 帮派名
    TextView tvGameStatus = (TextView) cardLayout.findViewById(R.id.game_status_view);
    TextView tvAreaName2 = (TextView) cardLayout.findViewById(R.id.area_name_2);

    // Nothing in this method is null-checked, so the layout must hold the no-role layout, card
    // view, info and status views, divider and both arrow buttons.
    cardLayout.findViewById(R.id.cfm_no_role_layout).setVisibility(View.GONE);
    cardLayout.findViewById(R.id.tgt_myrole_card_view).setVisibility(View.VISIBLE);

    View gameStatusAreaLayout = cardLayout.findViewById(R.id.game_status_and_area);
    View roleInfoLayout = cardLayout.findViewById(R.id.role_info);

    View areaServerLayout = cardLayout.findViewById(R.id.area_server_layout);
    View jobNameLayout = cardLayout.findViewById(R.id.job_name_layout);
    View guildLayout = cardLayout.findViewById(R.id.guild_layout);
    View divider = cardLayout.findViewById(R.id.divider);

    View moveRoleToLeft = cardLayout.findViewById(R.id.move_role_to_left);
    View moveRoleToRight = cardLayout.findViewById(R.id.move_role_to_right);

    // Both arrows send taps to onClick, which steps rolePager from currentPosition.
    moveRoleToLeft.setOnClickListener(this);
    moveRoleToRight.setOnClickListener(this);

    // INVISIBLE rather than GONE keeps the block's space when level, job, guild, area and server
    // are all empty.
    if (TextUtils.isEmpty(level) && TextUtils.isEmpty(position) && TextUtils.isEmpty(partyName)
        && TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName)) {
      roleInfoLayout.setVisibility(View.INVISIBLE);
    } else {
      roleInfoLayout.setVisibility(View.VISIBLE);
    }

    // The row hides only when area, server and level are all empty; inside it, level and server
    // text are shown or hidden on their own.
    if (TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName) && TextUtils.isEmpty(level)) {
      areaServerLayout.setVisibility(View.GONE);
    } else {
      areaServerLayout.setVisibility(View.VISIBLE);

      // level
      if (!TextUtils.isEmpty(level)) {
        tvRoleLevel.setVisibility(View.VISIBLE);
        tvRoleLevel.setText("Lv." + level);
      } else {
        tvRoleLevel.setVisibility(View.GONE);
      }

      if (TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName)) {
        tvServer.setVisibility(View.GONE);
      } else {
        tvServer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(areaName)) {
          tvServer.setText(serverName);
        } else if (TextUtils.equals(areaName, serverName)) {
          tvServer.setText(serverName);
        } else {
          tvServer.setText(areaName + " " + serverName);
        }
      }
    }

    // 职业
    if (TextUtils.isEmpty(position)) {
      jobNameLayout.setVisibility(View.GONE);
    } else {
      jobNameLayout.setVisibility(View.VISIBLE);
      tvPosition.setText(position);
    }

    // 帮派名
    if (TextUtils.isEmpty(partyName)) {
      guildLayout.setVisibility(View.GONE);
    } else {
      guildLayout.setVisibility(View.VISIBLE);
      tvGuildName.setText(partyName);
    }

    // 游戏中的角色状态
    if (!TextUtils.isEmpty(gameStatus)) {
      // Status and second area name only switch views on, and the divider shows only with the
      // second area name; when both are empty the row keeps its earlier visibility.
      gameStatusAreaLayout.setVisibility(View.VISIBLE);
      tvGameStatus.setVisibility(View.VISIBLE);
      tvGameStatus.setText(gameStatus);
    }

    // 游戏中的区名
    if (!TextUtils.isEmpty(areaName2)) {
      gameStatusAreaLayout.setVisibility(View.VISIBLE);
      divider.setVisibility(View.VISIBLE);
      tvAreaName2.setVisibility(View.VISIBLE);
      tvAreaName2.setText(areaName2);
    }

    // Three outcomes: with a pager built, a StringBuilder tag only refreshes that role's avatar;
    // no pager yet, or any other non-null tag, rebuilds the pager; a built pager with a null tag
    // leaves it untouched.
    if (rolePager != null && tag != null && tag instanceof StringBuilder) {
      String roleId = ((StringBuilder) tag).toString();
      Role role = RoleManager.getInstance().getRoleByRoleId(NumberParser.parseLong(roleId));
      // The stored role must belong to this binder's game; children are matched on the role id tag
      // set in instantiateItem, and only the avatar image is reloaded, with the loader's default
      // options.
      if (role != null && role.f_gameId == gameId) {
        int count = rolePager.getChildCount();
        for (int i = 0; i < count; i++) {
          View child = rolePager.getChildAt(i);
          if (child != null) {

            Object childRoleId = child.getTag(R.id.cfm_role_id);
            if (childRoleId instanceof Long) {
              if (((Long) childRoleId).longValue() == role.f_roleId) {
                CircleImageView avatar = (CircleImageView) child.findViewById(R.id.role_avatar);
                ImageLoader.getInstance().displayImage(role.f_roleIcon, avatar);
              }
            }
          }
        }
      }
    } else if (rolePager == null || tag != null) {
      // Rebuild: the position resets to 0 and a fresh adapter is made; layoutRoleViewPager sets up
      // the pager and may return a doubled list.
      currentPosition = 0;
      rolePager = (ScaleViewPager) cardLayout.findViewById(R.id.role_display_viewpager);
      avatarAdapter = new RoleAvatarPagerAdapter();
      List<Object> items;
      items = layoutRoleViewPager(list, moveRoleToLeft, moveRoleToRight);
      roleCount = items.size();
      // Above two items the cycling wrapper is used; since two roles are doubled to four, only one
      // role or an empty list gets the plain adapter.
      if (items.size() > 2) {
        cyclePagerAdapter = new CyclePagerAdapter(avatarAdapter);
        rolePager.setAdapter(cyclePagerAdapter);
      } else {
        rolePager.setAdapter(avatarAdapter);
      }

      // Roles are set after the adapter is attached, then the adapter attached to the pager is the
      // one notified.
      avatarAdapter.setRoles(items);
      
      if (items.size() > 2) {
        cyclePagerAdapter.notifyDataSetChanged();
      } else {
        avatarAdapter.notifyDataSetChanged();
      }
      
      int count = items.size();
      if (count > 2) { // 从角色数的整数倍位置开始，使当前项对应第一个角色
        // count 3: 20000 / 3 = 6666, times 3 = 19998, and 19998 % 3 = 0, so the first role is
        // centred with room to scroll both ways; count 4 gives 20000.
        int target = (20000 / count) * count;
        rolePager.setCurrentItem(target);
        currentPosition = target;
      }

      rolePager.setOnPageChangeListener(new HomePageBaseViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
          // Reduces the page to a cache slot, e.g. roleCount 4 and position 19999 give 3. The
          // listener fires only when the position differs from currentPosition and gets the role
          // id tag, or null when that page has no cached view.
          int index = position % roleCount;
          View targetView = avatarAdapter.getViewCache().get(index);
          Object tag = null;
          if (targetView != null) {
            tag = targetView.getTag(R.id.cfm_role_id);
          }
          if (position != currentPosition) {
            currentPosition = position;
            roleItemClickListener.onRoleItemClick(tag, 0);
          }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });

    }
  }

  /**
   * Sets up paging by role count and returns the list for the adapter. One role: a single
   * non-scrolling page with hidden arrows. Two roles: one scaled page, 70dp arrows, and the list
   * doubled, so A, B becomes A, B, A, B and the cycling adapter is used. Three or more: 30dp
   * arrows, 43dp margins, two scaled pages for three roles or three for more. An empty list is
   * returned as is, with the pager left unchanged.
   */
  private List<Object> layoutRoleViewPager(List<Object> list, View moveRoleToLeft, View moveRoleToRight) {
    if (list.size() == 1) {
      rolePager.setSinglePage(true);
      rolePager.setOffscreenPageLimit(1);
      rolePager.setCanScroll(false);
      moveRoleToLeft.setVisibility(View.INVISIBLE);
      moveRoleToRight.setVisibility(View.INVISIBLE);
    } else if (list.size() == 2) {
      rolePager.setCanScroll(true);
      rolePager.setSinglePage(false);
      rolePager.setOffscreenPageLimit(3);
      rolePager.setScalePageCount(1);
      int prevMargin = DensityUtils.dp2px(context, 10);
      int nextMargin = DensityUtils.dp2px(context, 120);
      int pageMargin = DensityUtils.dp2px(context, -104);
      rolePager.setPrevMargin(prevMargin);
      rolePager.setNextMargin(nextMargin);
      rolePager.setPageMargin(pageMargin);
      moveRoleToLeft.setVisibility(View.VISIBLE);
      moveRoleToRight.setVisibility(View.VISIBLE);
      ViewGroup.LayoutParams layoutMoveLeft = moveRoleToLeft.getLayoutParams();
      layoutMoveLeft.width = DensityUtils.dp2px(context, 70);
      moveRoleToLeft.setLayoutParams(layoutMoveLeft);
      ViewGroup.LayoutParams layoutMoveRight = moveRoleToRight.getLayoutParams();
      layoutMoveRight.width = DensityUtils.dp2px(context, 70);
      moveRoleToRight.setLayoutParams(layoutMoveRight);
      List<Object> temp = new ArrayList<Object>();
      temp.addAll(list);
      temp.addAll(list);
      list = temp;
    } else if (list.size() > 2) {
      rolePager.setCanScroll(true);
      rolePager.setSinglePage(false);
      if (list.size() == 3) {
        rolePager.setScalePageCount(2);
        rolePager.setOffscreenPageLimit(3);
      } else {
        rolePager.setScalePageCount(3);
        rolePager.setOffscreenPageLimit(4);
      }
      int prevMargin = DensityUtils.dp2px(context, 43);
      int nextMargin = DensityUtils.dp2px(context, 43);
      int pageMargin = DensityUtils.dp2px(context, -187);
      rolePager.setPrevMargin(prevMargin);
      rolePager.setNextMargin(nextMargin);
      rolePager.setPageMargin(pageMargin);
      moveRoleToLeft.setVisibility(View.VISIBLE);
      moveRoleToRight.setVisibility(View.VISIBLE);
      ViewGroup.LayoutParams layoutMoveLeft = moveRoleToLeft.getLayoutParams();
      layoutMoveLeft.width = DensityUtils.dp2px(context, 30);
      moveRoleToLeft.setLayoutParams(layoutMoveLeft);
      ViewGroup.LayoutParams layoutMoveRight = moveRoleToRight.getLayoutParams();
      layoutMoveRight.width = DensityUtils.dp2px(context, 30);
      moveRoleToRight.setLayoutParams(layoutMoveRight);
    }
    return list;
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id; fragments, URLs and role data come from tags set by the bind methods,
    // while the arrows and avatars use the pager fields.
    switch (v.getId()) {
      case R.id.vip_view:
        // A String tag is passed as the URL to VipInfoPopup, shown at the tapped view.
        Object tag = v.getTag();
        if (tag instanceof String) {
          String vipUrl = (String) tag;
          new VipInfoPopup(context, vipUrl).show(v);
        }
        break;
      case R.id.tgt_myrole_iv_role_icon: {
        Object fragmentTag = v.getTag();
        if (fragmentTag != null && fragmentTag instanceof HomePageBaseFragment) {
          ((HomePageBaseFragment) fragmentTag).onRoleIconClick();
        }
        break;
      }
      case R.id.area_server_view: {
        Object fragmentTag = v.getTag();
        if (fragmentTag != null && fragmentTag instanceof HomePageBaseFragment) {
          ((HomePageBaseFragment) fragmentTag).onAreaServerClick();
        }
        break;
      }
      case R.id.total_grade_touch_layout: {
        // The fragment sits under a keyed tag and the grade URL is the plain tag, both set in
        // bindDetailCard. The stored role card JSON is parsed, and the own grade page opens when
        // the profile's user id equals the viewer's; a parse failure is logged and nothing opens.
        Object fragmentTag = v.getTag(R.id.grade_homepage_fragment);
        String url = "";
        Object urlTag = v.getTag();
        if (urlTag instanceof String) {
          url = (String) urlTag;
        }
        if (fragmentTag != null && fragmentTag instanceof HomePageBaseFragment) {
          HomePageBaseFragment fragment = (HomePageBaseFragment) fragmentTag;
          RoleModel roleModel = fragment.getRoleModel();
          if (roleModel != null) {
            try {
              JSONObject jsonObject = new JSONObject(roleModel.roleCardJSon);
              HomePageParams homePageParams = fragment.getHomePageParams();
              if (homePageParams.userId == homePageParams.myUserId) {
                HomeUtils.openMyGradePage(gameId, jsonObject, url);
              } else {
                HomeUtils.openGradePage(jsonObject, url);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
        break;
      }
      case R.id.move_role_to_left: {
        // The left arrow moves to the next position and the right arrow to the previous one, both
        // from currentPosition.
        rolePager.setCurrentItem(currentPosition + 1);
        break;
      }
      case R.id.move_role_to_right: {
        rolePager.setCurrentItem(currentPosition - 1);
        break;
      }
      default: {
        // Avatar taps. The centred role index is currentPosition modulo the adapter's count; a tap
        // on it on one's own profile reports the role id, as a string under roleId, and a tap on a
        // neighbour scrolls one page toward it.
        int roleSize = avatarAdapter.getCount();
        int currentIndex = currentPosition % roleSize;
        Object positionTag = v.getTag(R.id.cfm_role_position);
        Object roleIdTag = v.getTag(R.id.cfm_role_id);
        if (positionTag instanceof Integer && roleIdTag instanceof Long) {
          int index = ((Integer) positionTag).intValue();
          long roleId = ((Long) roleIdTag).longValue();
          if (index == currentIndex && roleSelectListener != null && isSelf) {
            try {
              JSONObject json = new JSONObject();
              json.put("roleId", roleId + "");
              roleSelectListener.onRoleSelected(json);
            } catch (JSONException e) {
              e.printStackTrace();
            }          
          } else {
            int rightIndex = (currentIndex + 1) % roleSize;
            // Java's % keeps the sign, so with currentIndex 0 and 4 roles (0 - 1) % 4 is -1,
            // corrected to 3; a tap on any other index does nothing.
            int leftIndex = (currentIndex - 1) % roleSize;
            if (leftIndex < 0) {
              leftIndex = leftIndex + roleSize;
            }
            if (index == rightIndex) {
              rolePager.setCurrentItem(currentPosition + 1);
            } else if (index == leftIndex) {
              rolePager.setCurrentItem(currentPosition - 1);
            }
          }
        }
      }
    }
  }

  /**
   * 绑定详情展示页
   * 
   * @param fragment
   * @param view
   * @param json
   * @param fromEdit
   */
  public void bindDetailCard(HomePageBaseFragment fragment, View view, JSONObject json, boolean fromEdit) {
    // Missing keys read as 0 or empty: star and sum 0 hide the star view, nobility level 0 hides
    // its text, and total grade 0 shows 0.
    int star = json.optInt("rankingStar");
    int sum = json.optInt("allStar");
    int job = json.optInt("job");
    boolean hasJob = json.has("job");
    String jobName = json.optString("jobName");
    String roleIcon = json.optString("roleIcon");
    int level = json.optInt("nobilityLevel");
    int totalGrade = json.optInt("totalGrade");
    String gradeUrl = json.optString("gradeUrl");
    String roleName = json.optString("roleName");
    JSONArray jRoleDesc = json.optJSONArray("roleDesc");
    boolean hasGameOnline = json.has("gameOnline");
    String areaName = json.optString("areaName", "");
    String serverName = json.optString("serverName", "");
    
    RoleModel roleModel = fragment.getRoleModel();
    HomePageParams homePageParams = fragment.getHomePageParams();

    // 游戏小区
    TextView areaServerView = (TextView) view.findViewById(R.id.area_server_view);
    // Other users' profiles get a clickable area/server line that calls the fragment's
    // onAreaServerClick; one's own profile or edit mode shows it as plain text without drawables.
    // The second block runs after the first, so edit mode on another user's profile ends
    // non-clickable.
    if (homePageParams.userId != homePageParams.myUserId && areaServerView != null) {
      areaServerView.setVisibility(View.VISIBLE);
      areaServerView.setText(roleModel.areaServer);
      areaServerView.setOnClickListener(this);
      areaServerView.setTag(fragment);
    }
    if (fromEdit || homePageParams.userId == homePageParams.myUserId) {
      if (areaServerView != null) {
        areaServerView.setVisibility(View.VISIBLE);
        areaServerView.setText(roleModel.areaServer);
        areaServerView.setClickable(false);
        areaServerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
    }
    
    // 排位星
    TextView rankingStarView = (TextView) view.findViewById(R.id.ranking_star);
    // Both counts positive picks an icon by name, e.g. star 3 and sum 5 look up smoba_star_3_5 in
    // IconResources.iconMap, with no icon if the name is absent and the text left as it was; a
    // positive star with no sum shows the plain star icon and the number; anything else hides the
    // view.
    if (star >= 0 && sum > 0) {
      rankingStarView.setVisibility(View.VISIBLE);
      Integer starResId = IconResources.iconMap.get("smoba_star_" + star + "_" + sum);
      if (starResId != null) {
        Drawable leftDrawable = AppContextHolder.getInstance().getContext().getResources().getDrawable(starResId.intValue());
        rankingStarView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
      } else {
        rankingStarView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
    } else if (star > 0 && sum <=0 ){
      rankingStarView.setVisibility(View.VISIBLE);
      Drawable leftDrawable = AppContextHolder.getInstance().getContext().getResources().getDrawable(R.drawable.smoba_star_num);
      rankingStarView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
      rankingStarView.setText(star+"");
    } else {
      rankingStarView.setVisibility(View.GONE);      
    }

    // 职业
    TextView jobNameView = (TextView) view.findViewById(R.id.job_name);
    ImageView jobImage = (ImageView) view.findViewById(R.id.job_img);
    jobNameView.setText(jobName);
    // Presence of the job key, not its value, decides; INVISIBLE keeps the image's space when the
    // key is absent.
    if (hasJob) {
      jobImage.setVisibility(View.VISIBLE);
      JobUtils.setJobImage(jobImage, 2, job);
    } else {
      jobImage.setVisibility(View.INVISIBLE);
    }

    // 角色头像
    CircleImageView userAvatar = (CircleImageView) view.findViewById(R.id.tgt_myrole_iv_role_icon);
    userAvatar.setTag(fragment);
    userAvatar.setOnClickListener(this);
    // When the avatar already shows an image the reload leaves out displayOptions and uses the
    // loader's defaults.
    if (userAvatar.getDrawable() != null) {
      ImageLoader.getInstance().displayImage(roleIcon, userAvatar);
    } else {
      ImageLoader.getInstance().displayImage(roleIcon, userAvatar, displayOptions);
    }

    // 荣耀等级
    TextView levelView = (TextView) view.findViewById(R.id.nobility_logo);
    if (level > 0) {
      levelView.setVisibility(View.VISIBLE);
      levelView.setText(level + "");
    } else {
      levelView.setVisibility(View.GONE);
    }

    // These tags are read by the total_grade_touch_layout case of onClick.
    View gradeTouchLayout = view.findViewById(R.id.total_grade_touch_layout);
    gradeTouchLayout.setOnClickListener(this);
    gradeTouchLayout.setTag(gradeUrl);
    gradeTouchLayout.setTag(R.id.grade_homepage_fragment, fragment);
    // 总评分
    TextView gradeView = (TextView) view.findViewById(R.id.total_grade);
    View gradeImageView = view.findViewById(R.id.total_grade_img);
    gradeImageView.setVisibility(View.VISIBLE);
    // The count-up from 0 runs at most once per RoleModel and only on one's own profile:
    // isGradeAnimShowing blocks a restart while it plays, haveShowGradeAnim blocks it afterwards,
    // and during playback the text is left to the animator. Text size grows from the 24px to the
    // 32px dimension.
    if (totalGrade > 0) {
      RoleModel model = fragment.getRoleModel();
      if (model != null && homePageParams.userId == homePageParams.myUserId) {
        if (!model.isGradeAnimShowing && !model.haveShowGradeAnim) {
          int fromSize = AppContextHolder.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.n_textsize_24px);
          int toSize = AppContextHolder.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.n_textsize_32px);
          fragment.getGradeAnimator().startGradeAnim(gradeView, fromSize, toSize, 0, totalGrade,
              new GradeAnimator.AnimListener() {
                @Override
                public void onAnimStart() {
                  model.isGradeAnimShowing = true;
                }

                @Override
                public void onAnimEnd() {
                  model.isGradeAnimShowing = false;
                  model.haveShowGradeAnim = true;
                }
              });
        } else {
          if (!model.isGradeAnimShowing) {
            gradeView.setText(totalGrade + "");
          }
        }
      } else {
        gradeView.setText(totalGrade + "");
      }
    } else {
      gradeView.setText("0");
    }

    // 指定名字
    ((TextView) view.findViewById(R.id.tgt_myrole_tv_role_name)).setText(roleName);

    // 指定描述
    LinearLayout vgDesc = (LinearLayout) view.findViewById(R.id.role_desc);
    vgDesc.removeAllViews();
    addDescItems(jRoleDesc, vgDesc, 12, hasGameOnline);

    // 游戏在线状态
    int online = json.optInt("gameOnline", 0);
    View onlineLayout = view.findViewById(R.id.online_layout);
    ImageView onlineIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_server);
    TextView onlineText = (TextView) view.findViewById(R.id.tgt_myrole_online_text);
    bindOnlineStatus(onlineLayout, onlineIcon, onlineText, online, hasGameOnline);
  }

  /**
   * Appends one TextView per non-empty entry with a separator after each; after the last entry the
   * separator shows only when the online status follows. Example: A, empty, B without gameOnline
   * gives A | B, and with it A | B | before the status. Empty entries add neither text nor
   * separator. Callers clear the layout first.
   */
  private void addDescItems(JSONArray descArray, LinearLayout descLayout, int textSize, boolean hasGameOnline) {
    if (descArray != null && descArray.length() > 0) {
      for (int i = 0; i < descArray.length(); i++) {
        TextView descItem = new TextView(context);
        descItem.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c4));
        descItem.setTextSize(textSize);
        String desc = descArray.optString(i);
        if (!TextUtils.isEmpty(desc)) {
          descItem.setText(desc);
          descLayout.addView(descItem);

          boolean needSeparator = true;
          if (i == descArray.length() - 1) {
            needSeparator = hasGameOnline ? true : false;
          }

          if (needSeparator) {
            TextView separator = new TextView(context);
            separator.setText(" | ");
            separator.setTextSize(textSize);
            separator.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.c7));
            descLayout.addView(separator);
          }
        }
      }
    }
  }

  /**
   * With the key present: 1 shows the online icon and text, 2 hides the icon and shows the in-game
   * text, any other value shows the offline icon and text. Without the key the whole layout is
   * hidden and the icon and text keep their old state.
   */
  private void bindOnlineStatus(View onlieLayout, ImageView onlineIcon, TextView onlineText, int online,
      boolean hasGameOnline) {
    if (hasGameOnline) {
      onlieLayout.setVisibility(View.VISIBLE);
      if (online == 1) { // 游戏在线
        onlineIcon.setVisibility(View.VISIBLE);
        onlineIcon.setImageResource(R.drawable.smoba_online);
        onlineText.setVisibility(View.VISIBLE);
        onlineText.setText(R.string.game_online);
      } else if (online == 2) { // 游戏中
        onlineIcon.setVisibility(View.GONE);
        onlineText.setVisibility(View.VISIBLE);
        onlineText.setText(R.string.game_ongame);
      } else { // 游戏不在线
        onlineIcon.setVisibility(View.VISIBLE);
        onlineIcon.setImageResource(R.drawable.smoba_offline);
        onlineText.setVisibility(View.VISIBLE);
        onlineText.setText(R.string.game_offline);
      }
    } else {
      onlieLayout.setVisibility(View.GONE);
    }
  }

  /**
   * 绑定简易详情页
   * 
   * @param fragment
   * @param view
   * @param json
   * @param fromEdit
   */
  public void bindSimpleCard(HomePageBaseFragment fragment, View view, JSONObject json, boolean fromEdit) {
    // Like the area/server, avatar, name, description and online parts of bindDetailCard, without
    // ranking, job, nobility or grade; hideAreaServer is checked last, so it hides the line even
    // on one's own profile or in edit mode.
    if (json == null) {
      return;
    }

    String roleIcon = json.optString("roleIcon");
    String roleName = json.optString("roleName");
    JSONArray jRoleDesc = json.optJSONArray("roleDesc");
    boolean hasJsonGameOnline = json.has("gameOnline");
    String areaName = json.optString("areaName", "");
    String serverName = json.optString("serverName", "");

    RoleModel roleModel = fragment.getRoleModel();
    HomePageParams homePageParams = fragment.getHomePageParams();

    // 游戏小区
    TextView areaServerView = (TextView) view.findViewById(R.id.area_server_view);
    if (homePageParams.userId != homePageParams.myUserId && areaServerView != null) {
      areaServerView.setVisibility(View.VISIBLE);
      areaServerView.setText(roleModel.areaServer);
      areaServerView.setOnClickListener(this);
      areaServerView.setTag(fragment);
    }
    if (fromEdit || homePageParams.userId == homePageParams.myUserId) {
      if (areaServerView != null) {
        areaServerView.setVisibility(View.VISIBLE);
        areaServerView.setText(roleModel.areaServer);
        areaServerView.setClickable(false);
        areaServerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
    }
    if (homePageParams.hideAreaServer) {
      if (areaServerView != null) {
        areaServerView.setVisibility(View.GONE);
      }
    }

    // 角色头像
    CircleImageView userAvatar = (CircleImageView) view.findViewById(R.id.tgt_myrole_iv_role_icon);
    userAvatar.setTag(fragment);
    userAvatar.setOnClickListener(this);
    if (userAvatar.getDrawable() != null) {
      ImageLoader.getInstance().displayImage(roleIcon, userAvatar);
    } else {
      ImageLoader.getInstance().displayImage(roleIcon, userAvatar, displayOptions);
    }

    // 指定名字
    ((TextView) view.findViewById(R.id.tgt_myrole_tv_role_name)).setText(roleName);

    // 指定描述
    LinearLayout vgDesc = (LinearLayout) view.findViewById(R.id.role_desc);
    vgDesc.removeAllViews();
    addDescItems(jRoleDesc, vgDesc, 12, hasJsonGameOnline);

    // 游戏在线状态
    int online = json.optInt("gameOnline", 0);
    View onlineLayout = view.findViewById(R.id.online_layout);
    ImageView onlineIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_server);
    TextView onlineText = (TextView) view.findViewById(R.id.tgt_myrole_online_text);
    bindOnlineStatus(onlineLayout, onlineIcon, onlineText, online, hasJsonGameOnline);
  }

  /**
   * 绑定DNF详情页
   * 
   * @param fragment
   * @param view
   * @param json
   * @param fromEdit
   */
  public void bindDnfCard(HomePageBaseFragment fragment, View view, JSONObject json, boolean fromEdit) {

    // Same area/server and avatar handling as bindDetailCard, with the jx and gameAge strings in
    // the left and right name views.
    String roleIcon = json.optString("roleIcon");
    String roleName = json.optString("roleName");
    String jx = json.optString("jx");
    String gameAge = json.optString("gameAge");
    JSONArray jRoleDesc = json.optJSONArray("roleDesc");
    boolean hasGameOnline = json.has("gameOnline");
    String areaName = json.optString("areaName", "");
    String serverName = json.optString("serverName", "");


    RoleModel roleModel = fragment.getRoleModel();
    HomePageParams homePageParams = fragment.getHomePageParams();

    // 游戏小区
    TextView areaServerView = (TextView) view.findViewById(R.id.area_server_view);
    if (homePageParams.userId != homePageParams.myUserId && areaServerView != null) {
      areaServerView.setVisibility(View.VISIBLE);
      areaServerView.setText(roleModel.areaServer);
      areaServerView.setOnClickListener(this);
      areaServerView.setTag(fragment);
    }
    if (fromEdit || homePageParams.userId == homePageParams.myUserId) {
      if (areaServerView != null) {
        areaServerView.setVisibility(View.VISIBLE);
        areaServerView.setText(roleModel.areaServer);
        areaServerView.setClickable(false);
        areaServerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
    }

    // 剑心
    ((TextView)view.findViewById(R.id.left_name)).setText(jx);
    ((TextView)view.findViewById(R.id.right_name)).setText(gameAge);

    // 角色头像
    CircleImageView userAvatar = (CircleImageView) view.findViewById(R.id.tgt_myrole_iv_role_icon);
    userAvatar.setTag(fragment);
    userAvatar.setOnClickListener(this);
    if (userAvatar.getDrawable() != null) {
      ImageLoader.getInstance().displayImage(roleIcon, userAvatar);
    } else {
      ImageLoader.getInstance().displayImage(roleIcon, userAvatar, displayOptions);
    }
    
    // 头像框调整高宽比例
    ImageView avatarDecorate = (ImageView) view.findViewById(R.id.avatar_decorate);
    ViewGroup.LayoutParams paramsDecorate = avatarDecorate.getLayoutParams();
    // The frame height is the avatar width times 150/136 in integer math: a width of 136px gives
    // 150px, and 200px gives 220 (30000 / 136 = 220.6, truncated).
    int originWidth = (int) AppContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.dnf_home_page_role_avatar_width);
    int heightDecorate = originWidth * 150 / 136;
    paramsDecorate.height = heightDecorate;
    avatarDecorate.setLayoutParams(paramsDecorate);

    // 指定名字
    ((TextView) view.findViewById(R.id.tgt_myrole_tv_role_name)).setText(roleName);

    // 指定描述
    LinearLayout vgDesc = (LinearLayout) view.findViewById(R.id.role_desc);
    vgDesc.removeAllViews();
    // Unlike addDescItems, entries are white and empty strings are not skipped, so an empty entry
    // still adds a blank view and follows the same separator rule.
    if (jRoleDesc != null && jRoleDesc.length() > 0) {
      for (int i = 0; i < jRoleDesc.length(); i++) {
        TextView descItem = new TextView(context);
        descItem.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.white));
        descItem.setTextSize(12);
        descItem.setText(jRoleDesc.optString(i));
        vgDesc.addView(descItem);

        boolean needSeparator = true;
        if (i == jRoleDesc.length() - 1) {
          needSeparator = hasGameOnline ? true : false;
        }

        if (needSeparator) {
          TextView separator = new TextView(context);
          separator.setText(" | ");
          separator.setTextSize(12);
          separator.setTextColor(AppContextHolder.getInstance().getContext().getResources().getColor(R.color.white));
          vgDesc.addView(separator);
        }
      }
    }

    // 游戏在线状态
    View onlineLayout = view.findViewById(R.id.online_layout);
    ImageView onlineIcon;
    TextView onlineText;
    onlineIcon = (ImageView) view.findViewById(R.id.tgt_myrole_iv_server);
    onlineText = (TextView) view.findViewById(R.id.tgt_myrole_online_text);
    // Same three states as bindOnlineStatus, written inline.
    if (hasGameOnline) {
      onlineLayout.setVisibility(View.VISIBLE);
      int online = json.optInt("gameOnline", 0);
      if (online == 1) { // 游戏在线
        onlineIcon.setVisibility(View.VISIBLE);
        onlineIcon.setImageResource(R.drawable.smoba_online);
        onlineText.setVisibility(View.VISIBLE);
        onlineText.setText(R.string.game_online);
      } else if (online == 2) { // 游戏中
        onlineIcon.setVisibility(View.GONE);
        onlineText.setVisibility(View.VISIBLE);
        onlineText.setText(R.string.game_ongame);
      } else { // 游戏不在线
        onlineIcon.setVisibility(View.VISIBLE);
        onlineIcon.setImageResource(R.drawable.smoba_offline);
        onlineText.setVisibility(View.VISIBLE);
        onlineText.setText(R.string.game_offline);
      }
    } else {
      onlineLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Used only when the user taps the centred avatar on their own profile.
   */
  public void setRoleSelectListener(RoleSelectListener roleSelectListener) {
    this.roleSelectListener = roleSelectListener;
  }

}
