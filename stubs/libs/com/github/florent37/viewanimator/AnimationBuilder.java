/*
 * Stand-in for com.github.florent37.viewanimator.AnimationBuilder of the ViewAnimator library (not
 * served by any registry here). Written from the project's call sites: only the members they use.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects property animations of some views, then plays them together with ObjectAnimator.
 */
public class AnimationBuilder {

    private static final long DEFAULT_DURATION = 300;

    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = DEFAULT_DURATION;

    AnimationBuilder(View... views) {
        this.views = views;
    }

    /**
     * Rotates the views through the given angles, in degrees.
     */
    public AnimationBuilder rotation(float... rotation) {
        for (View view : views) {
            if (view != null) {
                animators.add(ObjectAnimator.ofFloat(view, View.ROTATION, rotation));
            }
        }
        return this;
    }

    /**
     * Length of the animation, in milliseconds.
     */
    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
    }
}
