/*
 * Holds an official account's id, display name and the game it belongs to.
 */
package com.tencent.gamehelper.model;

/**
 * An official account of a game, which sends the user messages of type 3.
 */
public class OfficialAccountsItem {
    public long f_accountId;
    public String f_name;
    public int f_gameId;
}
