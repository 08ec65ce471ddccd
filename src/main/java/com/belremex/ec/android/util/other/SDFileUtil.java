/*
 * Resolves a base storage directory: the external storage root when it is mounted and write
 * permission is granted, otherwise the library's cache directory. The Belremex and
 * Belremex/download folders are built under that base and created on request. Whole-file read and
 * write helpers print errors instead of throwing them, except when closing a read stream.
 * Recursive delete and a folder-size helper in megabytes complete the set.
 */
package com.belremex.ec.android.util.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.belremex.ec.android.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class SDFileUtil {
	public static final String APP_FOLDER = "Belremex";
	public static final String DOWN_FOLDER = "download";
	
	private static boolean hasExternalStoragePermission(Context context) {  
        // Passes if either the caller or this app holds WRITE_EXTERNAL_STORAGE.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");  
        return perm == PackageManager.PERMISSION_GRANTED;  
    } 
	
	/**
	 * 得到SDCard路径
	 * @return
	 */
	public static String getSDCardPath() {
		Context cxt = App.getAppContext();
		String state = null;
		try {
			// An exception counts as not mounted, which sends the lookup to the cache-directory
			// fallback.
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			state = "";
		}
		File appCacheDir;
		// hasExternalStoragePermission ： 是否有SD卡读写权限
		if (Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission(cxt)) {  
		    appCacheDir = Environment.getExternalStorageDirectory();
		} else {
		    appCacheDir = StorageUtils.getCacheDirectory(cxt);  
		}
		// Returns "" when no directory could be resolved.
		if (appCacheDir != null && appCacheDir.getAbsolutePath() != null) {
			return appCacheDir.getAbsolutePath();
		} else {
			return "";
		}
	}

	/**
	 * 得到APP在sd卡中的文件夹路径
	 * @return
	 */
	public static String getAppFolder() {
		// Creates the folder before returning its path.
		mkdirs();
		return SDFileUtil.getSDCardPath() + "/" + SDFileUtil.APP_FOLDER;
	}

	public static String getDownloadFolder() {
		String folder = SDFileUtil.APP_FOLDER + "/" + DOWN_FOLDER;
		mkdirs(folder);
		return SDFileUtil.getSDCardPath() + "/" + folder;
	}

	/**
	 * 创建文件夹
	 * @return
	 */
	public static boolean mkdirs(String fileName) {
		String path = SDFileUtil.getSDCardPath();
		File outDir = new File(path + "/" + fileName);
		if(!outDir.exists()){
			// The result of mkdirs is ignored, so this method returns true even when creation
			// fails.
			outDir.mkdirs();
		}
		return true;
	}

	/**
	 * 判断sd卡是否可用
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public static boolean isSDCardUseable() {
		String path = SDFileUtil.getSDCardPath();
		// Storage counts as usable only when the path is non-empty and not under /data/data/, the
		// internal location that the cache-directory fallback can yield.
		return (!"".equals(path) && !path.startsWith("/data/data/"));
	}

	/**
	 * 创建文件夹
	 */
	private static boolean mkdirs() {
		return mkdirs(SDFileUtil.APP_FOLDER);
	}
	
	public static void writeFile(String path, String data) {
		FileOutputStream fout = null;
		try {
			// FileOutputStream replaces any existing file. Failures are printed, and the stream is
			// closed in finally.
			fout = new FileOutputStream(path);
			byte[] bytes = data.getBytes("UTF-8");
			fout.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void writeFile(String path, byte[] data) {
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(path);
			fout.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String readFile2(File file) throws IOException {
		String res = "";
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			// The buffer is sized by available(), which for a local file is its remaining length,
			// and filled by one read. Open and read errors give "", but an error while closing is
			// thrown.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
		return res;
	}
	
	public static String readFile2(String path) throws IOException {
		String res = "";
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(path);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
		return res;
	}

	public static byte[] readFile(String path) throws IOException {
		FileInputStream fin = null;
		try {
			// Returns null if opening or reading fails. An error while closing is still thrown.
			fin = new FileInputStream(path);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
		return null;
	}

	public static void deleteFiles(String[] path) {
		if (path != null) {
			for (String u : path) {
				File f = new File(u);
				deleteFile(f);
			}
		}
	}

	/**
	 * Deletes only files, descending into every subdirectory. The directories themselves,
	 * including this one, are left in place.
	 */
	public static void deleteFile(File file) {
		if (file != null) {
			if (file.isDirectory()) {
				File[] fs = file.listFiles();
				if (fs != null) {
					for (File f : fs) {
						deleteFile(f);
					}
				}
			} else if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
	}

	public static void deleteFile(String path) {
		if (path != null) {
			File f = new File(path);
			deleteFile(f);
		}
	}
	
	public static boolean isExist(String path) {
		if (path != null) {
			try {
				File f = new File(path);
				return f.exists();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	
	/**
	 * Returns megabytes. A subfolder's result is multiplied back into bytes before summing, e.g. a
	 * 1,048,576-byte file plus a 2 MB subfolder gives 3,145,728 bytes, or 3.0. A null or
	 * unlistable folder gives 0.
	 */
	public static double getFolderSize(File folder) {
		 if (folder == null) {
			 return 0;
		 }
	     double size = 0;
         File [] flist = folder.listFiles();
         if(flist != null) {
        	 for (int i=0; i < flist.length; i++) {
                 if(flist[i].isDirectory()) {
                     size = size + getFolderSize(flist[i]) * 1024 * 1024;
                 } else{
                     size = size + flist[i].length();
                 }
             }
         }
         return size / 1024 / 1024;
     }




}
