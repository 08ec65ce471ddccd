package com.belremex.ec.android.net.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.a.a.e;
import b.a.a.m;
import b.a.a.s.f;

import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.l;

/**
 * Hands out GlideRequestBuilder instances and passes only GlideRequestOptions to the superclass.
 */
public class GlideRequestManager extends m {

    public GlideRequestManager(e glide,
                        h lifecycle,
                        l RequestManagerTreeNode,
                        Context context) {
        super(glide, lifecycle, RequestManagerTreeNode, context);
    }

    /**
     * These casts succeed only when the superclass builds its builders through a(Class) below.
     */
    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    // 创建本模块自己的RequestBuilder子类
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b_4);
    }

    @Override
    public GlideRequestBuilder<Drawable> a(final String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    /**
     * Any other options object is copied into a new GlideRequestOptions, so the superclass always
     * gets this subtype. A GlideRequestOptions argument is passed as is, not copied.
     */
    @Override
    protected void a(f requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().a(requestOptions));
        }
    }

    @Override
    public GlideRequestBuilder<Drawable> a(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> a(Object object) {
        return (GlideRequestBuilder<Drawable>) super.a(object);
    }
}
