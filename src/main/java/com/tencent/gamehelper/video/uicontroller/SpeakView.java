/*
 * Implements a chat-input overlay. It inflates its layout and shows the soft keyboard on the first
 * layout pass. Trimmed, non-empty text goes to VideoController.sendMessage, from either the send
 * button or the keyboard's send action, and either path then hides the overlay and the keyboard.
 * Tapping the backdrop container hides both without sending.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.video.player.VideoController;

public class SpeakView extends BasicView implements View.OnClickListener {
    private VideoController controller;
    private EditText inputField;
    private boolean keyboardShown = false;

    public SpeakView(Context context, VideoController controller) {
        super(context);
        this.controller = controller;
        LayoutInflater.from(context).inflate(R.layout.live_speak_view, this, true);
        findViewById(R.id.container).setOnClickListener(this);
        findViewById(R.id.chat_action_send).setOnClickListener(this);
        inputField = (EditText)findViewById(R.id.chat_msg_input);
        inputField.setOnEditorActionListener(editorActionListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The keyboard is requested after layout, once the field is laid out; keyboardShown only
        // ever becomes true, so showing this view again does not reopen the keyboard from here.
        if (!keyboardShown) {
            KeyboardUtil.showKeyboard(inputField);
            keyboardShown = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                setVisibility(GONE);
                KeyboardUtil.hideKeyboard(inputField);
                break;
            case R.id.chat_action_send:
                sendMessage();
                setVisibility(GONE);
                KeyboardUtil.hideKeyboard(inputField);
                break;
        }
    }

    private void sendMessage() {
        // Text is trimmed, so whitespace-only input is ignored and the field keeps its content.
        String msg = inputField.getText().toString().trim();
        if (!TextUtils.isEmpty(msg)) {
            controller.sendMessage(msg);
            // The field is cleared only after a message was actually sent.
            inputField.setText("");
        }
    }

    /**
     * A field initializer, so it is assigned before the constructor body registers it on the
     * input.
     */
    private EditText.OnEditorActionListener editorActionListener = new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Any other IME action returns false, leaving it to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // 提交
                sendMessage();
                handled = true;
                setVisibility(GONE);
                KeyboardUtil.hideKeyboard(inputField);
            }
            return handled;
        }
    };
}
