/*
 * Stand-in for me.imid.swipebacklayout.lib.app.SwipeBackActivityBase of the SwipeBackLayout
 * library (not served by any registry here). Written from the project's implementing class.
 */
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * What an activity with swipe-to-finish offers.
 */
public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the activity out and finishes it. */
    void scrollToFinishActivity();
}
