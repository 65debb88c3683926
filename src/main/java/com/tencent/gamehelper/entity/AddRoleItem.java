package com.tencent.gamehelper.entity;

/**
 * The "add role" entry at the end of a role list; choosing it opens the role management.
 */
public class AddRoleItem {
}
