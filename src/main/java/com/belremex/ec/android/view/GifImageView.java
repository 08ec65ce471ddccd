/*
 * ImageView that starts a Glide GifDrawable when the view becomes shown and stops it when it is
 * hidden.
 */
package com.belremex.ec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        try {
            // The instanceof test already rules out null. isShown checks this view and every
            // ancestor, so hiding any parent also stops the GIF.
            if (getDrawable() != null && getDrawable() instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) getDrawable();
                if (isShown()) {
                    gifDrawable.start();
                } else {
                    gifDrawable.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
