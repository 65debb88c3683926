/*
 * Turns a picker's result Intent into a file path. A file URI gives its path directly; any other
 * URI is queried through the content resolver for the media store's DATA column.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file of a picture that a picker answered with.
 */
public class ImagePathUtil {

    /** The file path of the picture in the answer (a file or a media-store item), or null. */
    public static String getImagePath(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The projection asks for a single column, so index 0 below is that column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed on every path, including an empty result.
            cursor.close();
        }
    }
}
