package com.tencent.gamehelper.event;

/**
 * The events that the app's parts post to each other through EventCenter.
 */
public enum EventId {
    ON_PLATFORM_ACCOUNT_LOGIN,
    ON_GET_INIT_DATA_FROM_NET_SUCCESS,
    ON_GET_INIT_DATA_FROM_NET_ERROR,
    ON_INIT_GAME_AND_ROLE_SUCCESS,
    ON_INIT_GAME_AND_ROLE_FAILS,
    ON_UPDATE_GAME_AND_ROLE,
    ON_GAME_SELECT_CHANGED,
    ON_MAIN_ROLE_CHANGE,
}
