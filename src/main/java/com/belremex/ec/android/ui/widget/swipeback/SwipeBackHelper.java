/*
 * Builds the swipe-back layout for one activity. initSwipeBack clears the window backgrounds and
 * inflates the layout, and attach then hands that layout to the activity. The order matters
 * because attach uses the layout that initSwipeBack creates.
 */
package com.belremex.ec.android.ui.widget.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.belremex.ec.android.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;

/**
 * 滑动返回辅助类
 */
public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;
    public SwipeBackHelper(Activity activity){
        this.activity=activity;
    }

    public void initSwipeBack()
    {
        // Clears the window and decor view backgrounds so that nothing opaque sits behind the
        // layout.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(
                R.layout.activity_swipeback, null);
        // Only the edge-touch callback acts: it turns the activity translucent when a touch starts
        // at the edge. The other two callbacks are empty.
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                Utils.convertActivityToTranslucent(activity);
            }

            @Override
            public void onScrollOverThreshold() {
            }
        });
    }

    public void attach()
    {
        // Throws NullPointerException if initSwipeBack has not run, since swipeBackLayout is still
        // null.
        swipeBackLayout.attachToActivity(activity);
    }

    public <T extends View> T findViewById(int id)
    {
        // Returns null before initSwipeBack has run, which the activity's findViewById passes on
        // as a miss.
        if (swipeBackLayout != null) {
            return (T) swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

}
