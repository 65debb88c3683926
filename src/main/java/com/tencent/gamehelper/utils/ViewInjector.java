/*
 * Fills the @ViewId fields of an activity and its app superclasses with views found in the
 * activity. Build with of, then call inject after the content view is set, since a lookup before
 * that leaves fields null.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * Fills an activity's @ViewId fields with the views of its content.
 */
public class ViewInjector {
    private final Activity activity;

    private ViewInjector(Activity activity) {
        this.activity = activity;
    }

    public static ViewInjector of(Activity activity) {
        return new ViewInjector(activity);
    }

    public void inject() {
        // Scans from the runtime class up to, but not into, Activity, so fields from superclasses
        // between them are filled too.
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewId id = field.getAnnotation(ViewId.class);
                if (id != null) {
                    // Needed for private annotated fields.
                    field.setAccessible(true);
                    try {
                        // Each field's view comes from the activity's content; an unknown id sets
                        // the field to null.
                        field.set(activity, activity.findViewById(id.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
