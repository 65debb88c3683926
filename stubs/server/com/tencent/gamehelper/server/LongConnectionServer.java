package com.tencent.gamehelper.server;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.utils.TeaCipher;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The chat server's long connection: a plain socket on loopback and a free port, speaking the app's packet format
 * (ui/chat/longconnection/PacketBuilder): five big-endian shorts (the second is the action), an int sequence, an int
 * body length and the body.
 * <ul>
 * <li>1003 auth: body {userId, token} TEA-encrypted with BaseNetScene.getTeaKey(); a current token is answered with
 * action 1003 and {"result":0}, anything else with action 0 and {"result":-1}, and the socket is closed.</li>
 * <li>6 heartbeat: plain body {userId}; counted for the authenticated user.</li>
 * <li>1004 leave room: encrypted as auth; counted (leftRoom) when its token is current.</li>
 * </ul>
 * The state is ServerState.longConnections: userId → {open, heartbeats, leftRoom}.
 */
public class LongConnectionServer {
    private final ServerSocket socket;
    private final ServerState state;

    private LongConnectionServer(ServerSocket socket, ServerState state) {
        this.socket = socket;
        this.state = state;
    }

    public static LongConnectionServer start(ServerState state) throws IOException {
        final LongConnectionServer server = new LongConnectionServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), state);
        Thread accept = new Thread(() -> {
            while (!server.socket.isClosed()) {
                try {
                    final Socket client = server.socket.accept();
                    Thread serve = new Thread(() -> server.serve(client), "long-connection-client");
                    serve.setDaemon(true);
                    serve.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "long-connection-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void serve(Socket client) {
        String userId = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                in.readShort();
                short action = in.readShort();
                in.readShort();
                in.readShort();
                in.readShort();
                int seq = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (action == 1003) {
                    JSONObject auth = decrypt(body);
                    boolean ok = auth != null && current(auth);
                    if (ok) {
                        userId = auth.optString("userId");
                        record(userId, "open", true);
                    }
                    reply(out, ok ? 1003 : 0, seq, ok ? "{\"result\":0}" : "{\"result\":-1}");
                    if (!ok) {
                        break;
                    }
                } else if (action == 6 && userId != null
                        && userId.equals(new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("userId"))) {
                    record(userId, "heartbeats", null);
                } else if (action == 1004) {
                    JSONObject leave = decrypt(body);
                    if (leave != null && current(leave)) {
                        record(leave.optString("userId"), "leftRoom", null);
                    }
                }
            }
        } catch (Exception e) {
            // the app closed the connection (or sent what is no packet)
        } finally {
            if (userId != null) {
                record(userId, "open", false);
            }
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static JSONObject decrypt(byte[] body) {
        byte[] plain = TeaCipher.decrypt(body, BaseNetScene.getTeaKey().getBytes());
        try {
            return plain == null ? null : new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private boolean current(JSONObject auth) {
        synchronized (state) {
            JSONObject account = state.account(auth.optString("userId"));
            return account != null && account.optString("token").equals(auth.optString("token"));
        }
    }

    /** Sets the flag (open) or, with a null value, counts one more (heartbeats, leftRoom). */
    private void record(String userId, String key, Boolean value) {
        synchronized (state) {
            try {
                JSONObject c = state.longConnections.get(userId);
                if (c == null) {
                    c = new JSONObject().put("open", false).put("heartbeats", 0).put("leftRoom", 0);
                    state.longConnections.put(userId, c);
                }
                c.put(key, value != null ? value : (Object) (c.optInt(key) + 1));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void reply(DataOutputStream out, int action, int seq, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.writeShort(1);
        out.writeShort(action);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(1);
        out.writeInt(seq);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }
}
