/*
 * Keeps one TCP connection to a chat server alive from a background heartbeat thread. After the
 * app has stayed out of the foreground for a set delay, it sends a leave-room packet once. The
 * single instance is created by getInstance(true, ...). Its constructor reads the timing settings,
 * starts a handler thread for the delayed leave, and starts the heartbeat thread. Each loop of the
 * heartbeat thread updates the pending leave, runs the handshake in connect() if the connection is
 * not up, then writes the heartbeat. connect(), closeSocket() and every socket write hold this
 * object's monitor, and the connected flag records the outcome for all threads. markConnecting()
 * arms the leave-room send, and destroy() stops everything.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.PluginProcessHelper;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.report.ConnectionErrorReporter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

/**
 * 长连接管理
 *
 */
public class LongConnectionManager {

    private static final String TAG = "ConnectionMgr";

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance that
     * another thread published.
     */
    private static volatile LongConnectionManager instance = null; //长连接管理实例
    private HeartbeatThread sendThread = null; //心跳线程
    private Socket socket = null; //socket对象
    private String serverHost = "";
    private int serverPort = 0;
    /**
     * Milliseconds between heartbeats while connected; the constructor sets it and it never
     * changes afterwards.
     */
    private long heartbeatInterval = 0;
    /**
     * Milliseconds the app must stay out of the foreground before mDisconnectRunnable fires.
     */
    private long disconnectDelay = 0;
    /**
     * Runs on its own HandlerThread; the only thing posted to it is the delayed
     * mDisconnectRunnable.
     */
    private Handler handler = null;
    /**
     * Built once in the constructor and reused for every heartbeat, so it carries the user id
     * stored at that moment.
     */
    private byte[] heartbeatPayload;

    /**
     * Becomes true only after a handshake that ends in the expected reply action; closeSocket()
     * sets it back to false.
     */
    private volatile boolean connected = false; //激活状态
    /**
     * True while mDisconnectRunnable is posted, so background ticks do not repost it and the delay
     * runs from the first tick.
     */
    private volatile boolean disconnectScheduled = false;
    /**
     * Set by markConnecting() and cleared after a leave-room send; while it is false,
     * mDisconnectRunnable does nothing.
     */
    private volatile boolean connecting = false;


    /**
     * 获取实例
     *
     * @param appStart 实例为空时是否创建实例
     * @return 返回实例
     */
    public static LongConnectionManager getInstance(boolean appStart, String serverHost, int serverPort) {
        // Returns null when no instance exists and appStart is false; host and port matter only on
        // the call that creates the instance.
        if (instance == null) {
            synchronized (LongConnectionManager.class) {
                if (instance == null && appStart) {
                    instance = new LongConnectionManager(serverHost, serverPort);
                }
            }
        }
        return instance;
    }

    private LongConnectionManager(String serverHost, int serverPort) {
        this.serverHost = serverHost;
        this.serverPort = serverPort;

        // Any stored value of zero or less falls back to a default: 30000 ms (30 s) here and
        // 150000 ms (2.5 min) below.
        heartbeatInterval = AppPrefs.getInstance().getLong("HEARTBEAT_INTERVAL");
        if (heartbeatInterval <= 0) {
            heartbeatInterval = 30000L;
        }

        disconnectDelay = AppPrefs.getInstance().getLong("DELAYCLOSETCP");
        if (disconnectDelay <= 0) {
            disconnectDelay = 150000L;
        }

        final HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // The thread starts at once, so the first connect() runs on the heartbeat thread rather
        // than the caller's thread.
        heartbeatPayload = PacketBuilder.buildUserIdPacket();
        sendThread = new HeartbeatThread();
        sendThread.start();
    }

