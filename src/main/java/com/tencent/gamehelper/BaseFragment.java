/*
 * Shared helpers for the app's fragments: short toasts and one reused loading dialog, tied to the
 * hosting activity.
 */
package com.tencent.gamehelper;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.tencent.gamehelper.view.TGTToast;

/**
 * The base of the app's fragments: toasts and a loading dialog.
 */
public class BaseFragment extends Fragment {
    private ProgressDialog loadingDialog;

    public void showToast(String text) {
        TGTToast.showToast(getActivity(), text, Toast.LENGTH_SHORT);
    }

    /**
     * The dialog is built from getActivity() on the first call, so the fragment must be attached
     * then. It is not cancelable and is reused by later calls.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
