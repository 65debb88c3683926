/*
 * Process-wide singleton around one single-thread executor: enqueue wraps the scene's execute() in
 * a task, so execute() runs off the caller's thread and never at the same time as another scene
 * queued here.
 */
package com.tencent.gamehelper.netscene;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the queued scenes to the server one after another, in the order they were queued, on a
 * background thread; so scenes that sync the same tables never run over each other.
 */
public class NetSceneQueue {
    private static final NetSceneQueue instance = new NetSceneQueue();
    /**
     * This one thread is never shut down in this class, and a scene whose execute() blocks holds
     * back every scene queued after it.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static NetSceneQueue getInstance() {
        return instance;
    }

    /**
     * Returns at once; the scene runs later, after every scene enqueued before it has finished.
     */
    public void enqueue(final BaseNetScene scene) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                scene.execute();
            }
        });
    }
}
