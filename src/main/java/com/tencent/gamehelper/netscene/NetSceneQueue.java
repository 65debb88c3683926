package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.core.ThreadPool;

/**
 * Sends the queued scenes to the server, each on a background thread.
 */
public class NetSceneQueue {
    private static final NetSceneQueue instance = new NetSceneQueue();

    public static NetSceneQueue getInstance() {
        return instance;
    }

    public void enqueue(final BaseNetScene scene) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                scene.execute();
            }
        });
    }
}
