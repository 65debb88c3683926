/* Replacement for the in-house skin library com.tencent.skin (not served by a registry); only the members that the
 * app calls. The skin is the app's own resources: skin attribute N is the drawable named "skin_N". */
package com.tencent.skin;

import android.view.View;
import android.widget.ImageView;

/** Sets views from the skin. */
public class SkinEngine {
    private static final SkinEngine instance = new SkinEngine();

    public static SkinEngine getInstance() {
        return instance;
    }

    /** Sets each attribute that the skin has on the view, as the type says; the others are left. */
    public void setSkinAttrs(View view, int[] attrs, SkinSupportType type) {
        for (int attr : attrs) {
            int res = view.getResources().getIdentifier("skin_" + attr, "drawable", view.getContext().getPackageName());
            if (res != 0 && type == SkinSupportType.Src && view instanceof ImageView) {
                ((ImageView) view).setImageResource(res);
            }
        }
    }
}
