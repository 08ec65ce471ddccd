/*
 * Stand-in for lib.ui.dialog.utils.CornerUtils of a small dialog library (not served by any
 * registry here). Written from the project's call sites: only the members they use.
 */
package lib.ui.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CornerUtils {

    private CornerUtils() {
    }

    /**
     * A solid rectangle of the given color with rounded corners.
     *
     * @param radius corner radius in pixels
     */
    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
