/*
 * Scroll view that reports its vertical offset to a listener while the user drags, and keeps
 * reporting after release until scrolling settles. Each touch event reports the current offset. On
 * finger up, a handler polls getScrollY every 5 ms for as long as it keeps changing. Each poll
 * also schedules one report 600 ms later, so the final resting offset is delivered.
 */
package com.belremex.ec.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HoverScrollView extends XScrollView {


    /**
     * 滚动停止
     */
    private static final int SCOLL_STOP_WHAT = 1101;

    /**
     * 滚动停止
     */
    private static final int SCOLL_STOP_WHAT_TWO = 1102;

    private OnScrollListener onScrollListener;

    public HoverScrollView(Context context) {
        super(context, null);
    }

    public HoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HoverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 滚动监听
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Offset seen at the last touch event or poll; the handler compares against it to tell whether
     * scrolling has stopped.
     */
    private int lastScrollY;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCOLL_STOP_WHAT:
                    int currentScrollY = getScrollY();
                    // Polling continues only while the offset differs from the last check; two
                    // equal reads in a row end it.
                    if(lastScrollY != currentScrollY) {
                        lastScrollY = currentScrollY;
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(SCOLL_STOP_WHAT), 5);
                    }
                    if (onScrollListener != null) {
                        onScrollListener.onScroll(currentScrollY);
                        // Queued on every poll, so several late reports may arrive after scrolling
                        // stops.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(SCOLL_STOP_WHAT_TWO), 600);
                    }
                    break;
                case SCOLL_STOP_WHAT_TWO:
                    if (onScrollListener != null) {
                        onScrollListener.onScroll(getScrollY());
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The first check runs 20 ms after release; lastScrollY was just set from this
                // event, so if the offset has not changed by then, polling ends after that first
                // check.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SCOLL_STOP_WHAT), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
