package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The games, as stored from the server.
 */
public class GameManager {
    private static final GameManager instance = new GameManager();

    public static GameManager getInstance() {
        return instance;
    }

    public List<GameItem> getAllGameByOrder() {
        return GameStorage.getInstance().getSelectItemList(null, null, "f_order", null);
    }

    /** The games the user has selected, in the games' order. */
    public List<GameItem> getSelectedGameList() {
        return GameStorage.getInstance().getSelectItemList("f_isSelected = 1", null, "f_order", null);
    }

    public GameItem getGameItemById(int gameId) {
        return GameStorage.getInstance().getItemByGameId(gameId);
    }

    /** The ids of the selected games, in the games' order. */
    public List<Integer> getSelectedGameIdList() {
        List<Integer> ids = new ArrayList<Integer>();
        for (GameItem item : getSelectedGameList()) {
            ids.add(item.f_gameId);
        }
        return ids;
    }
}
