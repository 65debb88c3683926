/*
 * Builds the name-to-id map once, when the class is first used, by reflecting over the public
 * static fields of R.drawable.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.nfsol.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The icons of the role cards by name (for example "bns1" for job 1 of that game, or
 * "smoba_star_3_5"): every drawable of the app under its resource name. A name without an icon
 * gives null.
 */
public class IconResources {
    /**
     * Unmodifiable, so all callers share one map; an unknown name gives null, and unboxing that
     * null into an int would throw.
     */
    public static final Map<String, Integer> iconMap = load();

    private static Map<String, Integer> load() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (Field field : R.drawable.class.getFields()) {
            try {
                // getInt(null) reads a static field; each field's name is the drawable's resource
                // name.
                map.put(field.getName(), field.getInt(null));
            } catch (IllegalAccessException e) {
                // R's fields are public
            }
        }
        return Collections.unmodifiableMap(map);
    }
}
