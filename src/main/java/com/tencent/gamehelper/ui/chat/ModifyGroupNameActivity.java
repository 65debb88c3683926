/*
 * Screen that edits a group name. onCreate fills the edit box from the incoming name and wires the
 * save button to save(). save() trims and checks the text, sends a ModifyGroupNameScene through
 * the shared NetSceneQueue, and handles the reply on the UI thread. Only a result and a return
 * code that are both zero finish the activity with RESULT_OK and the trimmed name. Any other
 * answer keeps the screen open and shows the server's message.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.ModifyGroupNameScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

/**
 * Renames the group MODIFIED_GROUP_ID (as the role MODIFIED_ROLE_ID), starting from its name
 * MODIFIED_GROUP_NAME; the new name goes back as MODIFIED_GROUP_NAME.
 */
public class ModifyGroupNameActivity extends BaseActivity {
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group_name);
        setTitle(getString(R.string.group_name_modify));
        nameEdit = (EditText) findViewById(R.id.group_name_edit);
        // If the MODIFIED_GROUP_NAME extra is missing, the box starts empty.
        nameEdit.setText(getIntent().getStringExtra("MODIFIED_GROUP_NAME"));
        findViewById(R.id.group_name_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // After trimming, a name of only spaces counts as empty and is refused here. The name that
        // is sent and returned has no surrounding spaces.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("群名称不能为空");
            return;
        }
        // If the role or group extra is missing, 0 is sent in its place.
        ModifyGroupNameScene scene = new ModifyGroupNameScene(getIntent().getLongExtra("MODIFIED_ROLE_ID", 0),
                getIntent().getLongExtra("MODIFIED_GROUP_ID", 0), name);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, JSONObject root, Object userData) {
                // The reply is posted to the UI thread because the handling below touches views
                // and finishes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0 && returnCode == 0) {
                            // The caller gets back the name that was sent, not a value read from
                            // the server's reply.
                            setResult(Activity.RESULT_OK, new Intent().putExtra("MODIFIED_GROUP_NAME", name));
                            finish();
                        } else {
                            showToast(msg);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
