/*
 * Maps a theme key to a day or night value for the UI. Both maps are built once, on the first call
 * that reaches initColors, and every caller shares them afterwards; getThemeResID always triggers
 * that build before it reads. COLOR keys map to color ints already resolved through
 * Resources.getColor, while DRAWABLE keys map to raw drawable resource ids, so the caller must
 * know which kind a key returns.
 */
package com.belremex.ec.android.util.other;

import android.content.Context;
import android.content.res.Resources;

import com.belremex.ec.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 夜间模式和白天模式
 */
public class ColorThemeUtil {
	
	/**
	 * Color and drawable keys share the same two maps, so each constant must keep a distinct
	 * value; 101 to 115 are taken.
	 */
	public static final int COLOR_KEY_BG_TITLE_TAB = 101;
	public static final int COLOR_KEY_TEXT_BLACK_WHITE = 102;
	public static final int COLOR_KEY_BG_BLACK_WHITE = 103;
	public static final int COLOR_KEY_LINE_SEPARATE = 104;
	public static final int COLOR_KEY_TEXT_B_W = 105;
	
	/* 倒计时图标和背景 */
	public static final int DRAWABLE_KEY_CUTDOWN_TIME_ICON = 106;
	public static final int DRAWABLE_KEY_CUTDOWN_TIME_BG = 107;
	public static final int COLOR_KEY_SELECLT_DISHES_STORE_BG = 108;
	public static final int COLOR_KEY_UNSELECLT_DISHES_STORE_BG = 109;
	public static final int COLOR_KEY_SELECLT_DISHES_STORE_TEXT = 110;
	public static final int COLOR_KEY_UNSELECLT_DISHES_STORE_TEXT = 111;
	public static final int DRAWABLE_KEY_LOCATION = 112;
	public static final int DRAWABLE_KEY_ARROW_DOWN = 113;
	
	public static final int DRAWABLE_KEY_BACK = 114;
	
	public static final int COLOR_KEY_TEXT_BLACK_WHITE_2 = 115;
	
	
	
	/**
	 * Separate locks let the day and night maps be built independently of each other.
	 */
	private static Object s_lockObjForDayColors = new Object();
	private static Object s_lockObjForNightColors = new Object();
	
	private static Map<Integer, Integer> dayColors;
	private static Map<Integer, Integer> nightColors;
	
	public enum ColorThemeType {
		DAY, NIGHT,
	}

	/**
	 * Returns a color int or a drawable id, depending on the key. A key missing from the chosen
	 * map gives a null Integer, and unboxing it into an int throws NullPointerException.
	 */
	public static int getThemeResID(Context context, ColorThemeType colorThemeType, int colorThemeKey) {
		initColors(context);
		
		int returnedRes; 
		// The enum has only DAY and NIGHT, so the final branch runs only when colorThemeType is
		// null, and it falls back to day values.
		if (colorThemeType == ColorThemeType.DAY) {
			returnedRes = dayColors.get(colorThemeKey);
		} else if (colorThemeType == ColorThemeType.NIGHT) {
			returnedRes = nightColors.get(colorThemeKey);
		} else {
			// 默认使用白天的颜色
			returnedRes = dayColors.get(colorThemeKey);
		}
		
		return returnedRes;
	}
	
	/**
	 * The outer null test skips locking once a map exists. The inner test stops two threads that
	 * both saw null from building it twice. Values come from the first Context's Resources and are
	 * never read again, so later resource or configuration changes are not picked up.
	 */
	public static void initColors(Context context) {
		if (dayColors == null) {
			synchronized (s_lockObjForDayColors) {
				if (dayColors == null) {
					dayColors = initDayColors(context.getResources());
				}
			}
		}
		if (nightColors == null) {
			synchronized (s_lockObjForNightColors) {
				if (nightColors == null) {
					nightColors = initNightColors(context.getResources());
				}
			}
		}
	}
	
