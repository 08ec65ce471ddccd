/*
 * Formats, parses and compares dates with SimpleDateFormat patterns and Calendar fields, and turns
 * weekdays and durations into Chinese text. Each method builds its own SimpleDateFormat, so no
 * formatter instance is shared between calls or threads.
 */
package com.belremex.ec.android.util.other;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转换工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public final static String DATE_FORMAT_YEAR_MONTH_DAY //
	= "yyyy-MM-dd";

	public final static String DATE_FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE //
	= "yyyy-MM-dd HH:mm";
	
	public final static String DATE_FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND //
	= "yyyy-MM-dd HH:mm:ss";

	/**
	 * The quoted IMG is copied as literal text ahead of the date and time digits.
	 */
	public final static String DATE_FORMAT_IMAGE //
	= "'IMG'_yyyyMMdd_HHmmss";
	
	public final static String DATE_FORMAT_MONTH_DAY //
	= "MM月dd日";
	
	
	public static final long S2MS_UNIT = 1000L;
	
	private DateUtil() {

	}

	/**
	 * 按指定格式比较两个时间是否相等
	 */
	public static boolean equalDate(String strDateType, Date first, Date two) {
		// Compares only the fields the pattern prints: with yyyy-MM-dd, two times on the same day
		// count as equal.
		SimpleDateFormat sdf = new SimpleDateFormat(strDateType);
		String strDate1 = sdf.format(first);
		String strDate2 = sdf.format(two);
		if (strDate1.equals(strDate2)) {
			return true;
		}
		return false;
	}

	/**
	 * 将字符串转化为Date
	 * 
	 * @param strDateType
	 *            : like:yyyy-MM-dd
	 */
	public static Date parseToDate(String strDateType, String strDate) {
		// Stays null when the text does not match the pattern, because ParseException is caught
		// and ignored.
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(strDateType);
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 将Date转化为String
	 * 
	 * @param strDateType
	 *            :like:yyyy-MM-dd
	 */
	public static String parseDateToString(String strDateType, Date date) {
		// Returned unchanged if building the formatter or formatting throws, for instance on an
		// invalid pattern.
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(strDateType);
			result = sdf.format(date);
		} catch (Exception e) {
			// 这里直接忽略
		}
		return result;
	}

	/**
	 * 获取系统的当前时间
	 * 
	 * @return 时间
	 */
	public static String getSystemtCurrentTime() {
		final String fomater = DATE_FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND;

		SimpleDateFormat sdf = new SimpleDateFormat(fomater);
		return sdf.format(new Date());
	}

	/**
	 * 根据date转化为对应的星期
	 * 
	 * @param date
	 *            Date
	 * @return 返回星期 例 周一 周二
	 */
	public static String getWeekName(Date date) {
		String weekName = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar numbers the week from 1 for Sunday to 7 for Saturday, which the int
			// overload maps to names.
			int weekInt = calendar.get(Calendar.DAY_OF_WEEK);
			weekName = getWeekName(weekInt);
		} catch (Exception e) {
			// 这里不进行处理 直接忽略
		}
		return weekName;
	}

	/**
	 * 根据星期int值得到星期名称 例 周日 周一 周二
	 * 
	 * @return weekName
	 */
	public static String getWeekName(int week) {
		String name = "";
		// Values outside 1 to 7 leave the name empty.
		switch (week) {
		case 1:
			name = "周日";
			break;
		case 2:
			name = "周一";
			break;
		case 3:
			name = "周二";
			break;
		case 4:
			name = "周三";
			break;
		case 5:
			name = "周四";
			break;
		case 6:
			name = "周五";
			break;
		case 7:
			name = "周六";
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * 判断日期是否是今天
	 * 
	 * @return 是否是当前天
	 */
	public static boolean isCurrentDay(Date date) {
		Calendar cal1 = Calendar.getInstance();
		// cal2 holds the current moment. The two are compared by year, month and day in the
		// default time zone, so the time of day is ignored.
		Calendar cal2 = Calendar.getInstance();

		cal1.setTime(date);

		if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& (cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE))) {
			return true;
		}

		return false;
	}

	/**
	 * 毫秒数转化成时分秒数(即X小时X分X秒）
	 * (毫秒数转小时：1小时=3600秒=3600×1000(毫秒)=3600000毫秒)
	 */
	public static String MS2HMS(long msecond) {
		String date = "";
		// Counts whole seconds only; anything under 1000 ms is dropped. For example, 3725000 ms is
		// 3725 s, which gives h 1, m 2, s 5 and "1小时2分5秒", while 65000 ms gives "1分5秒".
		long second = msecond / S2MS_UNIT;
		int h = (int) (second / 3600);
		int m = (int) (second % 3600 / 60);
		int s = (int) (second % 60);
		// Under one second the result stays empty. Once hours are present, zero minutes and
		// seconds still print, as in 1小时0分0秒.
		if (h <= 0 && m <= 0 && s <= 0) {
		} else if (h <= 0 && m <= 0) {
			date = s + "秒";
		} else if (h <= 0) {
			date = m + "分" + s + "秒";
		} else {
			date = h + "小时" + m + "分" + s + "秒";
		}
		return date;
	}
	
}