    /**
     * 连接服务器
     */
    private synchronized void connect() {
        // Opens a fresh socket, sends the auth packet and reads the reply header. The reply must
        // arrive within 5 s. connected is set only when the reply action equals 1003, the action
        // the auth packet carries. Every failure path closes the socket and reports the cause.
        TLog.e(TAG, "connect mSocket = " + socket + "  thread = " + Thread.currentThread() + " at rate " + heartbeatInterval);

        // Closing first means a retry never keeps the previous socket, and connected starts out
        // false.
        closeSocket();

        try {
            socket = new Socket(serverHost, serverPort);
            byte[] payload = PacketBuilder.buildAuthPacket();
            OutputStream dos = socket.getOutputStream();
            dos.write(payload);
            dos.flush();
            TLog.e(TAG, "sendUserIdAction flush payload " + payload.length + " bytes");

            // The timeout applies to the reads below; if the server stays silent, the reads throw
            // after 5 s and the catch block handles it.
            socket.setSoTimeout(5000);
            InputStream inputStream = socket.getInputStream();
            DataInputStream reply = new DataInputStream(inputStream);
            // The reply header matches the layout PacketBuilder writes: five shorts, an int, then
            // the body length. Only the second short (the action) and the length are kept.
            reply.readShort();
            short action = reply.readShort();
            reply.readShort();
            reply.readShort();
            reply.readShort();
            reply.readInt();
            int bodyLen = reply.readInt();
            TLog.e(TAG, "server reply len = " + bodyLen);
            // Bodies longer than 100 bytes are rejected before any allocation. A negative length
            // passes this test, but allocating the array throws, and the catch below handles it.
            if (bodyLen > 100) {
                TLog.e(TAG, "connect fail len = " + bodyLen);
                closeSocket();
                ConnectionErrorReporter.reportLengthError(bodyLen);
                return;
            }
            byte[] body = new byte[bodyLen];
            reply.read(body);
            TLog.e(TAG, "sendUserIdAction backpac action = " + action  + " body = " + new String(body)+ "  bodylen = " + bodyLen);
            if (action == 1003) {
                connected = true;
                TLog.e(TAG, "connect success");
            } else {
                TLog.e(TAG, "connect fail action = " + action);
                closeSocket();
                ConnectionErrorReporter.reportActionError(action);
            }
        } catch (Exception e) {
            TLog.e(TAG, "connect fail " + e.toString());
            e.printStackTrace();
            closeSocket();
            ConnectionErrorReporter.reportException(e.toString());
        }
    }

