/*
 * Fills the fields of a view that carry @ViewId with the child views of those ids, using
 * reflection on the view's class chain. Build with from, then call apply once the view's children
 * exist.
 */
package com.tencent.gamehelper.utils;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills a view's @ViewId fields with its child views.
 */
public class ViewHelper {
    private final View view;

    private ViewHelper(View view) {
        this.view = view;
    }

    public static ViewHelper from(View view) {
        return new ViewHelper(view);
    }

    public void apply() {
        // Walks from the view's own class up its superclasses and stops before View, so fields
        // declared in View or its supers are never scanned.
        for (Class<?> type = view.getClass(); type != null && type != View.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewId id = field.getAnnotation(ViewId.class);
                if (id != null) {
                    // Lets private and protected annotated fields be written.
                    field.setAccessible(true);
                    try {
                        // Each call finds the view again; an id with no matching child leaves the
                        // field null.
                        field.set(view, view.findViewById(id.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
