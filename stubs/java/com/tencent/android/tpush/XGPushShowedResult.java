/* Stand-in for the XG push SDK (com.tencent.android.tpush): lets the app's code run; reaches no push server. */
package com.tencent.android.tpush;

/** A notification that was shown. Never delivered by the stand-in. */
public class XGPushShowedResult {
}
