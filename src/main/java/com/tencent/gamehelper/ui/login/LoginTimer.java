/*
 * Runs one shared daemon timer that refreshes the WeChat tokens after a delay and then at a fixed
 * period. The timer is static, so every instance and isRunning see the same one.
 */
package com.tencent.gamehelper.ui.login;

import com.tencent.gamehelper.utils.LoginStateUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Refreshes the WeChat tokens of the bound accounts at a fixed period.
 */
public class LoginTimer {
    private static Timer timer;

    public static synchronized boolean isRunning() {
        return timer != null;
    }

    /**
     * A second start while a timer exists is ignored, even if it asks for a different delay or
     * period. Being a daemon, the timer does not keep the process alive by itself.
     */
    public synchronized void start(long delay, long period) {
        if (timer != null) {
            return;
        }
        timer = new Timer("LoginTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LoginStateUtils.refreshWxTokens();
            }
        }, delay, period);
    }
}
