/*
 * Builds an AlertDialog from values set before it is shown. The buttons' handlers are set in an
 * OnShowListener in place of the builder's, so confirm runs only its listener and does not
 * dismiss, while cancel dismisses first and then runs its listener.
 */
package com.tencent.gamehelper.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

/**
 * The app's confirm dialog: a title, a content text, and a cancel and a confirm button. The
 * button listeners get the clicked button; the dialog closes on cancel, and on confirm only when
 * the listener closes it.
 */
public class CustomDialogFragment extends DialogFragment {
    private CharSequence title;
    private CharSequence content;
    /**
     * Any value but VISIBLE leaves the dialog without a title.
     */
    private int titleVisibility = View.VISIBLE;
    private CharSequence confirmText = "确定";
    private CharSequence cancelText = "取消";
    /**
     * 0 keeps the default button color.
     */
    private int confirmTextColor;
    /**
     * May be null; confirm then does nothing.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitleVisibility(int visibility) {
        this.titleVisibility = visibility;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setConfirmText(CharSequence text) {
        this.confirmText = text;
    }

    public void setCancelText(CharSequence text) {
        this.cancelText = text;
    }

    /** The confirm button's text colour (a colour resource). */
    public void setConfirmTextColor(int colorRes) {
        this.confirmTextColor = colorRes;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Buttons are given null listeners here; the real ones go on after show so the builder's
        // own click handling is bypassed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(content)
                .setPositiveButton(confirmText, null).setNegativeButton(cancelText, null);
        if (titleVisibility == View.VISIBLE) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.create();
        // getButton returns the buttons only once the dialog is shown, hence this listener.
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface d) {
                Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (confirmTextColor != 0) {
                    // Read as a color state list, so a selector resource works too.
                    confirm.setTextColor(getResources().getColorStateList(confirmTextColor));
                }
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No dismiss: the dialog stays open unless the listener closes it.
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes before the listener runs.
                        dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
