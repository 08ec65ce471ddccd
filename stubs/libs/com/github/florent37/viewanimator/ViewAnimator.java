/*
 * Stand-in for com.github.florent37.viewanimator.ViewAnimator of the ViewAnimator library (not
 * served by any registry here). Written from the project's call sites: only the members they use.
 */
package com.github.florent37.viewanimator;

import android.view.View;

/**
 * Entry point of the fluent view animation API.
 */
public class ViewAnimator {

    private ViewAnimator() {
    }

    /**
     * Starts describing an animation of the given views.
     */
    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }
}
