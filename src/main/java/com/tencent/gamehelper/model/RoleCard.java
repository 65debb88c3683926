/*
 * Stored card record keyed by role, game and user, with the raw reply text kept in f_jsonData.
 */
package com.tencent.gamehelper.model;

/**
 * The stored card of a role: f_jsonData is the card reply {"data": {...}}.
 */
public class RoleCard {
    public long f_roleId;
    public int f_gameId;
    public long f_userId;
    public String f_jsonData;
}
