/*
 * Downloads a URL's body into memory over HttpURLConnection, returning the bytes for status 200 or
 * 304 and null for any other status or any error. openConnection only sets a 30-second read
 * timeout; download reads the body in 4 KB chunks and disconnects in its finally block.
 */
package com.tencent.sdk.config;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static byte[] download(Context context, String url) {
        InputStream in = null;
        ByteArrayOutputStream os = null;
        HttpURLConnection connection = null;
        // Stays null unless the whole body was read, so callers treat null as failure.
        byte[] result = null;
        try {
            connection = openConnection(context, url);
            int statusCode = connection.getResponseCode();
            Log.w("HttpUtil", "status code :" + connection.getResponseCode());
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                in = new BufferedInputStream(connection.getInputStream());
                byte[] data = new byte[4096];
                os = new ByteArrayOutputStream(data.length);
                int read = 0;
                // read returns -1 at end of stream; each pass copies only the bytes actually read,
                // so a 10000-byte body goes in as 4096, 4096 and 1808.
                while ((read = in.read(data, 0, data.length)) != -1) {
                    os.write(data, 0, read);
                }
                os.flush();
                result = os.toByteArray();
            } else {
                LogUtil.warn("HttpUtil", "download error, status:" + statusCode + ", url:" + url);
            }
        } catch (final Throwable e) {
            LogUtil.error("HttpUtil", "", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    private static HttpURLConnection openConnection(Context context, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(30000);
        return connection;
    }

}
