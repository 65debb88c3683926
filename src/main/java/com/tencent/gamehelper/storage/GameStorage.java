/*
 * Singleton storage of GameItem rows, one per f_gameId, posting the ON_STG_GAME events, with a
 * lookup by game id.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;

import java.util.List;

public class GameStorage extends BaseStorage<GameItem> {
    private static final GameStorage instance = new GameStorage();

    private GameStorage() {
        super(GameItem.class, "f_gameId");
        addEvent = EventId.ON_STG_GAME_ADD;
        modEvent = EventId.ON_STG_GAME_MOD;
        delEvent = EventId.ON_STG_GAME_DEL;
    }

    public static GameStorage getInstance() {
        return instance;
    }

    /**
     * The first row with that f_gameId in _id order, or null when there is none.
     */
    public GameItem getItemByGameId(int gameId) {
        List<GameItem> list = getSelectItemList("f_gameId = ?", new String[]{String.valueOf(gameId)});
        return list.isEmpty() ? null : list.get(0);
    }
}
