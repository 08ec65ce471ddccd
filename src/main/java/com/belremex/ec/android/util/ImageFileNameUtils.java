package com.belremex.ec.android.util;

import java.util.Date;

/**
 * The type Image file name utils.
 */
public class ImageFileNameUtils {

  /**
   * 创建一个图片文件名称,使用当前的时间戳.
   *
   * @return the string
   */
  public static String createImageFileName() {
    // Create an image file name
    String timeStamp = DateUtils.formatDate("'IMG'_yyyyMMdd_HHmmss", new Date(System.currentTimeMillis()));

    // Names have one-second resolution, so two calls in the same second produce the same name.
    return timeStamp + ".jpg";
  }
}
