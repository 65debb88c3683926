package com.tencent.gamehelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: starts the app from its launcher, as Android would, against the server
 * replacement and its seed, with the saved QQ login of account 10001; prints each screen it reaches
 * (activity and visible texts), once the screen has loaded what it asked the server for, and writes
 * a PNG of it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {

    @Test
    public void run() throws Exception {
        WtloginHelper.registerAccount("10001", "pwd", "小明Ming");
        new WtloginHelper(RuntimeEnvironment.getApplication()).GetStWithPasswd("10001", 1600000018L, 1L, 0, "pwd", new WUserSigInfo());
        AppPrefs.getInstance().putString("account_name", "10001");
        AppPrefs.getInstance().putString("user_id", "1001");
        AppPrefs.getInstance().putString("token", "token1001");
        AppPrefs.getInstance().putInt("g_last_login_account_type", 1);

        Activity screen = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        for (int step = 1; screen != null; step++) {
            settleScreen();
            show(step, screen);
            final Activity current = screen;
            final Intent[] next = new Intent[1];
            try {
                waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null || current.isFinishing());
            } catch (AssertionError e) {
                break;
            }
            screen = next[0] == null ? null : launch(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        }
    }

    /** Runs the app until the server has had no new request for a second, so the screen shows what it loaded. */
    private void settleScreen() throws Exception {
        final long[] last = {-1, 0};
        waitFor(() -> {
            int count = server.requests().size();
            if (count != last[0]) {
                last[0] = count;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 1000;
        });
    }

    private void show(int step, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + step + ": " + activity.getClass().getSimpleName() + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        System.out.println("  picture: " + file.getPath());
    }

    private void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
