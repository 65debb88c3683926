/*
 * Binds a three-column grid of feature switches to AuxiliaryViewHolder views, where each switch is
 * an AuxiliaryItem told apart by its int type. setData pads the list with null cells; bindView
 * either hides a padded cell or sets the icon and title, a checkbox listener and a cell click
 * handler. The listener sends each toggle through per-type permission steps (screen capture,
 * accessibility, notification access, float-window dialogs). It then stores the new
 * userSwitchStatus, repaints through refreshItemView, persists through applySwitchStatus into
 * HonorPicConfig and PluginPrefs, and reports events. The settings dialog and its view are built
 * once and kept in fields, while the guide float window is rebuilt on each call and dismisses that
 * dialog when it hides.
 */
package com.tencent.honor_img;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.base.dialog.DialogHelper;
import com.tencent.base.ui.BaseHolderAdapter;
import com.tencent.common.log.TLog;
import com.tencent.common.stats.MainHandler;
import com.tencent.common.stats.MtaHelper;
import com.tencent.common.stats.ReflectUtil;
import com.tencent.game.pluginmanager.PluginPrefs;
import com.tencent.game.pluginmanager.PluginProcessHelper;
import com.tencent.game.pluginmanager.accessibility.AccessibilityCapability;
import com.tencent.game.pluginmanager.accessibility.AccessibilityPermissionHelper;
import com.tencent.game.pluginmanager.accessibility.MyAccessibilityService;
import com.tencent.game.pluginmanager.accessibility.rom.HuaweiPermissionUtil;
import com.tencent.game.pluginmanager.accessibility.rom.OppoUtil;
import com.tencent.game.pluginmanager.accessibility.v2.AccessibilityV2Helper;
import com.tencent.game.pluginmanager.activity.TransparentGuid;
import com.tencent.game.pluginmanager.notification.NotificationAccessHelper;
import com.tencent.gamehelper.prefs.AppPrefs;
import com.tencent.gamehelper.report.ConnectionErrorReporter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SwitchStatusScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.service.HelperService;
import com.tencent.gamehelper.ui.auxiliary.AuxiliaryFragment;
import com.tencent.gamehelper.ui.auxiliary.AuxiliaryStats;
import com.tencent.gamehelper.ui.auxiliary.AuxiliaryViewHolder;
import com.tencent.gamehelper.ui.auxiliary.HonorPicActivity;
import com.tencent.gamehelper.ui.window.FloatWindow;
import com.tencent.gamehelper.ui.window.FloatWindowContent;
import com.tencent.gamehelper.utils.DensityUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.notification.RejectRecodActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Types handled here map to saved flags through applySwitchStatus: 0 to honorPicOn, 2 to
 * shieldPhoneOn, 3 to shieldNotifyOn, 4 to shieldSmsOn, 5 to playerInfoOn and 6 to againstSkillOn.
 * Any other type gets no icon, no save and no event report.
 */
public class AuxiliaryAdapter extends BaseHolderAdapter<AuxiliaryViewHolder, AuxiliaryItem> {
    /**
     * Inflated by the first showFloatWindowSettingDialog call and reused as failDialog's content
     * on later calls.
     */
    private View              floatWindowView = null;
    /**
     * Created lazily together with floatWindowView and made non-cancelable; it is closed by its
     * own button or when the guide float window hides.
     */
    private Dialog            failDialog      = null;
    /**
     * Replaced on every showFloatWindowGuide call; the guide's confirm button hides whichever
     * window this field holds at click time.
     */
    private FloatWindow       floatWindow     = null;
    /**
     * Set to the holder last bound to a type 5 item; it is public and nothing in this class clears
     * it.
     */
    public AuxiliaryViewHolder currentHolder = null;

    /**
     * Later code casts context back to Activity for permission requests, dialogs and starting the
     * game, so the adapter has to be built with an Activity.
     */
    public AuxiliaryAdapter(Activity activity) {
        this.context = activity;
    }

    @Override
    public void setData(List<AuxiliaryItem> list) {
        // 宫格列表
        int size = list.size();
        // An empty list is handed on unpadded, so an empty grid shows no placeholder cells.
        if (size == 0) {
            super.setData(list);
            return;
        }
        // Pads with nulls so the count is a multiple of 3 and the last grid row is full. For
        // example, 7 items leave remainder 1 and get two nulls (9 cells), while 5 items get one
        // null (6 cells). The nulls are added to the caller's own list.
        if (size % 3 != 0) {
            if (size % 3 == 2) {
                list.add(null);
            } else {
                list.add(null);
                list.add(null);
            }
        }
        super.setData(list);
    }

