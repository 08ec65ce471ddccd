package com.belremex.ec.android.util;

/**
 * 屏幕尺寸和极速达状态.
 * <p>
 * The sizes are filled in by {@link KeyboardUtils2#init()} when the main screen starts.
 */
public class ScreenUtils {

    public static int screenWidth;

    public static int screenHeight;

    /**
     * 极速达状态; null until a screen sets it.
     */
    public static RushState rushState;

    public static void setRushState(RushState state) {
        rushState = state;
    }

    public enum RushState {
        /**
         * 已结束.
         */
        END
    }
}
