/*
 * LinearLayoutManager whose smoothScrollToPosition replaces the default scroller with a
 * LinearSmoothScroller at a fixed, density-scaled speed, then starts it towards the requested
 * adapter position.
 */
package com.belremex.ec.android.vendor.view.layoutmanger;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class SpeedLinearLayoutManger extends LinearLayoutManager {

    public SpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at density 2 this gives 0.015 ms per pixel, so a 1000 px
                // scroll takes about 15 ms.
                return 0.03f / displayMetrics.density;
            }
        };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
