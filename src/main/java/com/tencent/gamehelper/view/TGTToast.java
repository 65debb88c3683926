package com.tencent.gamehelper.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.gamehelper.global.AppContextHolder;

/**
 * The app's toasts, shown on the main thread whatever thread asks.
 */
public class TGTToast {

    public static void showToast(final Context context, final String text, final int duration) {
        AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A short toast with the app's context. */
    public static void showToast(String text) {
        showToast(AppContextHolder.getInstance().getContext(), text, Toast.LENGTH_SHORT);
    }

    /** A toast in the middle of the screen. */
    public static void showToastCenter(final Context context, final String text, final int duration) {
        AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /** The toast for a lost login state (server code -30003). */
    public static void show30003Toast() {
        showToast(AppContextHolder.getInstance().getContext(), "登录态已失效，请重新登录", Toast.LENGTH_LONG);
    }
}
