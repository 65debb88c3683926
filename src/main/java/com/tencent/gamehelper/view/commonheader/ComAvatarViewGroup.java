package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.ContactAvatarHelper;
import com.tencent.gamehelper.nfsol.R;

/**
 * A contact's avatar: the picture with the name under it.
 */
public class ComAvatarViewGroup extends LinearLayout {
    private final ImageView icon;
    private final TextView name;

    public ComAvatarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        int size = getResources().getDimensionPixelSize(R.dimen.chat_avatar_size);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        name.setSingleLine(true);
        addView(name);
    }

    public void setAvatar(Context context, ContactAvatarHelper avatar) {
        ImageLoader.getInstance().displayImage(avatar.iconUrl, icon);
        name.setText(avatar.name);
    }
}
