/*
 * Stand-in for com.growingio.android.sdk.instrumentation.Instrumented, the marker the GrowingIO
 * analytics build plugin puts on the methods it instrumented (not served by any registry here).
 */
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class or method whose code calls VdsAgent hooks.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Instrumented {
}
