/*
 * RecyclerView that claims horizontal gestures from its parent while handing mostly vertical ones
 * back. Every event first asks the parent not to intercept. A GestureDetector whose listener
 * reports true for scrolls and flings that move more vertically than horizontally then decides
 * whether the parent gets the gesture back and this view skips the event.
 */
package com.belremex.ec.android.vendor.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {

    private GestureDetector gestureDetector = null;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new HorizontalScrollGestureListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        // On a vertical-dominant gesture the parent may intercept again, and returning false
        // leaves the event unhandled here.
        if (gestureDetector.onTouchEvent(event)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    private class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // With distanceX 3 and distanceY 10 this returns true, so the gesture counts as
            // vertical.
            return Math.abs(distanceX) < Math.abs(distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return Math.abs(velocityX) < Math.abs(velocityY);
        }
    }

}
