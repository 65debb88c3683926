/*
 * Static values shared between login and chat code. isRelease and devlockSmsType are mutable, so
 * any writer changes them for the whole process.
 */
package com.tencent.gamehelper.global;

/**
 * Constants shared by the login and chat code.
 */
public class ChatConstants {
    /**
     * Public and non-final, so code elsewhere can switch it at run time.
     */
    public static boolean isRelease = true;
    /** The SMS type chosen for the device-lock check (9 the main phone, 11 the backup phone). */
    public static long devlockSmsType = 9L;
    /** The event that a live-video chat room was entered (ChatRequestBuilder). */
    public static final int CONNECT_EVENT_ID = 1001;
    public static final int CONNECT_EVENT_TYPE = 1;
}
