/*
 * Base of every server request: subclasses override getPath, getParams and handleResponse. execute
 * runs on the queue's thread, posts the params as a UTF-8 form to getUrl and passes the reply
 * bytes to onResponse. onResponse checks the HTTP status, parses the JSON, caches a fully
 * successful reply and calls end. end runs handleResponse, then the callback with userData, then
 * posts session handling to the main thread when one of the two session codes arrives. Any cached
 * reply from getCachedBytes is delivered, flagged as from cache, before the network request
 * starts.
 */
package com.tencent.gamehelper.netscene;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.LoginStateUtils;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request to the app's server: the subclass gives the path and the parameters, and handles the
 * reply. The request is a form POST to the server address (the SERVER_URL setting, by default the
 * server_url resource) plus the path; the reply is {result, returnCode, returnMsg, data}.
 * The codes -30002 (login expired) and -30003 (login state lost) end the login.
 */
public abstract class BaseNetScene {
    /**
     * Preference key for a server address that overrides the packaged one.
     */
    public static final String KEY_SERVER_URL = "SERVER_URL";
    /** The key of the TEA encryption of the long connection's bodies (16 bytes). */
    private static final String TEA_KEY = "gh-tea-key-0x16b";
    /**
     * Both the callback and userData are handed back unchanged in onNetEnd.
     */
    private NetSceneCallback callback;
    private Object userData;
    /**
     * True only while a cached reply is being handled, so handlers can tell it apart and
     * onResponse does not cache it again.
     */
    private boolean fromCache;

    protected String getPath() {
        return null;
    }

    protected Map<String, Object> getParams() {
        return null;
    }

    /** Where the request goes: the server address plus the path. */
    protected String getUrl() {
        // A scene that talks to another host overrides this method instead of getPath;
        // CommentCountScene does this.
        return getServerUrl() + getPath();
    }

    /** In milliseconds. */
    protected int getTimeout() {
        return 15000;
    }

    /**
     * Receives the reply's result as errCode and its returnCode as errType. Network, status and
     * parse failures arrive with errCode -1 and json null. The base version ignores the reply, and
     * end discards the value returned.
     */
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        return 0;
    }

    /** A scene that handles a pushed command names it here (see PushDispatcher). */
    protected String getCommandName() {
        return null;
    }

    protected Map<String, Object> getExtraParams() {
        return null;
    }

    /** A pushed command's content (its root JSON), handed over as a reply with the given codes. */
    public int onPush(int errCode, int errType, String errMsg, JSONObject root) {
        return 0;
    }

    public static String getTeaKey() {
        return TEA_KEY;
    }

    protected void cacheResponse(byte[] bytes) {
    }

    protected byte[] getCachedBytes() {
        return null;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setCallback(NetSceneCallback callback) {
        this.callback = callback;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public static String getServerUrl() {
        // An empty or missing setting falls back to the server_url string resource.
        String url = AppPrefs.getInstance().getString(KEY_SERVER_URL);
        return TextUtils.isEmpty(url) ? AppContextHolder.getInstance().getContext().getString(R.string.server_url) : url;
    }

    /** Sends the request and hands the reply on; runs on the queue's thread. */
    void execute() {
        // A cached reply is handled first so that the caller gets data at once. The live request
        // still follows and produces a second callback.
        byte[] cached = getCachedBytes();
        if (cached != null) {
            // The flag is set around the call so onResponse skips re-caching and handlers can see
            // it, then cleared again before the live reply arrives.
            setFromCache(true);
            onResponse(HttpURLConnection.HTTP_OK, null, cached);
            setFromCache(false);
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            Map<String, Object> params = getParams();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Keys and values are URL-encoded and joined with &. String.valueOf writes
                    // numbers as decimal text and a null value as the text "null".
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            // The same timeout covers both connecting and reading, 15 seconds by default.
            connection.setConnectTimeout(getTimeout());
            connection.setReadTimeout(getTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // On a non-200 status the error stream is read instead. That stream can be null, which
            // the loop's condition allows for.
            InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4 KB chunks until the end of the stream, so onResponse receives
            // the whole body at once.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The status is passed on so that onResponse can reject non-200 replies.
            onResponse(status, null, bytes.toByteArray());
        } catch (Exception e) {
            // Any connection, timeout, encoding or I/O error ends with result and returnCode both
            // -1, and a fixed message followed by the exception's own message.
            end(-1, -1, "网络请求失败：" + e.getMessage(), null);
        } finally {
            if (connection != null) {
                // Runs on both success and failure, so the connection is always released.
                connection.disconnect();
            }
        }
    }

    /** The raw reply: parsed into (result, returnCode, returnMsg, root) and handled. */
    public void onResponse(int statusCode, Header[] headers, byte[] bytes) {
        // A non-200 status ends with result -1 and the status as the returnCode; for example, a
        // 500 gives (-1, 500).
        if (statusCode != HttpURLConnection.HTTP_OK) {
            end(-1, statusCode, "服务器错误 " + statusCode, null);
            return;
        }
        JSONObject json;
        try {
            // A body that is not a JSON object, such as an empty body or an HTML page, ends with
            // (-1, -1).
            json = new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            end(-1, -1, "数据解析失败", null);
            return;
        }
        // A missing result or returnCode counts as -1, so a reply that lacks them never counts as
        // success and is never cached.
        int result = json.optInt("result", -1);
        int returnCode = json.optInt("returnCode", -1);
        // Only replies with both codes 0 are cached, and never a reply that itself came from the
        // cache.
        if (result == 0 && returnCode == 0 && !fromCache) {
            cacheResponse(bytes);
        }
        end(result, returnCode, json.optString("returnMsg"), json);
    }

    private void end(int result, final int returnCode, String msg, JSONObject json) {
        // handleResponse runs before the callback, so storage written there is already in place
        // when the caller is notified.
        handleResponse(result, returnCode, msg, json);
        if (callback != null) {
            callback.onNetEnd(result, returnCode, msg, json, userData);
        }
        // Only a reply with result 0 can trigger the session handling; network and parse failures
        // carry result -1 and never trigger it.
        if (result == 0 && (returnCode == -30002 || returnCode == -30003)) {
            // on the main thread, so the login ends between two steps of a screen
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Context context = AppContextHolder.getInstance().getContext();
                    // -30002 calls logout, while -30003 goes through handleLoginFailure with
                    // false.
                    if (returnCode == -30002) {
                        LoginStateUtils.logout(context);
                    } else {
                        LoginStateUtils.handleLoginFailure(context, false);
                    }
                }
            });
        }
    }
}
