package com.tencent.gamehelper.ui.chat.longconnection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the long connection to the chat server while the user is signed in.
 */
public class ClientLongConnectionService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, ClientLongConnectionService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ClientLongConnectionService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