    /**
     * The socket field keeps pointing at the closed socket; callers test connected, not the field,
     * to decide whether to write.
     */
    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        connected = false;
    }


    private class HeartbeatThread extends Thread {

        /**
         * Volatile and checked once per loop, so a stop is noticed only after the current sleep
         * ends.
         */
        private volatile boolean stopped = false;

        /**
         * 发送心跳线程
         */
        public HeartbeatThread() {
            super("ClientLongConnectionManager_SendThread");
        }


        public void run() {
            while (!stopped) {
                // Foreground state is sampled once per loop, so a change to background is seen up
                // to one sleep period late.
                if (isAppInForeground()) {
                    cancelDisconnect();
                } else {
                    scheduleDisconnect();
                }

                try {
                    TLog.e(TAG, "mIsAlive = " + connected + ", proc background:" + PluginProcessHelper.isProcessBackground());
                    if (!connected) {
                        connect();
                    }

                    TLog.e(TAG, "mSocket = " + socket + "  mIsAlive = " + connected + " payload size:" + heartbeatPayload.length);
                    // Writes hold the manager's lock, as connect() does, so they never interleave.
                    synchronized (LongConnectionManager.this) {
                        if (socket != null && connected) {
                            OutputStream dos = socket.getOutputStream();
                            dos.write(heartbeatPayload);
                            dos.flush();
                        }
                    }

                    TLog.e(TAG, "send mHeartbeat");

                } catch (Exception e) {
                    TLog.e(TAG, "Exception = " + e.toString());
                    e.printStackTrace();
                    connect();
                }
                try {
                    // Retries every 3000 ms while the connection is down; otherwise it waits
                    // heartbeatInterval, which is 30000 ms by default.
                    Thread.sleep(socket == null || !connected ? 3000L : heartbeatInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs after requestStop() has been seen, so the socket closes on the heartbeat
            // thread.
            closeSocket();
        }

        /**
         * Sets the flag only; the thread is not interrupted.
         */
        public synchronized void requestStop() {
            this.stopped = true;
        }
    }

    /**
     * Must be called for the delayed runnable to send a leave-room packet at all.
     */
    public synchronized void markConnecting() {
        connecting = true;
    }

    /**
     * Stopping is not immediate: the heartbeat thread exits after its current sleep. The handler's
     * looper quits, dropping a pending delayed disconnect. Clearing instance lets the next
     * getInstance(true, ...) build a new manager.
     */
    public synchronized void destroy() {
        TLog.e(TAG, "destory");
        if (sendThread != null) {
            sendThread.requestStop();
        }
        // Quitting the looper drops a pending delayed disconnect.
        handler.getLooper().quit();
        closeSocket();
        instance = null;
    }


    /**
     * Posts the runnable only once per background period; later background ticks see
     * disconnectScheduled and skip.
     */
    private synchronized void scheduleDisconnect() {
        if (handler != null && !disconnectScheduled) {
            TLog.e(TAG, "disconnectDelay after " + disconnectDelay + "ms");
            handler.removeCallbacks(mDisconnectRunnable);
            handler.postDelayed(mDisconnectRunnable, disconnectDelay);
            disconnectScheduled = true;
        }
    }

    /**
     * Called on every foreground tick; clearing the flag lets the next background period post a
     * fresh full delay.
     */
    private synchronized void cancelDisconnect() {
        if (handler != null) {
            TLog.e(TAG, "cancelDisconnectDelay");
            handler.removeCallbacks(mDisconnectRunnable);
            disconnectScheduled = false;
        }
    }

    //应用在后台超过延迟时间后，发送离开聊天室消息
    private Runnable mDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // The work moves to a new thread so the connect and the writes do not run on the
            // handler thread.
            new Thread() {
                @Override
                public void run() {
                    TLog.e(TAG, "mDisconnectRunnable mConnecting = " + connecting);
                    // Cleared first, so the next background tick can post the runnable again.
                    disconnectScheduled = false;
                    if (connecting) {
                        if (!connected) {
                            connect();
                        }

                        // Holding the monitor keeps this write from interleaving with a heartbeat
                        // write or a concurrent connect().
                        synchronized (LongConnectionManager.this) {
                            if (connected) {
                                TLog.e(TAG, "getLeftChatRoomHeartbeatBody");
                                final byte[] payload = PacketBuilder.buildLeaveRoomPacket();
                                // On an empty packet it returns with connecting still true, so a
                                // later firing tries again.
                                if(payload == null || payload.length <= 0) {
                                    return;
                                }
                                try {
                                    OutputStream dos = socket.getOutputStream();
                                    dos.write(payload);
                                    dos.flush();
                                    TLog.e(TAG, "getLeftChatRoomHeartbeatBody success");
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    // Retries once on a fresh connection; connect() can be called
                                    // here because Java monitors are reentrant.
                                    connect();
                                    if (connected) {
                                        try {
                                            OutputStream dos = socket.getOutputStream();
                                            dos.write(payload);
                                            dos.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Cleared after a single attempt, even if the reconnect or the
                                // retried write failed.
                                connecting = false;
                            }
                        }
                    }
                }
            }.start();
        }
    };

    @Deprecated
    private boolean isAppInForeground() {
        // Reports true only if the app's package owns the top activity of the front task; any
        // error while listing tasks counts as background.
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = null;
        try {
            taskList = am.getRunningTasks(15);
        } catch (Exception e) {
            TLog.e(TAG, "isAppRunning fasle");
            return false;
        }
        if (taskList != null && taskList.size() > 0) {
            // Only the front task (the first one) and its top activity count as foreground.
            for (ActivityManager.RunningTaskInfo runningTaskInfo : taskList.subList(0, 1)) {
                ComponentName componentInfo = runningTaskInfo.topActivity;
                if (componentInfo.getPackageName().equals(AppContextHolder.getInstance().getContext().getPackageName())) {
                    TLog.e(TAG, "isAppRunning true");
                    return true;
                }
            }
        }
        TLog.e(TAG, "isAppRunning fasle");
        return isRunning;
    }

}
