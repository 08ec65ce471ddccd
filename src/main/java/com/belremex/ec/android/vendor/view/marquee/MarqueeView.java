/*
 * Cycles its child views one at a time in a ViewFlipper, sliding each in and out with animations
 * loaded from resources. Attributes may override the flip interval (2500 ms by default), the
 * animation duration (500 ms) and both animation resources; the duration is then forced onto each
 * loaded animation. setViews replaces the children and starts flipping, which takes effect only
 * when more than one child exists.
 */
package com.belremex.ec.android.vendor.view.marquee;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.belremex.ec.android.R;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    private int flipInterval = 2500;
    private int animDuration = 500;
    private int inAnimRes = R.anim.from_bottom_to_top_in;
    private int outAnimRes = R.anim.from_bottom_to_top_out;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeView, 0, 0);
        flipInterval = array.getInt(3, flipInterval);
        inAnimRes = array.getResourceId(1, inAnimRes);
        outAnimRes = array.getResourceId(2, outAnimRes);
        animDuration = array.getInt(0, animDuration);
        array.recycle();
        setFlipInterval(flipInterval);

        Animation in = AnimationUtils.loadAnimation(getContext(), inAnimRes);
        in.setDuration(animDuration);
        setInAnimation(in);
        Animation out = AnimationUtils.loadAnimation(getContext(), outAnimRes);
        out.setDuration(animDuration);
        setOutAnimation(out);
    }

    public void setViews(List<View> views) {
        // A null or empty list leaves the current children and flipping state untouched.
        if (views == null || views.size() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        startFlipping();
    }

    public boolean hasMultipleViews() {
        return getChildCount() > 1;
    }

    @Override
    public void startFlipping() {
        // With zero or one child, neither start nor stop reaches ViewFlipper, so a single view
        // stays in place.
        if (hasMultipleViews()) {
            super.startFlipping();
        }
    }

    @Override
    public void stopFlipping() {
        if (hasMultipleViews()) {
            super.stopFlipping();
        }
    }
}