	private static Map<Integer, Integer> initDayColors(Resources res) {
		Map<Integer, Integer> colors = new HashMap<>();
		
		colors.put(COLOR_KEY_BG_TITLE_TAB, res.getColor(R.color.title_tab_gray));
		colors.put(COLOR_KEY_TEXT_BLACK_WHITE, res.getColor(R.color.rush_text_color_black_light));
		// In day mode this key shares the color of COLOR_KEY_TEXT_BLACK_WHITE; only the night map
		// gives it a separate color.
		colors.put(COLOR_KEY_TEXT_BLACK_WHITE_2, res.getColor(R.color.rush_text_color_black_light));
		
		colors.put(COLOR_KEY_BG_BLACK_WHITE, res.getColor(R.color.text_color_white));
		colors.put(COLOR_KEY_LINE_SEPARATE, res.getColor(R.color.rush_separate_color_day));
		colors.put(COLOR_KEY_TEXT_B_W, res.getColor(R.color.text_color_black));
		
		// Drawable ids are stored as they are, not passed through Resources, because they name a
		// resource rather than a color.
		colors.put(DRAWABLE_KEY_CUTDOWN_TIME_ICON, R.drawable.icon_rush_cutdown_time_day);
		colors.put(DRAWABLE_KEY_CUTDOWN_TIME_BG, R.drawable.bg_rush_cutdown_time_day);

		colors.put(COLOR_KEY_SELECLT_DISHES_STORE_BG, res.getColor(R.color.bg_green));
		colors.put(COLOR_KEY_UNSELECLT_DISHES_STORE_BG, res.getColor(R.color.transparent));

		colors.put(COLOR_KEY_SELECLT_DISHES_STORE_TEXT, res.getColor(R.color.bg_green));
		colors.put(COLOR_KEY_UNSELECLT_DISHES_STORE_TEXT, res.getColor(R.color.text_color_black));
		colors.put(DRAWABLE_KEY_LOCATION, R.drawable.icon_rush_loaction_day);
		colors.put(DRAWABLE_KEY_ARROW_DOWN, R.drawable.icon_rush_arrow_down_day);
		
		colors.put(DRAWABLE_KEY_BACK, R.drawable.icon_darklight_arrow_left);
		
		return colors;
	}
	
	/**
	 * Must fill the same keys as initDayColors, or a night lookup for a missing key throws on
	 * unboxing.
	 */
	private static Map<Integer, Integer> initNightColors(Resources res) {
		Map<Integer, Integer> colors = new HashMap<>();
		
		colors.put(COLOR_KEY_BG_TITLE_TAB, res.getColor(R.color.title_tab_back));
		colors.put(COLOR_KEY_TEXT_BLACK_WHITE, res.getColor(R.color.text_color_white));
		colors.put(COLOR_KEY_TEXT_BLACK_WHITE_2, res.getColor(R.color.text_color_white_2));
		
		colors.put(COLOR_KEY_BG_BLACK_WHITE, res.getColor(R.color.rush_night_back));
		colors.put(COLOR_KEY_LINE_SEPARATE, res.getColor(R.color.rush_separate_color_night));
		colors.put(COLOR_KEY_TEXT_B_W, res.getColor(R.color.text_color_white));
		
		colors.put(DRAWABLE_KEY_CUTDOWN_TIME_ICON, R.drawable.icon_rush_cutdown_time_night);
		colors.put(DRAWABLE_KEY_CUTDOWN_TIME_BG, R.drawable.bg_rush_cutdown_time_night);
		
		colors.put(COLOR_KEY_SELECLT_DISHES_STORE_BG, res.getColor(R.color.text_color_white_2));
		colors.put(COLOR_KEY_UNSELECLT_DISHES_STORE_BG, res.getColor(R.color.transparent));
		colors.put(COLOR_KEY_SELECLT_DISHES_STORE_TEXT, res.getColor(R.color.text_color_white_2));
		colors.put(COLOR_KEY_UNSELECLT_DISHES_STORE_TEXT, res.getColor(R.color.rush_dishes_store_unselect_text));
		colors.put(DRAWABLE_KEY_LOCATION, R.drawable.icon_rush_loaction_night);
		colors.put(DRAWABLE_KEY_ARROW_DOWN, R.drawable.icon_rush_arrow_down_night);
		
		colors.put(DRAWABLE_KEY_BACK, R.drawable.icon_darklight_arrow_left_night);
		return colors;
	}
}
