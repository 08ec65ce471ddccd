/*
 * RecyclerView that takes no part in touch handling: dispatchTouchEvent returns false for every
 * event without calling super.
 */
package com.belremex.ec.android.vendor.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoTouchRecyclerView extends RecyclerView{

    public NoTouchRecyclerView(Context context) {
        super(context);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Neither this view nor its children ever see the event, and it is reported as not
        // handled.
        return false;
    }

}
