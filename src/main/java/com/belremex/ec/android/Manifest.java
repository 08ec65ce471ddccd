/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.belremex.ec.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.belremex.ec.android.permission.JPUSH_MESSAGE";
    }
}
