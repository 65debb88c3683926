/* Stand-in for the XG push SDK (com.tencent.android.tpush): lets the app's code run; reaches no push server. */
package com.tencent.android.tpush;

/** A pass-through push message, built by XGPushBaseReceiver from a delivered intent. */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
