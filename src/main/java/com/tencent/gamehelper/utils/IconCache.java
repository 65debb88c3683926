/*
 * A singleton that maps each URL to a file, named by the URL's hash code, under the cache's icons
 * folder; download fetches a missing icon on the ThreadPool. The file is written under a .part
 * name and renamed when complete, so getFile's path exists only after a finished download and
 * callers can test exists before using it.
 */
package com.tencent.gamehelper.utils;

import com.tencent.gamehelper.core.ThreadPool;
import com.tencent.gamehelper.global.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the menu icons on the device: each URL is downloaded once, in the background, into the
 * app's cache folder.
 */
public class IconCache {
    private static final IconCache instance = new IconCache();

    public static IconCache getInstance() {
        return instance;
    }

    /** The file that holds (or will hold) the icon of the URL. */
    public File getFile(String url) {
        File dir = new File(AppContextHolder.getInstance().getContext().getCacheDir(), "icons");
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    public void download(final String url) {
        // A file already present means an earlier download finished, so nothing is fetched again.
        if (url == null || url.length() == 0 || getFile(url).exists()) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = getFile(url);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any reply other than 200 leaves no file behind, so a later call tries again.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    // The icons folder is made here on the first download, since getFile only
                    // names it.
                    file.getParentFile().mkdirs();
                    File part = new File(file.getPath() + ".part");
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    // The rename makes the finished icon appear in one step under its final name.
                    part.renameTo(file);
                } catch (Exception e) {
                    // the icon is tried again on the next download
                } finally {
                    // The disconnect runs on every path, including the early return for a non-200
                    // reply.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
