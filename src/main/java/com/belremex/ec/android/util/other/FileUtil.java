/*
 * Names a photo file by formatting the current time with DateUtil's IMG-prefixed pattern and
 * adding .jpg.
 */
package com.belremex.ec.android.util.other;

import java.util.Date;

public class FileUtil {

	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		return new StringBuilder(String.valueOf(DateUtil.parseDateToString("'IMG'_yyyyMMdd_HHmmss", date))).append(".jpg").toString();
	}

}
