/*
 * Produces a grey copy of a bitmap for Glide. The source is drawn through a colour filter with
 * zero saturation into a same-sized target, taken from the bitmap pool when one fits or newly
 * created. As with the blur transformation, equality and the disk cache key depend only on the
 * type.
 */
package com.belremex.ec.android.net.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 灰度处理
 */
public class GrayscaleTransformation implements Transformation<Bitmap> {

    private static final byte[] idBytes = "com.belremex.ec.android.net.glide.transformation.GrayscaleTransformation.1".getBytes(Key.CHARSET);

    private BitmapPool bitmapPool;

    public GrayscaleTransformation(Context context) {
        this(com.bumptech.glide.Glide.get(context).getBitmapPool());
    }

    public GrayscaleTransformation(BitmapPool pool) {
        bitmapPool = pool;
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return "com.belremex.ec.android.net.glide.transformation.GrayscaleTransformation.1".hashCode();
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // getConfig returns null for formats without a public config; ARGB_8888 is used then so
        // the target can still be allocated.
        Bitmap.Config config =
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = bitmapPool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(bitmap);
        ColorMatrix saturation = new ColorMatrix();
        // Saturation 0 turns the matrix into a luminance mix, so each pixel's RGB becomes a single
        // grey level while alpha is kept.
        saturation.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(source, 0, 0, paint);

        // Wrapping with the pool lets the target bitmap return there once Glide releases it.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }
}
