/*
 * ImageCropHandler calls this once the picked picture is copied to path.
 */
package com.tencent.gamehelper.ui.clipimage;

/**
 * Receives the picture that the user picked, as a file.
 */
public interface ImageCropListener {
    void onImageCropped(String path);
}
