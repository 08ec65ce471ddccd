/*
 * RequestManager subclass that makes Glide hand out GlideRequestBuilder and GlideRequestOptions.
 * as builds the custom builder, and the asBitmap, asDrawable and load overrides cast what the base
 * class returns. setRequestOptions converts any other options into GlideRequestOptions before
 * storing them.
 */
package com.belremex.ec.android.net.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide,
                        Lifecycle lifecycle,
                        RequestManagerTreeNode RequestManagerTreeNode,
                        Context context) {
        // Passes the Glide instance, lifecycle and tree node to RequestManager, which ties its
        // requests to that lifecycle.
        super(glide, lifecycle, RequestManagerTreeNode, context);
    }

    /**
     * These casts succeed only when the superclass builds its builders through as(Class) below.
     */
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    // 创建本模块自己的RequestBuilder子类
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Uses the glide and context fields inherited from RequestManager and passes this manager,
        // so the builders it creates belong to it.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(final String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Both branches store a GlideRequestOptions: a plain RequestOptions is copied into a new
        // GlideRequestOptions through apply.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object object) {
        return (GlideRequestBuilder<Drawable>) super.load(object);
    }
}
