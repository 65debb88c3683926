/*
 * Started service. Its static start and stop wrap startService and stopService. Each start command
 * reads the host and port from AppPrefs, falls back to resources when they are unset, and passes
 * them to LongConnectionManager.getInstance with true. onDestroy calls getInstance with false and
 * no address, and destroys the manager if one is returned.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.nfsol.R;

/**
 * Keeps the long connection to the chat server while the user is signed in. The server is the
 * LONG_CONNECTION_HOST and LONG_CONNECTION_PORT settings, by default the long_connection_host and
 * long_connection_port resources.
 */
public class ClientLongConnectionService extends Service {
    public static final String KEY_HOST = "LONG_CONNECTION_HOST";
    public static final String KEY_PORT = "LONG_CONNECTION_PORT";

    public static void start(Context context) {
        context.startService(new Intent(context, ClientLongConnectionService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ClientLongConnectionService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An empty host, or a port of zero or less, counts as unset; for example, a stored port of
        // 0 means long_connection_port is used.
        String host = AppPrefs.getInstance().getString(KEY_HOST);
        int port = AppPrefs.getInstance().getInt(KEY_PORT);
        LongConnectionManager.getInstance(true, TextUtils.isEmpty(host) ? getString(R.string.long_connection_host) : host,
                port > 0 ? port : getResources().getInteger(R.integer.long_connection_port));
        // START_STICKY asks the system to recreate the service after it is killed. The system then
        // calls onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A null return means there is no manager to destroy.
        LongConnectionManager manager = LongConnectionManager.getInstance(false, null, 0);
        if (manager != null) {
            manager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started and stopped.
        return null;
    }
}
