/*
 * Plain stand-in for the IM SDK's group manager (com.tencent.TIMGroupManager), which no registry
 * serves: joining and quitting an IM group succeed at once, on the calling thread, so the app's room code
 * runs without the IM service.
 */
package com.tencent;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /**
     * Ignores groupId and reason; the real SDK asks its server and can call onError.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        callback.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        callback.onSuccess();
    }
}
