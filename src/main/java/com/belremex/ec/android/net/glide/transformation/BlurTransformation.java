/*
 * Blurs a bitmap for Glide. The source is first drawn, scaled down by the sampling factor, into a
 * pooled or new ARGB_8888 bitmap. That bitmap is blurred with RenderScript, or with FastBlur when
 * RenderScript is not tried or throws, and the result is wrapped so it can go back to the same
 * pool. The requested output size is not used; the result is the source size divided by sampling.
 */
package com.belremex.ec.android.net.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

/**
 * 模糊处理
 */
public class BlurTransformation implements Transformation<Bitmap> {

    /**
     * Fixed bytes fed to the disk cache key. Together with equals and hashCode, which look only at
     * the type, every instance yields the same key whatever its radius or sampling.
     */
    private static final byte[] idBytes =
            "com.belremex.ec.android.net.glide.transformation.BlurTransformation.1".getBytes(Key.CHARSET);
    // 默认缩小1/n，n=1为原比例
    private static int defaultSampling = 1;
    private Context context;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    /**
     * @param context 上下文
     * @param blur    模糊度，度数越大越模糊
     */
    public BlurTransformation(Context context, int blur) {
        this(context, com.bumptech.glide.Glide.get(context).getBitmapPool(), blur, defaultSampling);
    }

    /**
     * @param bitmapPool 用于循环利用bitmap，节省内存
     * @param radius     模糊度，度数越大越模糊
     * @param sampling   缩小1/n，n=1原比例、n=2缩小1/2、n=3缩小1/3、n=5缩小1/5、n=10缩小1/10
     */
    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int sampling) {
        // Only the application context is kept, so the transformation holds no reference to the
        // caller's own context.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.sampling = sampling;
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return "com.belremex.ec.android.net.glide.transformation.BlurTransformation.1".hashCode();
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // 缩小到1/sampling
        width /= sampling;
        height /= sampling;
        // With a 1080x720 source and sampling 2, this asks the pool for a 540x360 bitmap; integer
        // division drops remainders, so a width of 1081 also gives 540.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // 缩放到低分辨率
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // Drawing at 0,0 under the 1/sampling scale fits the whole source into the smaller bitmap,
        // and the bitmap filter flag smooths the downscale.
        canvas.drawBitmap(source, 0, 0, paint);
        Bitmap blurBitmap;
        // RenderScript is tried only from API 18 up; older devices go straight to FastBlur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurBitmap = RSBlur.blur(this.context, bitmap, radius);
            } catch (RSRuntimeException e) {
                // RenderScript不可用时使用FastBlur
                blurBitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            blurBitmap = FastBlur.blur(bitmap, radius, true);
        }

        return BitmapResource.obtain(blurBitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }
}