    public static boolean isAccessibilityServiceOn() {
        // 检测结果不被使用，始终返回 false
        if (AccessibilityCapability.isAvailable()) {
        }
        return false;
    }

    /**
     * Runs before the listener stores the new value, so userSwitchStatus still holds the prior
     * state. Turning a working switch off hits the early return, while turning it on, or any tap
     * in an exception state, asks for kind-1 permission. On confirm, it either starts an
     * accessibility request with code 200 when the service is not enabled, or hands off to
     * AuxiliaryFragment.enableSmsShield. Cancel turns the switch back off.
     */
    private void handleAccessibilityToggle(final AuxiliaryViewHolder holder, final AuxiliaryItem item) {
        if (item.userSwitchStatus && !item.isException(context)) {
            TLog.i("AuxiliaryAdapter", "optimized ");
            return;//检查权限优化
        }
        AccessibilityPermissionHelper.requestPermission(1, context, new AccessibilityPermissionHelper.PermissionCallback() {
            @Override
            public void onConfirm() {
                if (!MyAccessibilityService.isServiceEnabled(context))
                    startAccessibilityRequest(item, (Activity) context, 200);
                else {
                    AuxiliaryFragment.enableSmsShield(AuxiliaryAdapter.this, (Activity) context);
                }
            }

            @Override
            public void onCancel() {
                resetSwitchAndRefresh(holder, item);
            }
        });
    }

    /**
     * holder is not used; the whole list is redrawn, and applySwitchStatus saves the off state so
     * the stored config matches the unchecked box.
     */
    private void resetSwitchAndRefresh(final AuxiliaryViewHolder holder, final AuxiliaryItem item) {
        item.userSwitchStatus = false;
        applySwitchStatus(item);
        notifyDataSetChanged();
    }

    /**
     * Same flow as handleAccessibilityToggle, but for type 2: it asks for kind-0 permission, then
     * calls enableCallShield when the service is enabled, or asks for accessibility with request
     * code 401.
     */
    private void handleCallShieldToggle(final AuxiliaryViewHolder holder, final AuxiliaryItem item) {
        if (item.userSwitchStatus && !item.isException(context)) {
            TLog.i("AuxiliaryAdapter", "optimized ");
            return;//检查权限优化
        }

        AccessibilityPermissionHelper.requestPermission(0, context, new AccessibilityPermissionHelper.PermissionCallback() {
            @Override
            public void onConfirm() {
                if (MyAccessibilityService.isServiceEnabled(context))
                    AuxiliaryFragment.enableCallShield(AuxiliaryAdapter.this, (Activity) context);
                else startAccessibilityRequest(item, (Activity) context, 401);
            }

            @Override
            public void onCancel() {
                resetSwitchAndRefresh(holder, item);
            }
        });
    }

    /**
     * isAccessibilityServiceOn returns false, so the notification-access branch is the one that
     * runs. It requests listener access with code 300 when access is missing. It enables the
     * listener only when the switch was off before this event and autoOpen is true.
     */
    private void handleShieldToggle(final AuxiliaryViewHolder holder, final AuxiliaryItem item, boolean autoOpen) {
        if (isAccessibilityServiceOn()) {
            if (item.userSwitchStatus && !item.isException(context)) {
                TLog.i("AuxiliaryAdapter", "optimized ");
                return;//检查权限优化
            }

            // Kind-2 permission; confirm enables the notify shield, or asks for accessibility with
            // request code 400 when the service is off.
            AccessibilityPermissionHelper.requestPermission(2, context, new AccessibilityPermissionHelper.PermissionCallback() {
                @Override
                public void onConfirm() {
                    if (MyAccessibilityService.isServiceEnabled(context))
                        AuxiliaryFragment.enableNotifyShield(AuxiliaryAdapter.this, (Activity) context);
                    else startAccessibilityRequest(item, (Activity) context, 400);
                }

                @Override
                public void onCancel() {
                    resetSwitchAndRefresh(holder, item);
                }
            });
        } else {
            if (!NotificationAccessHelper.hasAccess(context))
                NotificationAccessHelper.requestAccess((Activity) context, 300);
            if (!item.userSwitchStatus && autoOpen) {
                NotificationAccessHelper.enableListener(context);
            }
        }
    }

