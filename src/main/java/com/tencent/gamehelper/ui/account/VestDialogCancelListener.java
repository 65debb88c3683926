/*
 * Closes the fragment's tip dialog and shows tipImage. It then reloads the vest roles and either
 * builds the list view or refreshes the existing adapter. These are the same steps the confirm
 * button takes.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * The cancel button of VestRoleFragment's first-visit tip: the dialog closes and the page shows the
 * roles that can be made vest roles.
 */
public class VestDialogCancelListener implements View.OnClickListener {
    private final VestRoleFragment fragment;

    public VestDialogCancelListener(VestRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        fragment.tipImage.setVisibility(View.VISIBLE);
        fragment.loadVestRoles();
        // The adapter stays null until initListView has run, so the first close sets the list up
        // and later closes only refresh it.
        if (fragment.adapter == null) {
            fragment.initListView();
        } else {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
