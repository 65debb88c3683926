/*
 * Looks up job icons by key in IconResources' map.
 */
package com.tencent.gamehelper.utils;

import android.widget.ImageView;

import com.tencent.gamehelper.ui.account.IconResources;

public class JobUtils {

    /** Shows the icon of the job (kind 2: the detail card's icons, "job2_" + job); none when there is no such icon. */
    public static void setJobImage(ImageView view, int kind, int job) {
        // Kind 2 and job 5, for example, look up "job2_5".
        Integer icon = IconResources.iconMap.get("job" + kind + "_" + job);
        if (icon != null) {
            view.setImageResource(icon);
        } else {
            // Clearing the drawable makes a reused view show no icon rather than an earlier one.
            view.setImageDrawable(null);
        }
    }
}