    @Override
    public void bindView(final AuxiliaryViewHolder holder, final AuxiliaryItem item, int position) {
        // Padding cells from setData arrive as null. Children are set to INVISIBLE rather than
        // GONE, so an empty cell keeps its size in the grid.
        if (item == null) {
            int childCount = holder.container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                holder.container.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        } else {
            // A recycled holder may last have shown a padding cell, so every child is made visible
            // again before binding real data.
            for (int i = 0; i < holder.container.getChildCount(); i++) {
                holder.container.getChildAt(i).setVisibility(View.VISIBLE);
            }
            holder.title.setText(item.desc);

            // A type without a drawable keeps resid 0, which setBackgroundResource treats as
            // removing the background.
            int resid = 0;
            if (item.type == 0) resid = R.drawable.ic_honor_cap;
            else if (item.type == 4) resid = R.drawable.ic_shield_msg;
            else if (item.type == 5) resid = R.drawable.ic_player_info;
            else if (item.type == 3) resid = R.drawable.ic_shield_notice;
            else if (item.type == 2) resid = R.drawable.ic_shield_call;
            else if (item.type == 6) resid = R.drawable.ic_against;

            if (item.type == 5) {
                currentHolder = holder;
            }

            holder.icon.setBackgroundResource(resid);

            // The listener captures this item and holder, so each bind replaces the one left on
            // the recycled checkbox. The per-type handlers below run before userSwitchStatus is
            // updated at the end, so they see the switch's previous value.
            final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // In an exception state the box is forced off (without running this listener
                    // again). Only the per-type permission path is retried, an off event is
                    // reported, and userSwitchStatus is left untouched.
                    if (item.isException(context)) {
                        buttonView.setOnCheckedChangeListener(null);
                        holder.checkBox.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                        if (item.type == 4) {
                            handleAccessibilityToggle(holder, item);
                        }
                        if (item.type == 0) {
                            showScreenshotPermissionDialog((Activity) context, isChecked);
                        }

                        if (item.type == 3) {
                            if (isAccessibilityServiceOn())
                                handleShieldToggle(holder, item, true);
                            else NotificationAccessHelper.requestAccess((Activity) context, 300);
                        }

                        // 处理phone reject
                        if (item.type == 2 && isAccessibilityAvailable(context)) {
                            handleCallShieldToggle(holder, item);
                        }

                        reportSwitchEvent(item.type, false);
                        return;
                    }

                    if (item.type == 0) {
                        // Turning the honor picture on without capture permission unchecks the box,
                        // asks for permission first and leaves the switch off.
                        if (!item.userSwitchStatus && isChecked && !PluginProcessHelper.hasCapturePermission(context)) {
                            buttonView.setOnCheckedChangeListener(null);
                            holder.checkBox.setChecked(false);
                            buttonView.setOnCheckedChangeListener(this);
                            showScreenshotPermissionDialog((Activity) context, isChecked);
                            return;
                        }
                        notifyDataSetChanged();
                    }

                    // autoOpen is false here, so on a normal toggle this path only requests
                    // notification access when missing and never turns the listener on itself.
                    if (item.type == 3) {
                        handleShieldToggle(holder, item, false);
                    }

                    //处理手机短信拦截开启逻辑
                    if (item.type == 4) {
                        handleAccessibilityToggle(holder, item);
                    }

                    // 处理phone reject
                    if (item.type == 2 && isAccessibilityAvailable(context)) {
                        handleCallShieldToggle(holder, item);
                    }

                    // The three hero_* sub-switches follow the main switch. Turning it on shows
                    // the settings dialog and, except on oppo and vivo, the guide float window
                    // over it. Turning it off stops HelperService only when the stored
                    // "game_player_info" flag is also off, so the service keeps running while the
                    // type 5 feature still needs it.
                    if (item.type == 6) {
                        // 对局技巧
                        HonorPicConfig.setSwitch(context, "hero_jiadian", isChecked);
                        HonorPicConfig.setSwitch(context, "hero_chuzhao", isChecked);
                        HonorPicConfig.setSwitch(context, "hero_chuzhuang", isChecked);

                        if (isChecked) {
                            showFloatWindowSettingDialog(item, holder);
                            if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER) && !"vivo".equalsIgnoreCase(Build.MANUFACTURER))
                                showFloatWindowGuide(item, holder, false);
                            // The three slots of reportSwitchStatus are filled with -1 where this
                            // feature sets nothing; type 6 uses the last slot, and type 5 uses the
                            // first two.
                            reportSwitchStatus(-1, -1, 1);
                        } else {
                            reportSwitchStatus(-1, -1, 0);
                            if (!PluginPrefs.getBoolean("game_player_info")) {
                                Intent intent = new Intent(context, HelperService.class);
                                context.stopService(intent);
                            }
                        }
                    }

