/* Stand-in for the XG push SDK (com.tencent.android.tpush): lets the app's code run; reaches no push server. */
package com.tencent.android.tpush;

/** Registers push for the signed-in user; here it only marks XGPushManager registered. */
public final class TCloudPushMgr {
    private static final TCloudPushMgr INSTANCE = new TCloudPushMgr();

    private TCloudPushMgr() {
    }

    public static TCloudPushMgr getInstance() {
        return INSTANCE;
    }

    public void regAndLoginTCloudPush() {
        XGPushManager.setRegistered(true);
    }
}
