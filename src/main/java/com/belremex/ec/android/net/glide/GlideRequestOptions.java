package com.belremex.ec.android.net.glide;

import android.graphics.Bitmap;

import b.a.a.s.f;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.o.j;
import com.bumptech.glide.load.q.c.k;

/**
 * 所有方法都返回本类型，便于链式调用
 */
public final class GlideRequestOptions extends f implements Cloneable {

    /**
     * Returns this directly instead of casting the super result, so this override cannot fail on a
     * cast.
     */
    @Override
    public GlideRequestOptions B() {
        super.B();
        return this;
    }

    /**
     * Each override below only narrows the return type, so chained calls keep GlideRequestOptions.
     * A cast throws ClassCastException if the super call returns an object of another type.
     */
    @Override
    public GlideRequestOptions C() {
        return (GlideRequestOptions) super.C();
    }

    @Override
    public GlideRequestOptions D() {
        return (GlideRequestOptions) super.D();
    }

    @Override
    public GlideRequestOptions E() {
        return (GlideRequestOptions) super.E();
    }

    @Override
    public GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions b(int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @Override
    public GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions a(j diskCacheStrategy) {
        return (GlideRequestOptions) super.a(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions a(b.a.a.j priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    public GlideRequestOptions a(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    public GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public GlideRequestOptions a(Key key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public <Y> GlideRequestOptions a(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public GlideRequestOptions a(Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @Override
    public GlideRequestOptions a(DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.a(decodeFormat);
    }

    @Override
    public GlideRequestOptions a(k downsampleStrategy) {
        return (GlideRequestOptions) super.a(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions a(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final GlideRequestOptions a(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    /**
     * Merging in another options object still returns this subtype.
     */
    @Override
    public GlideRequestOptions a(b.a.a.s.a_2<?> other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
