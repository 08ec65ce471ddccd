/*
 * Scroll view used as the first page of the two-page layout. When pulled down while already at the
 * top, it scrolls itself to a negative offset of a fifth of the pull and grows a registered scale
 * view by that amount. On release it animates both back. It lets the view two levels up intercept
 * an upward drag at the bottom, and it reports to a fade listener how far it has scrolled relative
 * to the scale view's height. scaleViewHeight is read in onSizeChanged, so setScaleView must come
 * before a size change for the stretch and fade to use a non-zero height.
 */
package com.belremex.ec.android.view.doublepageviewgroup;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.belremex.ec.android.listener.OnProgressListener;
import com.blankj.utilcode.util.SizeUtils;

public class PullPushScrollView extends ScrollView {

    private View scaleView;
    private int scaleViewHeight;
    private OnProgressListener fadeListener;

    public PullPushScrollView(final Context context) {
        super(context);
    }

    public PullPushScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PullPushScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVerticalScrollBarEnabled(false);
    }

    private float touchDownY;
    /**
     * The reference point for a pull. It is set on each down event and moved to the finger
     * whenever the content is scrolled, so a pull counts only from where the top was reached.
     */
    private float interceptDownY = -1;
    private float pullDistance = -1;

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                interceptDownY = ev.getY();
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        boolean isProcessed = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Keep the outer parent from intercepting
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                touchDownY = ev.getY();
                return super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                // If it's dragging up at the bottom, let the outer parent intercept the event
                if ((ev.getY() - touchDownY < 0.0f) && (getScrollY() + getHeight() >= computeVerticalScrollRange())) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                // If view is scrolled, reset the pull distance
                if (getScrollY() != 0) {
                    pullDistance = 0;
                    interceptDownY = ev.getY(); // Save for pull push
                } else {
                    pullDistance = ev.getY() - interceptDownY;
                    if (pullDistance > 0) { // Pull downwards
                        // The offset is negative and a fifth of the pull: a 100 px pull scrolls to
                        // -20 and grows the scale view by 20 px. Returning true skips ScrollView's
                        // own handling of this move.
                        final int pushTriggerDistance = (int) -pullDistance / 5;
                        setT(pushTriggerDistance);
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Keep the outer parent from intercepting
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                // Animate the pushing movement
                if (getScrollY() < scaleViewHeight) {
                    if (pullDistance != 0) {
                        animateBack((int) pullDistance);
                    }
                }
                pullDistance = 0;
                break;
            }
        }
        isProcessed = super.onTouchEvent(ev);
        return isProcessed;
    }

    /**
     * Public and named setT so that ObjectAnimator's "t" property in animateBack can call it on
     * every frame.
     */
    public void setT(int distance) {
        scrollTo(0, distance);
        // Negative offsets, past the top, stretch the scale view; offset 0 restores its height.
        if (distance <= 0) {
            // The height change is posted to scrollHandler, so the layout update runs on a later
            // pass of that handler's looper rather than inside this call.
            sendHeightMessage(distance);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int height = msg.arg1;
            if (scaleView != null) {
                // arg1 is zero or negative, so the scale view grows. Example: a base height of 300
                // with arg1 -20 gives 320.
                scaleView.getLayoutParams().height = scaleViewHeight - height;
                scaleView.requestLayout();
            }
        }
    };

    private void sendHeightMessage(int height) {
        Message m = scrollHandler.obtainMessage();
        m.arg1 = height;
        scrollHandler.sendMessage(m);
    }

    private ObjectAnimator animator;

    private void animateBack(final int startT) {
        // A release while an animation is running is ignored, and that animation runs to its end.
        if (animator == null || !animator.isRunning()) {
            int distance = startT / 5;
            animator = ObjectAnimator.ofInt(this, "t", -distance, 0);
            animator.setDuration(150);
            animator.start();
        }
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fade updates stop once a step has gone beyond the scale view's height, so the last value sent stays.
        if (t <= scaleViewHeight || oldt <= scaleViewHeight) {
            updateFade(t);
        }
    }

    // Notify the fade listener of the scrolled fraction, clamped to [0, 1]
    private void updateFade(final int alpha) {
        // The fraction is the offset divided by the scale view height minus 48 dp. Example: a 400
        // px scale view at 3 px per dp gives 400 − 144 = 256, so an offset of 128 reports 0.5.
        // Negative offsets from pulling clamp to 0.
        float startFadeSlope = (float) alpha / (scaleViewHeight - SizeUtils.dp2px(48f));
        if (startFadeSlope > 1f) {
            startFadeSlope = 1f;
        }
        if (startFadeSlope < 0f) {
            startFadeSlope = 0f;
        }
        if (fadeListener != null) {
            fadeListener.onProgress(startFadeSlope);
        }
    }

    public boolean isAtBottom() {
        // True when the bottom of the viewport reaches the scroll range. DoublePageLayout reads
        // this to decide whether to take over an upward drag.
        return (getScrollY() + getHeight() >= computeVerticalScrollRange());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scaleView != null) {
            // scaleViewHeight is set only here. It holds the scale view's measured height at this
            // view's last size change and stays 0 until then.
            scaleViewHeight = scaleView.getMeasuredHeight();
        }
    }

    public void setScaleView(final View view) {
        scaleView = view;
    }

    public void setOnFadeListener(final OnProgressListener listener) {
        fadeListener = listener;
    }

}
