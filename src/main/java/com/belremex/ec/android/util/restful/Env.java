package com.belremex.ec.android.util.restful;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.other.ColorThemeUtil;

/**
 * Runtime environment of the device, read once at start-up by {@link #init(Context)}.
 */
public class Env {

    /**
     * Screen size in pixels.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int statusBarHeight;
    public static float density;
    public static int densityDpi;
    public static float scaledDensity;
    /**
     * Density bucket in dpi (120, 160, 240, 320, 480, 640), used to pick image sizes.
     */
    public static int dpiLevel;
    /**
     * Colour theme of the tab screens; DAY unless a screen switches it.
     */
    public static ColorThemeUtil.ColorThemeType colorThemType = ColorThemeUtil.ColorThemeType.DAY;
    /**
     * The app's default disk cache.
     */
    public static DiskCache mACacheUtil;

    /**
     * Fills the fields from the display of the given context. Safe to call again, e.g. after a
     * configuration change.
     */
    public static void init(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        scaledDensity = metrics.scaledDensity;
        dpiLevel = toDpiLevel(metrics.densityDpi);
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
        if (mACacheUtil == null) {
            mACacheUtil = DiskCache.getInstance();
        }
    }

    private static int toDpiLevel(int dpi) {
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return DisplayMetrics.DENSITY_LOW;
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return DisplayMetrics.DENSITY_MEDIUM;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return DisplayMetrics.DENSITY_HIGH;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return DisplayMetrics.DENSITY_XHIGH;
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return DisplayMetrics.DENSITY_XXHIGH;
        }
        return DisplayMetrics.DENSITY_XXXHIGH;
    }
}
