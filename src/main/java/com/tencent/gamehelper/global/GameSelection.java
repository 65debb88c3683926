/*
 * LOGO_FILE_NAME starts with a slash so it can be appended to a directory path. selectedGameId is
 * written by AccountMgr.setCurrentGame.
 */
package com.tencent.gamehelper.global;

/**
 * The game chosen in the app, and the name of the cached splash logo file.
 */
public class GameSelection {
    public static final String LOGO_FILE_NAME = "/welcome_logo.png";
    public static int selectedGameId = 0;
}
