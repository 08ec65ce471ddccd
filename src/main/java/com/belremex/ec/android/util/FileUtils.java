/*
 * Picks a storage root, builds paths under it, and reads or writes whole files as UTF-8 text. The
 * root is external storage when it is mounted and WRITE_EXTERNAL_STORAGE is granted, otherwise the
 * app's cache directory; it is worked out again on every call, so it follows changes in permission
 * or mount state.
 */
package com.belremex.ec.android.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.belremex.ec.android.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具.
 */
public class FileUtils {

    /**
     * 检查写文件的权限.
     *
     * @param context context
     * @return boolean
     */
    private static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取保存文件根目录.
     *
     * @return storage root path
     */
    public static String getStorageRootPath() {
        Context context = App.getAppContext();

        // 获得SD卡初始目录
        String sDStateString = "";

        // If reading the storage state throws, the empty state fails the mounted check below and
        // the cache directory is used.
        try {
            sDStateString = Environment.getExternalStorageState();
        } catch (Exception e) {
        }

        // 检查是否有SD卡
        File storageRootFile;

        if (Environment.MEDIA_MOUNTED.equals(sDStateString) && hasStoragePermission(context)) {
            // 有SD卡
            storageRootFile = Environment.getExternalStorageDirectory();
        } else {
            storageRootFile = context.getCacheDir();
        }

        return storageRootFile.getAbsolutePath();
    }

    /**
     * 判断存储是否可用;.
     *
     * @return true:可用
     */
    @SuppressLint("SdCardPath")
    public static boolean isStorageAvailable() {
        String storagePath = getStorageRootPath();

        // Storage counts as unavailable when the root path starts with /data/data/.
        return !"".equals(storagePath) && !storagePath.startsWith("/data/data/");
    }

    /**
     * 获取下载保存的目录.
     *
     * @return the download dir
     */
    public static String getDownloadDir() {
        // The directory is created before its path is returned; the leading slash here plus the
        // one ensureDirExists adds gives a doubled slash, which java.io.File collapses.
        ensureDirExists("/Belremex/download");

        return getStorageRootPath() + "/Belremex/download";
    }

    /**
     * Ensure dir exists.
     *
     * @param dirRelativePath 文件目录,根目录评价路径,例如 download
     * @return true, if successful
     */
    public static boolean ensureDirExists(String dirRelativePath) {
        File dirFile = new File(getStorageRootPath() + "/" + dirRelativePath);

        if (!dirFile.exists()) {
            // The result of mkdirs is not used; isDirectory below decides the return value, so a
            // path that exists as a plain file gives false.
            dirFile.mkdirs();
        }

        // Returns true only when the directory exists after the attempt.
        return dirFile.isDirectory();
    }

    /**
     * 写入String类型内容到本地文件.
     * <p>
     * 调用方式:<br>
     * writeString("/sdcard/language.json", "");<br>
     * </p>
     *
     * @param filePath String 类型，文件路径
     * @param text     String 类型，写入文件的内容
     */
    public static void writeString(String filePath, String text) {
        FileOutputStream stream = null;

        try {
            // FileOutputStream replaces any existing content at the path; failures are printed
            // rather than thrown, and the stream is closed in finally whether or not the write
            // succeeded.
            stream = new FileOutputStream(filePath);
            stream.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取本地String类型文件.
     *
     * @param file File
     * @return String 文件内容
     */
    public static String readString(File file) throws IOException {
        FileInputStream stream = null;
        String str = "";

        try {
            stream = new FileInputStream(file);

            // The buffer is sized from available() and filled by one read; errors while opening or
            // reading are printed and leave the empty result, while an IOException from close
            // still reaches the caller.
            byte[] buffer = new byte[stream.available()];

            stream.read(buffer);
            str = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != stream) {
                stream.close();
            }
        }

        return str;
    }

}