                    // Mirror of the type 6 branch: before stopping the service it checks
                    // "against_skill", the flag saved for type 6. Turning it on also stores
                    // player_privacy_info as 1.
                    if (item.type == 5) {
                        if (isChecked) {
                            showFloatWindowSettingDialog(item, holder);
                            if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER) && !"oppo".equalsIgnoreCase(Build.MANUFACTURER))
                                showFloatWindowGuide(item, holder, false);
                            AppPrefs.getInstance().putInt("player_privacy_info", 1);
                            reportSwitchStatus(1, 1, -1);
                        } else {
                            reportSwitchStatus(0, -1, -1);
                            if (!PluginPrefs.getBoolean("against_skill")) {
                                Intent intent = new Intent(context, HelperService.class);
                                context.stopService(intent);
                            }
                        }
                    }

                    // Every toggle that gets past the early returns is stored, repainted, saved
                    // and reported here. For types 5 and 6, the dialog and guide buttons later
                    // repeat the same store, repaint and save with true.
                    item.userSwitchStatus = isChecked;
                    refreshItemView(item, holder);

                    applySwitchStatus(item);
                    reportSwitchEvent(item.type, isChecked);
                }
            };

            // Attached before refreshItemView, so the listener that refreshItemView detaches and
            // restores around setChecked is this item's rather than one left from a recycled row.
            holder.checkBox.setOnCheckedChangeListener(listener);

            // Called on every bind before the repaint, because refreshItemView draws only from
            // item.userSwitchStatus, item.sysOk and isException.
            item.refreshUserSwitch();//刷新用户开关状态
            refreshItemView(item, holder);//刷新界面

            // Tapping the cell outside the checkbox opens that feature's detail page. The SMS
            // branch tests isShieldSMS instead of a type number, and types matched by no branch
            // open nothing.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.type == 0) {
                        HonorPicActivity.launch(context);
                        MtaHelper.traceEvent("HONOR_IMAGE_SHOW_CLICK", true);
                    } else if (item.isShieldSMS()) {
                        RejectRecodActivity.launchSmsRecords(context);
                    } else if (item.type == 2) {
                        RejectRecodActivity.launchCallRecords(context);
                    } else if (item.type == 5) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("open_url", "http://guide.example/app/yxzj/gl/know");
                        // The game id extra is added only when a current game is known; the page
                        // is opened either way.
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        if (gameItem != null) {
                            intent.putExtra("game_ID", gameItem.f_gameId);
                        }
                        intent.putExtra("key_webview_title", "对局先知");
                        context.startActivity(intent);
                    } else if (item.type == 6) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("open_url", "http://guide.example/app/yxzj/gl/skill");
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        if (gameItem != null) {
                            intent.putExtra("game_ID", gameItem.f_gameId);
                        }
                        intent.putExtra("key_webview_title", "对局技巧");
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Returns true as soon as any of the three guide checks (v2 helper, Oppo, Huawei) says a guide
     * is needed. A false result makes bindView skip the call-shield permission flow for type 2.
     */
    private boolean isAccessibilityAvailable(Context context) {
        if (AccessibilityV2Helper.isGuideNeeded())
            return true;
        else if (OppoUtil.isGuideNeeded(context))
            return true;
        else if (HuaweiPermissionUtil.isGuideNeeded(context))
            return true;
        return false;
    }


    /**
     * Static mapping from item type to an on or off event constant; + "" turns the constant into
     * the String that reportEvent takes. Types not listed report nothing.
     */
    public static void reportSwitchEvent(int type, boolean isChecked) {
        switch (type) {
            case 4:
                ConnectionErrorReporter.reportEvent(isChecked ? ConnectionErrorReporter.SHIELD_SMS_ON + "" : ConnectionErrorReporter.SHIELD_SMS_OFF + "");
                break;
            case 2:
                ConnectionErrorReporter.reportEvent(isChecked ? ConnectionErrorReporter.SHIELD_CALL_ON + "" : ConnectionErrorReporter.SHIELD_CALL_OFF + "");
                break;
            case 0:
                ConnectionErrorReporter.reportEvent(isChecked ? ConnectionErrorReporter.HONOR_PIC_ON + "" : ConnectionErrorReporter.HONOR_PIC_OFF + "");
                break;
            case 5:
                ConnectionErrorReporter.reportEvent(isChecked ? ConnectionErrorReporter.PLAYER_INFO_ON + "" : ConnectionErrorReporter.PLAYER_INFO_OFF + "");
                break;
            case 6:
                ConnectionErrorReporter.reportEvent(isChecked ? ConnectionErrorReporter.AGAINST_SKILL_ON + "" : ConnectionErrorReporter.AGAINST_SKILL_OFF + "");
                break;
            case 3:
                ConnectionErrorReporter.reportEvent(isChecked ? ConnectionErrorReporter.SHIELD_NOTIFY_ON + "" : ConnectionErrorReporter.SHIELD_NOTIFY_OFF + "");
                break;
            default:
                break;
        }
    }

    /**
     * Any Throwable from the permission request is logged and swallowed, so the stats report below
     * still runs. The stat name is PHONE_REJECT_OPEN for type 2, NOTIFY_REJECT_OPEN for type 3,
     * and PHONE_MSG_REJECT_OPEN for anything else, including 4. The reported value is
     * userSwitchStatus as it stands at call time.
     */
    private void startAccessibilityRequest(AuxiliaryItem item, Activity activity, int requestCode) {
        try {
            AccessibilityV2Helper.requestPermission(activity, requestCode);
        } catch (Throwable e) {
            TLog.e("AuxiliaryAdapter", "", e);
        }
        AuxiliaryStats.report(item.type == 2 ? "PHONE_REJECT_OPEN" : item.type == 3 ? "NOTIFY_REJECT_OPEN" : "PHONE_MSG_REJECT_OPEN", item.userSwitchStatus);
    }

    /**
     * isChecked is only logged. Below API 21 (LOLLIPOP), a toast is shown instead of the dialog
     * and no permission is requested.
     */
    private void showScreenshotPermissionDialog(final Activity activity, boolean isChecked) {
        TLog.i("AuxiliaryAdapter", "HonorPicSet onCheckedChanged isChecked=" + isChecked + ", sdkint:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TGTToast.showToast(context, "您的手机系统低于android5.0,暂不支持该功能", Toast.LENGTH_SHORT);
            return;
        }
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_cap_demo, null);
        Dialog dialog = DialogHelper.showCustomViewDialog(activity, v,
                "游戏截图须授权", "取消", "授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TLog.i("AuxiliaryAdapter", "HonorPicSet showCustomViewDialog which=" + which);
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Capture permission is requested with request code 100; a false
                            // return means the request could not be made, and a toast says so. The
                            // dialog is dismissed for either button.
                            if (!PluginProcessHelper.requestCapturePermission(activity, 100)) {
                                TGTToast.showToast(activity, "您当前系统不支持截图", Toast.LENGTH_SHORT);
                            }
                        }
                        dialog.dismiss();
                    }
                });
        // The dismiss listener does nothing, so closing the dialog has no side effects.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Row state is chosen in priority order. An exception row is grey c9, deactivated, unchecked
     * and shows the exception tip. A row switched on is c3 and checked even when sysOk is false. A
     * row whose system is not ready is c5, with the checkbox hidden and the permission tip shown.
     * Any other row is activated, c3 and unchecked. Enabled, visibility and tip state are reset
     * first, so a recycled holder does not keep another row's look.
     */
    private void refreshItemView(AuxiliaryItem item, AuxiliaryViewHolder holder) {
        boolean isException = item.isException(context);
        CheckBox checkBox = holder.checkBox;
        View exceptionTip = holder.exceptionTip;
        // The listener is read by reflection and detached so the setChecked call below repaints
        // the box without running onCheckedChanged, which would otherwise prompt for permissions
        // and save state. It is put back after setChecked. If the lookup returns null, no listener is
        // detached and setChecked fires it.
        CompoundButton.OnCheckedChangeListener listener = getCheckedChangeListener(checkBox);
        if (listener != null) checkBox.setOnCheckedChangeListener(null);
        checkBox.setEnabled(true);
        Resources res = context.getResources();
        int color = 0;
        checkBox.setVisibility(View.VISIBLE);
        holder.permissionTip.setVisibility(View.GONE);
        if (isException) {
            color = res.getColor(R.color.c9);
            checkBox.setActivated(false);
        } else if (item.userSwitchStatus) {
            color = res.getColor(R.color.c3);

        } else if (!item.sysOk) {
            color = res.getColor(R.color.c5);
            // sysOk is false in this branch, so this always disables the box.
            checkBox.setEnabled(item.sysOk);
            checkBox.setVisibility(View.GONE);
            holder.permissionTip.setVisibility(View.VISIBLE);

        } else {
            checkBox.setActivated(true);
            color = res.getColor(R.color.c3);
        }

        checkBox.setChecked(item.userSwitchStatus && !isException);
        if (listener != null) checkBox.setOnCheckedChangeListener(listener);
        holder.title.setTextColor(color);
        exceptionTip.setVisibility(isException ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the stored listener by reflection through ReflectUtil. On IllegalAccessException, the
     * trace is printed and null is returned, which makes refreshItemView leave the listener
     * attached while calling setChecked.
     */
    private CompoundButton.OnCheckedChangeListener getCheckedChangeListener(CheckBox checkBox) {
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;
        try {
            Field field = ReflectUtil.getField(CheckBox.class, "mOnCheckedChangeListener");
            field.setAccessible(true);
            onCheckedChangeListener = (CompoundButton.OnCheckedChangeListener) field.get(checkBox);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return onCheckedChangeListener;
    }

    /**
     * Each save method follows the same steps: set the static HonorPicConfig flag, save
     * HonorPicConfig under the current openId, copy the value into PluginPrefs, and report a stat.
     * This one is public, unlike most of the others.
     */
    public void saveHonorPicStatus(boolean isChecked) {
        TLog.i("AuxiliaryAdapter", "saveHonorPicStatus isChecked=" + isChecked);
        HonorPicConfig.honorPicOn = isChecked;
        HonorPicConfig.save(context, getCurrentOpenId());
        PluginPrefs.put("cap_game_event", isChecked);
        AuxiliaryStats.report("HONOR_IMAGE_SAVE_OPEN", isChecked);
    }

    /**
     * Also writes the three hero_* sub-switches, as the type 6 listener branch does, so saving
     * through applySwitchStatus keeps them in step with the main flag.
     */
    public void saveAgainstSkillStatus(boolean isChecked) {
        TLog.i("AuxiliaryAdapter", "saveHonorPicStatus isChecked=" + isChecked);
        HonorPicConfig.againstSkillOn = isChecked;
        HonorPicConfig.save(context, getCurrentOpenId());
        PluginPrefs.put("against_skill", isChecked);

        HonorPicConfig.setSwitch(context, "hero_jiadian", isChecked);
        HonorPicConfig.setSwitch(context, "hero_chuzhao", isChecked);
        HonorPicConfig.setSwitch(context, "hero_chuzhuang", isChecked);
        AuxiliaryStats.report("AGAINST_SKILL", isChecked);
    }

    private void savePhoneRejectStatus(boolean isChecked) {
        HonorPicConfig.shieldPhoneOn = isChecked;
        HonorPicConfig.save(context, getCurrentOpenId());
        PluginPrefs.put("shield_phone", isChecked);
        AuxiliaryStats.report("PHONE_REJECT_OPEN", isChecked);
    }

    private void saveSmsRejectStatus(boolean isChecked) {
        HonorPicConfig.shieldSmsOn = isChecked;
        HonorPicConfig.save(context, getCurrentOpenId());
        PluginPrefs.put("shield_sms", isChecked);
        AuxiliaryStats.report("PHONE_MSG_REJECT_OPEN", isChecked);
    }

    private void saveNotifyRejectStatus(boolean isChecked) {
        HonorPicConfig.shieldNotifyOn = isChecked;
        HonorPicConfig.save(context, getCurrentOpenId());
        // Stores the HonorPicConfig.shieldNotifyOn value just set, which equals isChecked.
        PluginPrefs.put("shield_notification", HonorPicConfig.shieldNotifyOn);
        AuxiliaryStats.report("NOTIFY_REJECT_OPEN", isChecked);
    }

    /**
     * Single place that turns an item's userSwitchStatus into saved config. Only type 0 stores
     * false while the item is in an exception state; the other types store the raw flag. Unlisted
     * types store nothing.
     */
    public void applySwitchStatus(AuxiliaryItem item) {
        switch (item.type) {
            case 0:
                saveHonorPicStatus(item.userSwitchStatus && !item.isException(context));
                break;
            case 2:
                savePhoneRejectStatus(item.userSwitchStatus);
                break;
            case 4:
                saveSmsRejectStatus(item.userSwitchStatus);
                break;
            case 5:
                savePlayerInfoStatus(item.userSwitchStatus);
                break;
            case 3:
                saveNotifyRejectStatus(item.userSwitchStatus);
                break;
            case 6:
                saveAgainstSkillStatus(item.userSwitchStatus);
                break;
            default:
                break;
        }
    }

    private void savePlayerInfoStatus(boolean isChecked) {
        HonorPicConfig.playerInfoOn = isChecked;
        HonorPicConfig.save(context, getCurrentOpenId());
        PluginPrefs.put("game_player_info", HonorPicConfig.playerInfoOn);
        AuxiliaryStats.report("GAME_PLAYER_INFO", isChecked);
    }

    /**
     * Returns an empty openId when no main role exists for the selected game id, and the save
     * methods then save HonorPicConfig under that empty key.
     */
    private String getCurrentOpenId() {
        return getMainRole() == null ? "" : getMainRole().f_openId;
    }

    private Role getMainRole() {
        // Reads the selected game id from user config on every call. Because getCurrentOpenId
        // calls this twice, both lookups use whatever id is stored at that moment.
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        return RoleManager.getInstance().getMainRoleByGameId(gameId);
    }


    /**
     * The guide float window's button does the confirmation. It sets
     * HAS_CLICK_BATTLE_INFO_CONFIRM, hides the window, turns the switch on, repaints and saves,
     * and also starts the game when isGameEvent is true. bindView passes false, so there the
     * button reads as a plain confirm.
     */
    public void showFloatWindowGuide(final AuxiliaryItem item, final AuxiliaryViewHolder holder, final boolean isGameEvent) {
        floatWindow = new FloatWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.check_float_window_fail, null);
        TextView tip = (TextView) view.findViewById(R.id.tv_tip);
        if (item.type == 5) {
            tip.setText("开启“对局先知”后，\n在对局加载时获取以下信息:\n段位、英雄场次、胜率、助手认证妹子");
        } else if (item.type == 6) {
            tip.setText("开启“对局技巧”后，\n在对局中将获取以下信息:\n英雄技能加点、出招方案、出装方案");
        }
        view.findViewById(R.id.bt_cancel).setVisibility(View.GONE);
        view.findViewById(android.support.v7.appcompat.R.id.middle).setVisibility(View.GONE);
        Button startGameBtn = (Button) view.findViewById(R.id.bt_strategy);
        if (isGameEvent) {
            startGameBtn.setText("  启动游戏");
        } else {
            startGameBtn.setText("    确认");
        }

        startGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.getInstance().putBoolean("HAS_CLICK_BATTLE_INFO_CONFIRM", true);
                floatWindow.hide(false);
                item.userSwitchStatus = true;
                refreshItemView(item, holder);//刷新界面
                applySwitchStatus(item);

                if (isGameEvent) {
                    PluginProcessHelper.startGame((Activity) context, null, null);
                }
            }
        });

        view.setFocusable(true);
        floatWindow.setContentView(view);
        floatWindow.setFocusable(true);
        // Hiding the guide window also closes the settings dialog if it is still showing, so one
        // confirm clears both.
        floatWindow.setListener(new FloatWindow.FloatWindowListener() {
            @Override
            public void onHide(FloatWindowContent content, boolean isMoved) {
                if (failDialog != null && failDialog.isShowing())
                    failDialog.dismiss();
            }
        });
        // The window is 330 by 190 dp, centered and moved 10 dp up. For example, if dp2px gives
        // 990 by 570 px on a 1080 by 1920 screen, then x = (1080 - 990) / 2 = 45 and y = (1920 -
        // 570) / 2 - 30 = 645.
        int width = DensityUtils.dp2px(context, 330);
        int height = DensityUtils.dp2px(context, 190);
        int x = (DensityUtils.getScreenWidth(context) - width) / 2;
        int y = (DensityUtils.getScreenHeight(context) - height) / 2 - DensityUtils.dp2px(context, 10);
        floatWindow.show(width, height, x, y);
    }

    public void showFloatWindowSettingDialog(final AuxiliaryItem item, final AuxiliaryViewHolder holder) {
        // The view and dialog are built only on the first call and then reused. The tip text and
        // the button handler are bound to the item and holder of each call.
        if (floatWindowView == null) {
            floatWindowView = LayoutInflater.from(context).inflate(R.layout.check_float_window_fail, null);
        }
        TextView tip = (TextView) floatWindowView.findViewById(R.id.tv_tip);
        if (item.type == 5) {
            tip.setText("使用“对局先知”功能，\n需要允许王者荣耀助手，\n使用悬浮窗权限");
        } else if (item.type == 6) {
            tip.setText("使用“对局技巧”功能，\n需要允许王者荣耀助手，\n使用悬浮窗权限");
        }

        floatWindowView.findViewById(R.id.bt_cancel).setVisibility(View.GONE);
        floatWindowView.findViewById(android.support.v7.appcompat.R.id.middle).setVisibility(View.GONE);
        Button button = (Button) floatWindowView.findViewById(R.id.bt_strategy);
        button.setText("悬浮窗设置");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is turned on and saved before leaving for the settings screen, so the
                // feature is stored as on whether or not the float-window permission is then
                // granted.
                item.userSwitchStatus = true;
                refreshItemView(item, holder);
                applySwitchStatus(item);
                failDialog.dismiss();
                openAppSettings();

                // Oppo and vivo never get the guide window, whose confirm button sets this flag
                // (bindView skips it for them), so it is set here instead.
                if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER))
                    AppPrefs.getInstance().putBoolean("HAS_CLICK_BATTLE_INFO_CONFIRM", true);
            }
        });

        // Because setCancelable(false) is set, back does not close the dialog. Only its button or
        // the guide window's onHide dismisses it.
        if (failDialog == null) {
            failDialog = new Dialog(context, R.style.loading_dialog);
            failDialog.setContentView(floatWindowView);
            failDialog.setCancelable(false);
        }

        failDialog.show();
    }

    /**
     * Oppo and vivo go straight to the web guide. Other devices open this app's system details
     * page, and 400 ms later TransparentGuid is shown over it. If startActivity throws, the web
     * guide is used as a fallback.
     */
    private void openAppSettings() {
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER))
            openStrategyWeb();
        else {
            try {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                context.startActivity(intent);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TransparentGuid.show(context, 0);
                    }
                }, 400);
            } catch (Exception e) {
                openStrategyWeb();
            }
        }
    }

    /**
     * The query uses gameid 0 when no current game is known. Brand and model have spaces removed,
     * or become "null" when missing, and systemid is "android" plus the release. For example,
     * model "MI 8" and release "9" give model=MI8 and systemid=android9. Any exception is only
     * logged, so nothing opens.
     */
    private void openStrategyWeb() {
        try {
            int gameId = 0;
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                gameId = gameItem.f_gameId;
            }
            String URL = "http://guide.example/app/fuchuanggl/index/?"
                    + "gameid=" + gameId
                    + "&brand=" + (Build.BRAND == null ? "null" : Build.BRAND.replace(" ", ""))
                    + "&model=" + (Build.MODEL == null ? "null" : Build.MODEL.replace(" ", ""))
                    + "&systemid=" + (Build.VERSION.RELEASE == null ? "android" : "android" + Build.VERSION.RELEASE.replace(" ", ""));

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("open_url", URL);
            intent.putExtra("game_ID", gameId);
            intent.putExtra("key_webview_title", context.getString(R.string.webView_strategy_title));
            context.startActivity(intent);

        } catch (Exception e) {
            Log.i("AuxiliaryAdapter", "Open setting web has exception: " + e.getMessage());
        }
    }


    /**
     * Sent only when both a current game and a platform account exist; otherwise the report is
     * dropped silently. okg fills each of the last four scene arguments.
     */
    public static void reportSwitchStatus(int playerInfo, int arena, int okg) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        AccountMgr.PlatformAccountInfo userInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (gameItem == null || userInfo == null) return;
        SwitchStatusScene scene = new SwitchStatusScene(gameItem.f_gameId, userInfo.userId, playerInfo, arena, okg, okg, okg, okg);
        NetSceneQueue.getInstance().send(scene);
    }
}
