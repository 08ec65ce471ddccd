/*
 * Keeps one shared instance that wipes the app's stored data and reports how much space its cache
 * folders take. clearAllCache empties shared preferences, internal and external caches and
 * internal files through CleanUtils, then the DiskCache instances and the Unicorn cache.
 * getTotalCacheSize walks the internal cache folder recursively, adds the external one when
 * storage is mounted, and formats the byte total with FormatUtils.formatFileSize.
 */
package com.belremex.ec.android.util;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.CleanUtils;
import com.qiyukf.unicorn.api.Unicorn;

import java.io.File;

/**
 * 缓存管理.
 */
public class CacheManager {

    /** The Constant lock. */
    private static final Object lock = new Object();

    /** The instance. */
    private static CacheManager instance;

    /**
     * 获取CacheManager单例.
     *
     * @return the instance
     */
    public static CacheManager getInstance() {
        // Double-checked locking: the unlocked test skips the lock once the instance exists, and
        // the second test inside the lock stops two threads that both saw null from each creating
        // one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }

        return instance;
    }

    /**
     * 清除所有缓存.
     */
    public void clearAllCache() {
        CleanUtils.cleanInternalSp();
        CleanUtils.cleanInternalCache();
        CleanUtils.cleanExternalCache();
        CleanUtils.cleanInternalFiles();

        DiskCache.clearInstances();

        try {
            // Unicorn.clearCache runs last and inside its own catch, so a failure there is printed
            // and the earlier clears stay in effect.
            Unicorn.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手机缓存大小.
     *
     * @param context the context
     * @return total cache size
     */
    public String getTotalCacheSize(Context context) {
        try {
            long cacheSize = getFolderSize(context.getCacheDir());

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getFolderSize(context.getExternalCacheDir());
            }

            return FormatUtils.formatFileSize(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when sizing or formatting threw, so callers get an empty string instead of
        // a size.
        return "";
    }

    /**
     * 获取文件夹大小.
     *
     * @param file the file
     * @return folder size
     * @throws Exception the exception
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;

        try {
            // If listFiles returns null, reading its length throws and the catch below returns
            // what was summed so far, 0 in that case; subdirectories are summed by recursion.
            File[] fileList = file.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

}
