package com.tencent.gamehelper.global;

/**
 * Constants shared by the login and chat code.
 */
public class ChatConstants {
    public static boolean isRelease = true;
    /** The SMS type chosen for the device-lock check (9 the main phone, 11 the backup phone). */
    public static long devlockSmsType = 9L;
}
