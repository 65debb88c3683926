/*
 * File helpers for pictures: decoding from a path, naming a cache file for a key under the app's
 * cache folder, and writing a bitmap out in a chosen format.
 */
package com.tencent.gamehelper.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.gamehelper.global.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** The picture in the file, or null when there is none or it can't be read. */
    public static Bitmap decodeFile(String path) {
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** The file in the app's cache that keeps the picture of the key. */
    public static String getCachePath(String key) {
        File dir = new File(AppContextHolder.getInstance().getContext().getCacheDir(), "bitmaps");
        // The folder is made on first use; when it is missing and can't be made, null is returned
        // instead of a path.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The name is the key's hash code in hex, so the same key always maps to the same file.
        return new File(dir, Integer.toHexString(key.hashCode()) + ".img").getAbsolutePath();
    }

    /** Writes the picture to the file; false when that fails. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the highest; lossless formats such as PNG ignore the value.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // out stays null when opening the file throws, so only a stream that was opened gets
            // closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closing a written file does not fail in a way worth reporting
                }
            }
        }
    }
}
