package com.tencent.gamehelper.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A loading dialog with a message.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
