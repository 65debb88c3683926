/*
 * The owner sets the result path and the listener, starts the picker with REQUEST_PICK_IMAGE, and
 * forwards its onActivityResult here. A matching, successful result is streamed from the content
 * Uri into the result file. Only after the copy ends without error is the listener called with
 * that path.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the picked picture from the picker's result: copies it to the result file and hands that
 * file to the listener.
 */
public class ImageCropHandler {
    public static final int REQUEST_PICK_IMAGE = 0x2301;
    private final Context context;
    private String resultPath;
    private ImageCropListener listener;

    public ImageCropHandler(Context context) {
        this.context = context;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setListener(ImageCropListener listener) {
        this.listener = listener;
    }

    /** Only a successful result of the pick request is taken. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is copied and the listener is not called for another request code, a cancelled
        // pick, a result without a Uri, or a handler that has no result path yet.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || resultPath == null) {
            return;
        }
        try {
            copy(data.getData(), resultPath);
        } catch (Exception e) {
            return;
        }
        if (listener != null) {
            listener.onImageCropped(resultPath);
        }
    }

    private void copy(Uri from, String to) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            // FileOutputStream truncates, so an earlier file at the path is overwritten.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
