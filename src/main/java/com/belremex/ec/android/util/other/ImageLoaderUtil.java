/*
 * Wraps the Universal Image Loader singleton for the app. initImageLoader configures that
 * singleton, and the library expects this before any display call. The display methods choose a
 * requested pixel size from Env.dpiLevel and build options that use a random gray placeholder,
 * rounded if asked. They then pass the URI and view to ImageLoader with a listener that switches
 * the view from CENTER_INSIDE while loading to CENTER_CROP on success. loadOrDownloadImage keeps
 * its own PNG file cache in the SDFileUtil download folder, optionally blurred, and can clear
 * earlier files that share the same suffix.
 */
package com.belremex.ec.android.util.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.restful.Env;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public final class ImageLoaderUtil {

	/**
	 * Value in dp; every caller converts it with DisplayUtil.dip2px before using it as a corner
	 * radius in pixels.
	 */
	public static final int IMAGE_ROUND_DP = 5;
	public static final int IMAGE_ROUND_DP_1 = 1;

	private ImageLoaderUtil() {}

	/**
	 * 商品展示列表图片
	 * @param uri
	 * @param imageView
	 */
	public static void displayItemListImage(String uri, ImageView imageView) {
		// Densities 160, 240 and 320 request square sizes of 180, 240 and 360 px, appended to the
		// URL. Any other density asks for the unsized URL (width -1). The default resource -1
		// makes cloneRoundDisplayOption pick a random placeholder.
		if (Env.dpiLevel == 160) {
			displayRoundImage(uri, imageView, 180, 180, -1, DisplayUtil.dip2px(IMAGE_ROUND_DP));
		} else if (Env.dpiLevel == 240) {
			displayRoundImage(uri, imageView, 240, 240, -1, DisplayUtil.dip2px(IMAGE_ROUND_DP));
		} else if (Env.dpiLevel == 320) {
			displayRoundImage(uri, imageView, 360, 360, -1, DisplayUtil.dip2px(IMAGE_ROUND_DP));
		} else {
			displayRoundImage(uri, imageView, -1, -1, -1, DisplayUtil.dip2px(IMAGE_ROUND_DP));
		}
	}

	/**
	 * 商品详情image
	 * @param uri
	 * @param imageView
	 */
	public static void displayItemDetailImage(String uri, ImageView imageView) {
		// Only densities 160 and 240 request a reduced size (360 and 500 px). Every other density,
		// including 320, loads the unsized URL.
		if (Env.dpiLevel == 160) {
			displayImage(uri, imageView, 360, 360);
		} else if (Env.dpiLevel == 240) {
			displayImage(uri, imageView, 500, 500);
		} else {
			displayImage(uri, imageView, -1, -1);
		}
	}

	/**
	 * 圆形图片（圆角为控件宽度的一半）
	 * @param uri
	 * @param imageView
	 * @param defaultResourcesId
	 */
	public static void displayCycleImage(String uri, ImageView imageView, int defaultResourcesId) {
		// A radius of half the width draws a circle when the view is square, e.g. width 120 gives
		// radius 60. An unmeasured view yields width 0 and so radius 0, meaning square corners.
		int imageSize = getImageViewWidth(imageView);
		int roundPixels = imageSize / 2;
		displayRoundImage(uri, imageView, defaultResourcesId, roundPixels);
	}

	/**
	 * 显示显示圆角图片
	 * @param uri	http://打头的图片地址
	 * @param imageView
	 * @param defaultResourcesId
	 * @param roundPixels	圆角像素
	 */
	public static void displayRoundImage(String uri, ImageView imageView, int defaultResourcesId, int roundPixels) {
		// Width and height -1 mean that no size suffix is appended to the URL.
		displayRoundImage(uri, imageView, -1, -1, defaultResourcesId, roundPixels);
	}

	/**
	 * 显示显示圆角图片
	 * 目前暂不支持 DP，需要传具体像素值
	 * @param uri	http://打头的图片地址
	 * @param imageView
	 * @param defaultResourcesId
	 * @param roundPixels	圆角像素
	 */
	public static void displayRoundImage(String uri, ImageView imageView, int width, int height, int defaultResourcesId, int roundPixels) {
		// One options object, with one random placeholder, is shared by both display calls below.
		DisplayImageOptions options = cloneRoundDisplayOption(defaultResourcesId, roundPixels);
		// Any exception from this unsized request is printed and swallowed, so the request below
		// still runs on the same view.
		try {
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
		if(width != -1) {
			ImageLoader.getInstance().displayImage(
					String.format("%s/%dx%d", uri, width, height),
					imageView,
					options,
					new ImageLoadingListenerImpl());
		} else {
			ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListenerImpl());
		}
	}

	/**
	 * 显示图片
	 * @param uri  http://打头的图片地址
	 * @param imageView 图片显示空间
	 */
	public static void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, -1, -1);
	}

	/**
	 * 显示图片
	 * @param uri  http://打头的图片地址
	 * @param imageView 图片显示空间
	 */
	public static void displayImage(String uri, ImageView imageView, int width, int height) {
		// This placeholder is set synchronously, before the options' own loading image takes over.
		imageView.setImageResource(R.drawable.icon_img_gray_placeholder7);
		DisplayImageOptions options = cloneDisplayOption();
		// Only width decides whether a size is requested; height is used only inside the suffix.
		if(width != -1) {
			// 在图片地址后追加宽高参数，请求指定尺寸的图片
			ImageLoader.getInstance().displayImage(
					String.format("%s/%dx%d", uri, width, height),
					imageView,
					options, 
					new ImageLoadingListenerImpl());
		} else {
			ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListenerImpl());
		}
	}

	/**
	 * 获取DisplayImageOptions
	 * @return
	 */
	public static DisplayImageOptions cloneDisplayOption() {
		// One random id is drawn per options object and reused for the loading, empty-URI and
		// failure states, so a view keeps the same gray throughout. RGB_565 uses 2 bytes per pixel
		// instead of 4.
		int loadingDrawableId = getRandomDrawableId();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingDrawableId)	// 下载中的显示资源
				.showImageForEmptyUri(loadingDrawableId)	// uri为空时显示资源
				.showImageOnFail(loadingDrawableId)
				.bitmapConfig(Bitmap.Config.RGB_565) // 占用内存较小，而显示质量相对下降
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		return options;
	}
	
	/**
	 * 获取DisplayImageOptions
	 * @param defaultResourcesId 默认资源id
	 * @param roundPixels 圆角度（例如 DisplayUtil.dip2px(IMAGE_ROUND_DP_1) ）
	 * @return
	 */
	public static DisplayImageOptions cloneRoundDisplayOption(int defaultResourcesId, int roundPixels) {
		int loadingDrawableId = getRandomDrawableId();
		// -1 stands for no default given and is replaced by the random placeholder. Any other id
		// is used for all three states.
		defaultResourcesId = (defaultResourcesId == -1) ? loadingDrawableId : defaultResourcesId;
		// The library's displayer draws the bitmap with corners of roundPixels radius, in pixels.
		RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(roundPixels);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResourcesId)	// 下载中的显示资源
				.showImageForEmptyUri(defaultResourcesId)	// uri为空时显示资源
				.showImageOnFail(defaultResourcesId)
				.bitmapConfig(Bitmap.Config.RGB_565) // 占用内存较小，而显示质量相对下降
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(displayer)
				.build();
		return options;
	}

	/**
	 * Returns 0 for a null view. Otherwise it prefers the measured width, except for WRAP_CONTENT
	 * layouts, and falls back to the layout width. Any value that is still not positive becomes 0.
	 */
	private static int getImageViewWidth(ImageView imageView) {
        int width = 0;
        if (imageView != null) {
            final ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // For WRAP_CONTENT the measured width is skipped, so the value comes from the layout
            // params.
            if (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            	width = imageView.getWidth();
            }
            if (width <= 0 && params != null) {
            	width = params.width;
            }
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) from the layout params end here as 0.
            if (width <= 0) {
            	width = 0;
            }
        }
        return width;
    }

	/**
	 * The result is one of the gray placeholders 0 to 7; nextInt(8) returns 0 to 7, and 0 keeps
	 * the initial value.
	 */
	private static int getRandomDrawableId() {
		int loadingDrawableId = R.drawable.icon_img_gray_placeholder0;
		int loadingDrawableNum = new Random().nextInt(8);
		switch(loadingDrawableNum) {
			case 1:
				loadingDrawableId = R.drawable.icon_img_gray_placeholder1;
				break;
			case 2:
				loadingDrawableId = R.drawable.icon_img_gray_placeholder2;
				break;
			case 3:
				loadingDrawableId = R.drawable.icon_img_gray_placeholder3;
				break;
			case 4:
				loadingDrawableId = R.drawable.icon_img_gray_placeholder4;
				break;
			case 5:
				loadingDrawableId = R.drawable.icon_img_gray_placeholder5;
				break;
			case 6:
				loadingDrawableId = R.drawable.icon_img_gray_placeholder6;
				break;
			case 7:
				loadingDrawableId = R.drawable.icon_img_gray_placeholder7;
				break;
		}
		return loadingDrawableId;
	}

	/**
	 * Uses CENTER_INSIDE while loading and CENTER_CROP once a bitmap arrives. Failure and
	 * cancellation leave CENTER_INSIDE in place.
	 */
	private static class ImageLoadingListenerImpl implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Assumes the view is an ImageView; every display call in this class passes one.
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null) {
				ImageView imageView = (ImageView) view;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {}
	}

	/******************************************************************************************************
	 * 初始化 ImageLoader
	 ******************************************************************************************************/

	/**
	 * 初始化ImageLoader
	 * @param context
	 */
	public static void initImageLoader(Context context){
		// Reads Env.screenWidth and Env.screenHeight at call time, so they must already hold the
		// screen size. For example, a 1080x1920 screen limits cached images to 540x960. Three
		// threads take tasks in LIFO order, so the most recently queued request runs first.
		// WeakMemoryCache lets the garbage collector reclaim bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory() // allow to store only one image of size in memory
				// allow you to set the maximum width and maximum height of images for in-memory caching
				.memoryCacheExtraOptions(Env.screenWidth/2, Env.screenHeight/2)
				// Use it to set maximum width and maximum height of cached files
				.diskCacheExtraOptions(Env.screenWidth/2, Env.screenHeight/2, null)
				.threadPoolSize(3)
				.threadPriority(3)
				.memoryCache(new WeakMemoryCache()) 
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024) // 100 Mb
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 30 * 1000)) // connectTimeout (10 s), readTimeout (30 s)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Blurs the image, tags its cache file with ".gauss" and deletes older ".gauss" files, so only
	 * the latest blurred image stays on disk.
	 */
	public static Bitmap loadGaussImage(String remotePath) {
		boolean gauss = true;
		String suffix = ".gauss";
		return loadOrDownloadImage(remotePath, gauss, suffix, true);
	}

	/**
	 * Returns null for a null path. Otherwise it returns the cached file if present, or loads the
	 * image synchronously through ImageLoader, blocking the caller, and writes it as PNG. Every
	 * exception is swallowed, and the method returns whatever bitmap was set so far, or null.
	 */
	public static Bitmap loadOrDownloadImage(String remotePath, boolean gauss, String suffix, boolean deleteLast) {
		Bitmap b = null;
		if(remotePath == null) {
			return b;
		}
		try {
			// The cache name is the MD5 of the path with every slash and backslash removed, plus
			// the suffix, placed in the download folder.
			String file = StringUtil.encodeToMD5(remotePath.replace("/", "").replace("\\", "")) + suffix;
			String cacheFile = SDFileUtil.getDownloadFolder() + "/" + file;
			String fold = SDFileUtil.getDownloadFolder();

			// 首先删除上次缓存的图片
			if(deleteLast) {
				File folder = new File(fold);
				if (folder.isDirectory()) {
					File[] fs = folder.listFiles();
					if (fs != null) {
						for (File s : fs) {
							String ap = s.getAbsolutePath();
							// Deletes every file in the folder that ends with the suffix except
							// this request's own cache file. The comparison uses absolute paths.
							if (!ap.trim().equals(cacheFile)
									&& ap.endsWith(suffix)) {
								SDFileUtil.deleteFile(s);
							}
						}
					}
				}
			}

			// A cached file is decoded as stored; if it was saved blurred, it is not blurred
			// again.
			if(SDFileUtil.isExist(cacheFile)) {
				b = BitmapFactory.decodeFile(cacheFile);
			} else {
				// A null result, such as a failed download, leaves nothing written, and the method
				// returns null.
				b = ImageLoader.getInstance().loadImageSync(remotePath, cloneDisplayOption());
				if (b != null) {
					if (gauss) {
						// The blur of radius 25 is applied before compression, so the file stores
						// the blurred bitmap.
						b = com.blankj.utilcode.util.ImageUtils.stackBlur(b, 25);
					}
					byte[] bytes = BitmapUtils.compressToPngBytes(b, false);
					SDFileUtil.writeFile(cacheFile, bytes);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return b;
	}

}
