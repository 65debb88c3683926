/*
 * Placeholder for this branch only: the first-commit RoleManageActivity joins the build with issue 9
 * (role management). The home page only opens it (extra current_gameId); drop this directory and its
 * line in the pom once issue 9's RoleManageActivity is in.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.BaseActivity;

public class RoleManageActivity extends BaseActivity {
}
