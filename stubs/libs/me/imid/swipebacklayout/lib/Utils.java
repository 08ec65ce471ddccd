/*
 * Stand-in for me.imid.swipebacklayout.lib.Utils of the SwipeBackLayout library (not served by
 * any registry here). Written from the project's call sites: only the members they use.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public class Utils {

    private Utils() {
    }

    /**
     * Makes the activity's window translucent, so the activity below shows while the content is
     * dragged away. Needs API 30 for the public call; older releases go through the platform's
     * hidden method and are left unchanged if that is not reachable.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            for (Method method : Activity.class.getDeclaredMethods()) {
                if ("convertToTranslucent".equals(method.getName())) {
                    method.setAccessible(true);
                    method.invoke(activity, new Object[method.getParameterTypes().length]);
                    return;
                }
            }
        } catch (Throwable ignored) {
            // The window stays opaque.
        }
    }
}
