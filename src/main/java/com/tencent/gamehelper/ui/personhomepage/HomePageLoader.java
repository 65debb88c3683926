/*
 * Sends one home page request for the stored user id, parsed to a long, through the shared scene
 * queue. Each call to load enqueues a new request.
 */
package com.tencent.gamehelper.ui.personhomepage;

import com.tencent.gamehelper.netscene.HomePageScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.utils.NumberParser;

/**
 * Loads the counts of a user's home page (followers, visits), counting this visit.
 */
class HomePageLoader {
    private final String userId;

    HomePageLoader(String userId) {
        this.userId = userId;
    }

    void load() {
        NetSceneQueue.getInstance().enqueue(new HomePageScene(NumberParser.parseLong(userId)));
    }
}
