package com.belremex.ec.android.vendor.view.layoutmanger;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j;

public class SpeedLinearLayoutManger extends LinearLayoutManager {

    public SpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.a0 state, int position) {
        // A new scroller is built for every call, so no state carries over between requests.
        RecyclerView.z linearSmoothScroller = new j(recyclerView.getContext()) {
            @Override
            protected float a(DisplayMetrics displayMetrics) {
                // Dividing by density gives 0.01 on a density-3 screen and 0.02 on a density-1.5
                // screen.
                return 0.03f / displayMetrics.density;
            }
        };

        linearSmoothScroller.c(position);
        b(linearSmoothScroller);
    }

}
