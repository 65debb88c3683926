/*
 * Receives the path of the cropped picture and loads it into the home page's avatar view through
 * Universal Image Loader.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.clipimage.ImageCropListener;

/**
 * The picture picked for the own avatar: the header shows it.
 */
class CropImageDefaultListener implements ImageCropListener {
    private final HomePageFragment fragment;

    CropImageDefaultListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageCropped(String path) {
        if (fragment.rootView != null) {
            ImageLoader.getInstance().displayImage("file://" + path, (ImageView) fragment.rootView.findViewById(R.id.home_page_avatar));
        }
    }
}
