package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.GameItem;

import java.util.List;

public class GameStorage extends BaseStorage<GameItem> {
    private static final GameStorage instance = new GameStorage();

    private GameStorage() {
        super(GameItem.class, "f_gameId");
    }

    public static GameStorage getInstance() {
        return instance;
    }

    public GameItem getItemByGameId(int gameId) {
        List<GameItem> list = getSelectItemList("f_gameId = ?", new String[]{String.valueOf(gameId)});
        return list.isEmpty() ? null : list.get(0);
    }
}
