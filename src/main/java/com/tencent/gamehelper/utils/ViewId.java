/*
 * Marks a field to be set by reflection with a child view; runtime retention is what lets
 * getAnnotation see it.
 */
package com.tencent.gamehelper.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id of the view that ViewInjector puts into the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    /**
     * The resource id handed to findViewById.
     */
    int value();
}
