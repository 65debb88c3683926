package com.tencent.gamehelper.nfsol.wxapi;

import com.tencent.gamehelper.wxapi.BaseWXEntryActivity;

/**
 * Where WeChat answers the app: WeChat starts <package>.wxapi.WXEntryActivity of the app's package.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
