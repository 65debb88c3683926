/*
 * Holds a supported game's stored row: its names and logos, feature flags, JSON configuration
 * texts, sort order and whether the user has selected it.
 */
package com.tencent.gamehelper.model;

/**
 * A game the app supports, and whether the user has selected it.
 */
public class GameItem {
    public int f_gameId;
    public String f_gameName;
    public String f_gameLogo;
    public String f_bigGameLogo;
    public boolean f_isSelected;
    public boolean f_chat;
    public boolean f_role;
    public boolean f_menu;
    /**
     * Holds JSON array text read by Channel.parseChannels, one object per information channel.
     */
    public String f_menuConfig;
    public String f_gameConfig;
    public String f_slideConfig;
    public String f_friendMenuConfig;
    public String f_background;
    /**
     * The sort key that GameManager uses for its ordered lists.
     */
    public int f_order;
    public String f_param;
    public String f_chatText;
    public String f_parentContactOrder;
    /** The game's kind for the role cards (its id); -1 for a game without an id. */
    public int f_gameType;

    /**
     * For example, game 10 gives f_gameType 10, while a game id of 0 or below gives -1. The value
     * is stored only when this method is called.
     */
    public void initGameType() {
        f_gameType = f_gameId > 0 ? f_gameId : -1;
    }
}
