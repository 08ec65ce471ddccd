package com.belremex.ec.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 主要用于处理Photo的工具.
 */
public class BitmapUtils {

    /**
     * 压缩bitmap为 png 格式的byte[].
     *
     * @param bitmap   bitmap
     * @param toBuffer 压缩后是否回收bitmap
     * @return byte[]
     */
    public static byte[] compressToPngBytes(Bitmap bitmap, boolean toBuffer) {
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        return compressToBytes(bitmap, Bitmap.CompressFormat.PNG, 100, toBuffer);
    }

    /**
     * 压缩图片为指定的byte.
     * <p>
     * 通常为了提高 Bitmap卸载的过程,会使用如下方法：
     * int bytes = bitmap.getByteCount();
     * ByteBuffer buf = ByteBuffer.allocate(bytes);
     * bitmap.copyPixelsToBuffer(buf);
     * byte[] array = buf.array();
     *
     * @param bitmap      bitmap
     * @param format      format
     * @param quality     quality
     * @param toPixelsBuf 压缩后是否回收bitmap
     * @return byte[]
     */
    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean toPixelsBuf) {
        // 根据照片格式和压缩质量压缩
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        bitmap.compress(format, quality, byteStream);

        // When the flag is true the caller must not use the bitmap afterwards, because it is
        // recycled.
        if (toPixelsBuf) {
            bitmap.recycle();
        }

        byte[] byteArray = byteStream.toByteArray();

        try {
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return byteArray;
    }

    /**
     * 压缩图片为指定的大小 KB.
     *
     * @param image   the image
     * @param maxSize 最大文件的尺寸 KB
     * @return bitmap bitmap
     */
    public static Bitmap compressToSize(Bitmap image, double maxSize) {
        // maxSize must be positive. Each pass divides both sides by the square root of
        // size/maxSize, so pixel area shrinks by that ratio. E.g. 400 KB with a limit of 100
        // halves both sides.
        int size = getBitmapSizeKb(image);

        Bitmap tempImage = image;

        while (size > maxSize) {
            // 获得图片大小的百分比，原理就是目标除以源。大于1代表要压缩的尺寸比图片的要大，等于1的话，图片不用压缩，小于1的话图片的大小就比压缩文件的大。
            double percentage = size / maxSize;

            // 获得压缩的尺寸
            double width = tempImage.getWidth() / Math.sqrt(percentage);
            double height = tempImage.getHeight() / Math.sqrt(percentage);

            tempImage = scaleBitmap(tempImage, width, height);

            size = getBitmapSizeKb(tempImage);
        }

        return tempImage;
    }

    /**
     * 缩放图片.
     *
     * @param image  the image
     * @param width  缩放后的大小
     * @param height 缩放后的大小
     * @return the drawable
     */
    public static Bitmap scaleBitmap(Bitmap image, double width, double height) {
        // Scale factors are target size divided by current size, applied to the whole source
        // rectangle.
        float w = image.getWidth();
        float h = image.getHeight();

        Matrix matrix = new Matrix();

        // 根据目标宽高计算缩放比例
        matrix.postScale((float) width / w, (float) height / h);

        // 按缩放矩阵从原图生成新的图片
        return Bitmap.createBitmap(image, 0, 0, (int) w, (int) h, matrix, true);
    }

    /**
     * Call this method only when the image has to be displayed on UI. This
     * ensures that the image is only scaled down to fit the device's resolution
     *
     * @param bitmap bitmap
     * @return the specified bitmap, scaled to match the device's resolution
     */
    public static Bitmap scaleDownToFit(Bitmap bitmap, int deviceWidth, int deviceHeight) {
        // Scales only when both sides exceed the limits. The divisor is the smaller integer ratio;
        // e.g. 3000x4000 against 1000x1500 gives ratios 3 and 2, so the result is 1500x2000 and
        // can still be larger than the device.
        int maxWidth = deviceWidth;
        int maxHeight = deviceHeight;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap scaledBitmap = bitmap;

        if (width > maxWidth && height > maxHeight) {
            int widthRatio = width / maxWidth;
            int heightRatio = height / maxHeight;
            int ratio = widthRatio < heightRatio ? widthRatio : heightRatio;

            width /= ratio;
            height /= ratio;

            // Scale down to fit device resolution
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        return scaledBitmap;
    }

    /**
     * 获取Bitmap 大小，单位KB.
     *
     * @param bitmap bitmap
     * @return BitmapSizeKb
     */
    @SuppressLint("NewApi")
    public static int getBitmapSizeKb(Bitmap bitmap) {
        int size;

        // From KitKat the allocation size is used, which can exceed the pixel data of a reused
        // bitmap. Older versions compute the pixel byte count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            size = bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            size = bitmap.getByteCount();
        } else {
            size = bitmap.getRowBytes() * bitmap.getHeight();
        }

        // 单位KB
        size = size / 1024;

        // Integer division rounds down, so a bitmap under 1024 bytes reports 0 KB.
        return size;
    }

    /**
     * 设置view的background图片，兼容16以前以后两种模式.
     *
     * @param view       这 View
     * @param background 这 Drawable
     */
    @SuppressLint("NewApi")
    public static void setBackgroundCompat(View view, Drawable background) {
        // setBackground exists only from Jelly Bean, so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 压缩 Bitmap(Decode large bitmaps from resources without running into OOM errors).
     * <p>
     * This method calculates the appropriate value to set for inSampleSize by first decoding with
     * inJustDecodeBounds=true to check the dimensions of the image.
     * <p>
     * Here's an example method to load a large bitmap into an ImageView while avoiding exceeding the app's memory limit:
     *
     * @param context   the context
     * @param resId     the res id
     * @param reqWidth  the req width
     * @param reqHeight the req height
     * @return the bitmap
     */
    public static Bitmap decodeSampledResource(Context context, int resId, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // With bounds-only decoding no pixels are allocated and the returned bitmap is null. Only
        // outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // inJustDecodeBounds must be false here, or this decode would also return null.
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);

        return bitmap;
    }

    /**
     * Calculate in sample size int.
     * <p>
     * 计算压缩比例
     *
     * @param options   options
     * @param reqWidth  reqWidth
     * @param reqHeight reqHeight
     * @return InSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Non-positive requested sizes or unknown source sizes mean no subsampling.
        if (reqHeight <= 0 || reqWidth <= 0) {
            return inSampleSize;
        }

        if (height <= 0 || width <= 0) {
            return inSampleSize;
        }

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                // Doubles while both halves still meet the request. E.g. 4000x3000 with a 500x500
                // request gives 2, then 4, then stops, decoding at 1000x750.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
