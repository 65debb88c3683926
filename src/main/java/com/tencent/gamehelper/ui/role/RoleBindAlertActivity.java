/*
 * Gates game features on having a bound role. checkRoleBind asks RoleManager for the user's roles
 * in the game, and when that list is empty it starts this activity, which shows only the
 * role-binding tip text. Callers should go ahead only when it returns true.
 */
package com.tencent.gamehelper.ui.role;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.nfsol.R;

/**
 * Tells the user to bind a role of the game first; checkRoleBind opens it when there is none.
 */
public class RoleBindAlertActivity extends BaseActivity {

    /** True when the user has a role in the game; otherwise this screen opens. */
    public static boolean checkRoleBind(int gameId, Context context) {
        if (!RoleManager.getInstance().getRolesByGameId(gameId).isEmpty()) {
            return true;
        }
        Intent intent = new Intent(context, RoleBindAlertActivity.class);
        // NEW_TASK lets a non-activity context, such as the application's, start the screen;
        // without it such a start throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // False tells the caller to stop, since the alert screen has already been started.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.role_bind_tips);
        setContentView(text);
    }
}
