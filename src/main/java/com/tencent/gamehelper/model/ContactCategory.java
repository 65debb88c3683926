/*
 * Pairs one group tab entry's group with a type that chooses how its members are loaded.
 */
package com.tencent.gamehelper.model;

/**
 * A category of the group tab's left list: a group (con) and how its members load. type 1 is an
 * in-game group (its stored members, refreshed with their online state); type 2 a chat group (its
 * members page by page).
 */
public class ContactCategory {
    public int type;
    public Contact con;
}
