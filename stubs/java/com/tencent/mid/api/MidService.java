/* Stand-in for the Tencent MID SDK (com.tencent.mid.api): lets the app's code run; reaches no server. */
package com.tencent.mid.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A made-up device id, made once and kept in the SharedPreferences file "mid_standin". */
public final class MidService {
    private MidService() {
    }

    public static synchronized String getMid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mid_standin", Context.MODE_PRIVATE);
        String mid = prefs.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("mid", mid).commit();
        }
        return mid;
    }
}
