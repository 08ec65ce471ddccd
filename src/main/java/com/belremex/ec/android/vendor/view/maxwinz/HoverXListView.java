/*
 * Extends the pull-to-zoom list so that a listener can follow the inherited mScroller's vertical
 * position. Every touch event reports the current Y first. A finger lift starts a handler loop
 * that re-reads the Y every 5 ms until two reads in a row match, reporting each value and queuing
 * a further report 600 ms later. Touch interception sums horizontal and vertical travel since the
 * finger went down. It declines the gesture when sideways travel is larger, so children can take
 * horizontal swipes. The down coordinates are recorded automatically; the up coordinates change
 * only through their setters.
 */
package com.belremex.ec.android.vendor.view.maxwinz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HoverXListView extends PullToZoomXListView {

	/**
	 * Message code for one polling step of the post-release loop.
	 */
	private static final int SCOLL_STOP_WHAT = 1101;
	/**
	 * Message code for the delayed report that follows each polling step.
	 */
	private static final int SCOLL_STOP_WHAT_TWO = 1102;

	/**
	 * 手指按下的位置X
	 */
	private int touchDownX;
	/**
	 * 手指按下的位置Y
	 */
	private int touchDownY;
	/**
	 * 手指松开的位置X
	 */
	private int touchUpX;
	/**
	 * 手指松开的位置Y
	 */
	private int touchUpY;

	private OnScrollHoverListener onScrollListener;

	/** 上次滚动的Y值 */
	private int lastScrollY;

	/**
	 * 不断判断是否停止滑动，并把当前滚动位置通知给监听器
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCOLL_STOP_WHAT: // 判断是否在滚动
				// The loop keeps going only while this value differs from the previous read, so it
				// stops once the scroller reports the same Y twice in a row.
				int scrollY = mScroller.getCurrY();
				if (lastScrollY != scrollY) {
					lastScrollY = scrollY;
					handler.sendMessageDelayed(
							handler.obtainMessage(SCOLL_STOP_WHAT), 5);
				}
				// Each polling step with a listener queues one extra delayed report, so a loop of
				// N steps leaves N reports due 600 ms after their steps.
				if (onScrollListener != null) {
					onScrollListener.onScroll(scrollY);
					handler.sendMessageDelayed(
							handler.obtainMessage(SCOLL_STOP_WHAT_TWO), 600);
				}
				break;
			case SCOLL_STOP_WHAT_TWO: // 判断是否停止滚动
				if (onScrollListener != null) {
					onScrollListener.onScroll(mScroller.getCurrY());
				}
				break;
			}
		}
	};

	public HoverXListView(Context context) {
		super(context);
	}

	public HoverXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HoverXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 返回手指按下的位置X坐标 */
	public int getTouchDownX() {
		return touchDownX;
	}

	public void setTouchDownX(int touchDownX) {
		this.touchDownX = touchDownX;
	}

	/** 返回手指松开的位置X坐标 */
	public int getTouchUpX() {
		return touchUpX;
	}

	public void setTouchUpX(int touchUpX) {
		this.touchUpX = touchUpX;
	}

	/** 返回手指按下的位置Y坐标 */
	public int getTouchDownY() {
		return touchDownY;
	}

	public void setTouchDownY(int touchDownY) {
		this.touchDownY = touchDownY;
	}

	/** 返回手指松开的位置Y坐标 */
	public int getTouchUpY() {
		return touchUpY;
	}

	public void setTouchUpY(int touchUpY) {
		this.touchUpY = touchUpY;
	}

	/** 设置滚动监听器 */
	public void setOnScrollHoverListener(OnScrollHoverListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 滚动监听，解决不能同时响应滚动和左右滑动的手势产生的冲突
	 */
	private float xDistance, yDistance, xLast, yLast;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Only the down position is captured here; touchUpX and touchUpY are never filled by
			// this class.
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();

			// 滑动冲突
			yDistance = xDistance = 0f;
			xLast = event.getX();
			yLast = event.getY();
			break;
		case MotionEvent.ACTION_MOVE: // 判断滑动方向
			final float curX = event.getX();
			final float curY = event.getY();

			// Absolute deltas are summed, so back-and-forth motion still counts. For example, x
			// moves of +10 then -10 with a y move of +3 give xDistance 20 and yDistance 3, so the
			// list does not intercept.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// 横向滑动为主时不拦截
			if (xDistance > yDistance) {
				// Returning false leaves the gesture to the child views; otherwise the parent's
				// interception rules decide.
				return false;
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		{
			// The listener hears the current scroller Y on every touch event, including while the
			// finger is still down.
			if (onScrollListener != null) {
				onScrollListener.onScroll(mScroller.getCurrY());
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// Releasing the finger starts the polling loop in the handler that tracks the list
				// until it settles.
				handler.sendMessageDelayed(handler.obtainMessage(SCOLL_STOP_WHAT), 5);
				break;
			default:
				break;
			}
			return super.onTouchEvent(ev);
		}
	}

	public interface OnScrollHoverListener {
		public void onScroll(int y);
	}

}
