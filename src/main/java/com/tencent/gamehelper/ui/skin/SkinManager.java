/*
 * Walks a view tree depth-first. Each view tagged with the skin prefix has its listed attribute
 * ids handed to SkinEngine as image-source attributes. The applySkin pair instead sets a
 * background drawable looked up by name among the app's own resources. One shared instance serves
 * every caller.
 */
package com.tencent.gamehelper.ui.skin;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.skin.SkinEngine;
import com.tencent.skin.SkinSupportType;

/**
 * Puts the skin on a page: a view of the page's layout that shows a skin picture has the tag
 * "skin:" and its skin attribute ids, e.g. "skin:142,143".
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();
    private static final String TAG_PREFIX = "skin:";

    public static SkinManager getInstance() {
        return instance;
    }

    /** Sets the skinned views of the page (inflated from layoutRes) from the skin. */
    public void apply(int layoutRes, View root) {
        if (root == null) {
            return;
        }
        Object tag = root.getTag();
        // Only String tags with the prefix count; other tags and null are passed over, but the
        // view's children are still visited.
        if (tag instanceof String && ((String) tag).startsWith(TAG_PREFIX)) {
            String[] ids = ((String) tag).substring(TAG_PREFIX.length()).split(",");
            int[] attrs = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // trim allows spaces after the commas, while a part that is no number throws
                // NumberFormatException and ends the walk.
                attrs[i] = Integer.parseInt(ids[i].trim());
            }
            SkinEngine.getInstance().setSkinAttrs(root, attrs, SkinSupportType.Src);
        }
        // The recursion enters every child group, so skinned views at any depth under root are
        // reached.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(layoutRes, group.getChildAt(i));
            }
        }
    }

    /**
     * Gives the view the skin's drawable of that key as its background (the app's own drawable of
     * that name); an unknown key changes nothing.
     */
    public void applySkin(View view, String skinKey) {
        int id = view.getResources().getIdentifier(skinKey, "drawable", view.getContext().getPackageName());
        // getIdentifier gives 0 when the package has no drawable of that name.
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }

    /**
     * Gives the view the skin's background of the key, the index-th of its kind; the app's skin has
     * one drawable a key, so that drawable serves every index.
     */
    public void applySkin(View view, String skinKey, int index) {
        applySkin(view, skinKey);
    }
}
