/*
 * Reads games from GameStorage on every call and keeps no copy of its own. It can return all games
 * or only the selected ones, both sorted by their f_order column, and it can give the selected
 * games' ids.
 */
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

    /**
     * A null selection and null arguments select every row. The third argument sorts the result by
     * f_order.
     */
    public List<GameItem> getAllGameByOrder() {
        return GameStorage.getInstance().getSelectItemList(null, null, "f_order", null);
    }

    public GameItem getGameItemById(int gameId) {
        return GameStorage.getInstance().getItemByGameId(gameId);
    }

    /** The game's name, or null for a game not stored. */
    public String getGameNameById(int gameId) {
        GameItem item = getGameItemById(gameId);
        return item == null ? null : item.f_gameName;
    }

    /** The games are read from storage on each call, so there is nothing kept to reload. */
    public void updateGames() {
    }

    /**
     * The ids come out in the same f_order sequence as getSelectedGameList. When no game is
     * selected the list is empty, not null.
     */
    public List<Integer> getSelectedGameIdList() {
        List<Integer> ids = new ArrayList<Integer>();
        for (GameItem item : getSelectedGameList()) {
            ids.add(item.f_gameId);
        }
        return ids;
    }

    /** The games the user has selected, in the games' order. */
    public List<GameItem> getSelectedGameList() {
        // The condition f_isSelected = 1 matches the games stored with f_isSelected true.
        return GameStorage.getInstance().getSelectItemList("f_isSelected = 1", null, "f_order", null);
    }

    /** The selected games in the games' order, as a new list that the caller may change. */
    public List<GameItem> getSelectedGameListByOrder() {
        return getSelectedGameList();
    }
}
