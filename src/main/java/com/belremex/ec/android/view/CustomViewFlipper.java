/*
 * Extends ViewFlipper to record the x coordinate of the latest down and up touches seen while
 * intercepting, so callers can read and compare both after a gesture; the setters let callers
 * reset the values.
 */
package com.belremex.ec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

public class CustomViewFlipper extends ViewFlipper {

    private int touchDownX = 0;
    private int touchUpX = 0;

    public CustomViewFlipper(Context context) {
        super(context);
    }

    public int getTouchDownX() {
        return touchDownX;
    }

    public int getTouchUpX() {
        return touchUpX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = (int) ev.getX();
                break;
            default:
                break;
        }
        // Returning false means the touch is only observed and is never taken from the children.
        return false;
    }

    public void setTouchDownX(int touchDownX) {
        this.touchDownX = touchDownX;
    }

    public void setTouchUpX(int touchUpX) {
        this.touchUpX = touchUpX;
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
