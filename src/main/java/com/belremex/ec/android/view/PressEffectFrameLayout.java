/*
 * FrameLayout that plays a scale animation whenever its pressed state is set: scale_110_to_100 on
 * press and scale_100_to_110 on release.
 */
package com.belremex.ec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belremex.ec.android.R;

public class PressEffectFrameLayout extends FrameLayout{
    public PressEffectFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // The previous state is not compared, so every call animates, including a repeated call
        // with the same value.
        if (pressed) {
            animatePress(this);
        } else {
            animateRelease(this);
        }
    }

    private void animateRelease(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_100_to_110);
        // Clearing first cancels a running animation, so the new one starts from the beginning
        // instead of overlapping it.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    private void animatePress(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_110_to_100);
        view.clearAnimation();
        view.startAnimation(animation);
    }

    public PressEffectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressEffectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
