package com.tencent.gamehelper.ui.skin;

import android.view.View;

/**
 * The app's skin: the look of the screens. A skin gives backgrounds by key (for example
 * "base_role_card_bg"). The app ships only the default skin, which is the look that the layouts
 * already have, so applying it leaves the views as they are.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    /** Gives the views of the layout the look of the current skin. */
    public void applySkin(int layoutId, View root) {
        // the default skin is the layout's own look
    }

    /** Gives the view the skin's background of the key (the index-th of its kind). */
    public void applySkin(View view, String key, int index) {
        // the default skin is the layout's own look
    }
}
