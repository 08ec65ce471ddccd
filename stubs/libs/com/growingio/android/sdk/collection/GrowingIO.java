/*
 * Stand-in for com.growingio.android.sdk.collection.GrowingIO, the GrowingIO analytics client
 * (not served by any registry here). Written from the project's call sites. Nothing is collected
 * or sent anywhere: every call does nothing.
 */
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    private GrowingIO() {
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    /** Attaches a content description to a view for tracking. */
    public static void setViewInfo(View view, String info) {
    }

    public void setPageName(Activity activity, String name) {
    }

    public void setPageName(Fragment fragment, String name) {
    }

    public void setPageGroup(Fragment fragment, String group) {
    }

    public void setPageVariable(Activity activity, String key, String value) {
    }

    public void setPageVariable(Activity activity, String key, Number value) {
    }

    public void setPageVariable(Fragment fragment, String key, String value) {
    }

    public void setAppVariable(String key, String value) {
    }

    /** Custom event with its attributes. */
    public void track(String eventId, JSONObject variables) {
    }

    public void setUserId(String userId) {
    }

    public void clearUserId() {
    }
}
