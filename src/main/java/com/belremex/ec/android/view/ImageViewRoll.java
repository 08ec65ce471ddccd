/*
 * Stacks up to two ImageViews in a FrameLayout and switches between them with a vertical slide.
 * Both constructors add the first child. setImageResourceByRoll adds or reuses a hidden second
 * child, which rollForward and rollBack need because they read child 1 without a check. The
 * flipped flag records which image is showing, so a repeated call in the same direction does
 * nothing.
 */
package com.belremex.ec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageViewRoll extends FrameLayout {

    /**
     * True after rollForward and false after rollBack. It is set before any animation runs, so a
     * call made during an animation is checked against the new state.
     */
    private boolean flipped = false;

    public ImageViewRoll(Context context) {
        // Delegates to the two-argument constructor, which adds the first image view.
        this(context, null);
    }

    private void addImageView() {
        addView(new ImageView(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void rollBack(boolean animation) {
        if (!flipped) {
            return;
        } else {
            flipped = false;
        }

        final View iv1 = getChildAt(0);
        final View iv2 = getChildAt(1);

        // Without animation the visibility swap happens at once.
        if (!animation) {
            iv1.setVisibility(VISIBLE);
            iv2.setVisibility(GONE);
        } else {
            // Slides the first child down from one own height above into its resting place over
            // 250 ms, and makes it visible as soon as the slide starts.
            Animation translateAnimationOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimationOut.setDuration(250);
            translateAnimationOut.setInterpolator(new LinearInterpolator());
            translateAnimationOut.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    iv1.setVisibility(VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });

            iv1.startAnimation(translateAnimationOut);

            // moves the second item out of position
            Animation translateAnimationIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
            // At the same time the second child moves down by its own height; it is hidden only
            // when its slide ends, so both images stay visible during the roll.
            translateAnimationIn.setDuration(250);
            translateAnimationIn.setInterpolator(new LinearInterpolator());
            translateAnimationIn.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    iv2.setVisibility(GONE);
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            iv2.startAnimation(translateAnimationIn);
        }

    }

    /**
     * Mirror of rollBack: the first child leaves upward and the second enters from below, both
     * over 250 ms with a linear interpolator.
     */
    public void rollForward(boolean animation) {
        if (flipped) {
            return;
        } else {
            flipped = true;
        }

        final View iv1 = getChildAt(0);
        final View iv2 = getChildAt(1);

        if (!animation) {
            iv1.setVisibility(GONE);
            iv2.setVisibility(VISIBLE);
        } else {
            // The first child ends one own height above its place and becomes GONE when its
            // animation ends.
            Animation translateAnimationOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
            translateAnimationOut.setDuration(250);
            translateAnimationOut.setInterpolator(new LinearInterpolator());
            translateAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    iv1.setVisibility(GONE);
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            iv1.startAnimation(translateAnimationOut);

            // moves the second item into position
            Animation translateAnimationIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
            // The second child starts one own height below its place and is made visible when its
            // animation starts.
            translateAnimationIn.setDuration(250);
            translateAnimationIn.setInterpolator(new LinearInterpolator());
            translateAnimationIn.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    iv2.setVisibility(VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });

            iv2.startAnimation(translateAnimationIn);
        }
    }

    /**
     * Always targets the first child, which is the one visible while not flipped.
     */
    public void setImageResource(int pImageRes) {
        ImageView iv1 = (ImageView) getChildAt(0);
        iv1.setImageResource(pImageRes);
    }

    public void setImageResourceByRoll(int pImageRes) {
        // With exactly one child a second is added; with two, the existing second child is reused,
        // so no more than two are ever added here.
        if (getChildCount() == 1) {
            addView(new ImageView(getContext()), new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        ImageView iv = (ImageView) getChildAt(1); // 获取的总是第二个children，很猥琐吧
        iv.setImageResource(pImageRes);
        // Stays hidden until rollForward reveals it.
        iv.setVisibility(GONE);
    }

    public ImageViewRoll(Context context, AttributeSet attrs) {
        super(context, attrs);
        addImageView();
    }

    /**
     * True once the second child has been added.
     */
    public boolean hasSecondImage() {
        return getChildCount() != 1;
    }


    public boolean isFlipped() {
        return flipped;
    }
}
