/*
 * onCreate makes one radio button for each amount in the packets array of the settings, and each
 * button uses its amount as both id and label. send reads the checked id back as the amount and
 * queues a SendMoneyScene with ids from the intent. On success it returns RESULT_OK to the caller
 * with the server's orderId and the package's JSON, then finishes. The network callback may run
 * off the UI thread, so its handling is posted through runOnUiThread.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SendMoneyScene;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a lucky package into a room: the amounts of the game's package settings (PKG_MONEY_JSON)
 * to choose from and a message; the ordered package goes back to the room as PKG_ORDER_ID and
 * PKG_MSG (the package's JSON: packet, message, receiverType).
 */
public class PkgSendActivity extends BaseActivity {
    private RadioGroup packetGroup;
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_send);
        setTitle(getString(R.string.pkg_send));
        packetGroup = (RadioGroup) findViewById(R.id.pkg_send_packets);
        messageEdit = (EditText) findViewById(R.id.pkg_send_message);
        JSONArray packets = null;
        try {
            // A missing or malformed PKG_MONEY_JSON throws inside the try and leaves packets null,
            // so the loop adds no button.
            packets = new JSONObject(getIntent().getStringExtra("PKG_MONEY_JSON")).optJSONArray("packets");
        } catch (Exception e) {
            // no settings: no amount to choose
        }
        for (int i = 0; packets != null && i < packets.length(); i++) {
            RadioButton button = new RadioButton(this);
            // The amount doubles as the view id, which is how send recovers it without a lookup.
            // For example, amount 5 gives a button whose id is 5 and whose label is "5".
            button.setId(packets.optInt(i));
            button.setText(packets.optInt(i) + "");
            packetGroup.addView(button);
        }
        findViewById(R.id.pkg_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final int packet = packetGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, so any id of 0 or less
        // counts as no amount chosen, and no request is sent.
        if (packet <= 0) {
            showToast("请选择红包金额");
            return;
        }
        final String message = messageEdit.getText().toString();
        // When the caller left out these extras, the defaults are receiver type 1 and 0 for the
        // role, game and group ids.
        final int receiverType = getIntent().getIntExtra("PKG_RECEIVER_TYPE", 1);
        SendMoneyScene scene = new SendMoneyScene(getIntent().getLongExtra("ROLE_ID", 0), getIntent().getIntExtra("GAME_ID", 0),
                getIntent().getLongExtra("GROUP_ID", 0), packet, message, receiverType);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, final JSONObject root, Object userData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = root == null ? null : root.optJSONObject("data");
                        // Any nonzero result or return code, or a reply without a data object,
                        // counts as failure. The toast then shows the server's msg and the screen
                        // stays open so the user can try again.
                        if (result != 0 || returnCode != 0 || data == null) {
                            showToast(msg);
                            return;
                        }
                        JSONObject pkg = new JSONObject();
                        try {
                            pkg.put("packet", packet).put("message", message).put("receiverType", receiverType);
                        } catch (Exception e) {
                            // numbers and strings always go into a JSON object
                        }
                        // The caller receives the order id from the reply and the package as JSON:
                        // the chosen packet amount, the message text and the receiver type.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("PKG_ORDER_ID", data.optString("orderId"))
                                .putExtra("PKG_MSG", pkg.toString()));
                        finish();
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
