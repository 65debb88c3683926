/*
 * The layout is built in code as a full-size dimmed overlay, hidden at first, with a white panel
 * of two buttons at its bottom. pickImage needs a host fragment that is attached to an activity.
 * It makes sure a result path exists, starts the gallery from that activity with the handler's
 * request code, and hides the overlay. That activity must pass its onActivityResult to
 * getCropHandler(), or the copy and the listener call never happen.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;

/**
 * The picture picker that slides over a screen: "从相册选择" opens the gallery (the result comes to
 * the host's activity, which hands it to the crop handler), "取消" closes it.
 */
public class ImageSelectLayout extends FrameLayout {
    private Fragment hostFragment;
    private final ImageCropHandler cropHandler;

    public ImageSelectLayout(Context context) {
        this(context, null);
    }

    public ImageSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropHandler = new ImageCropHandler(context);
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffffffff);
        Button pick = new Button(context);
        pick.setText("从相册选择");
        pick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        panel.addView(pick);
        panel.addView(cancel);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A tap anywhere outside the two buttons reaches the overlay and hides it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setHostFragment(Fragment fragment) {
        hostFragment = fragment;
    }

    public ImageSelectLayout setCropListener(ImageCropListener listener) {
        cropHandler.setListener(listener);
        return this;
    }

    public ImageCropHandler getCropHandler() {
        return cropHandler;
    }

    /** The file that the picked picture goes to. */
    public String getCropResultPath() {
        // The path is set lazily, once, to crop_image.jpg in the app's cache dir, unless the
        // handler was given a path first. Every pick then writes over that same file.
        if (cropHandler.getResultPath() == null) {
            cropHandler.setResultPath(new File(getContext().getCacheDir(), "crop_image.jpg").getAbsolutePath());
        }
        return cropHandler.getResultPath();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void pickImage() {
        // Without a host fragment, or when the fragment is not attached to an activity, the tap
        // does nothing and the overlay stays shown.
        if (hostFragment == null || hostFragment.getActivity() == null) {
            return;
        }
        // Called only for its side effect. The handler ignores results while its path is null, so
        // the path must exist before the picker starts.
        getCropResultPath();
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        // The picker is started from the activity, not the fragment, so the result arrives at the
        // activity's onActivityResult with REQUEST_PICK_IMAGE as its code.
        hostFragment.getActivity().startActivityForResult(intent, ImageCropHandler.REQUEST_PICK_IMAGE);
        hide();
    }
}
