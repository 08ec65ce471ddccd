/*
 * Stretches a header view when the list is dragged down, then animates it back on release. Width
 * is scaled in proportion to height, and a negative left margin keeps the wider view centred.
 * Zooming starts only after setBlowUpView supplies the view and a positive height; until then
 * every event goes straight to the list. The first move of a gesture fixes the anchor in lastPosY
 * and lastPosX, and releasing resets both to -1 for the next drag. Touch events are also passed by
 * hand to a listener kept here instead of in the View.
 */
package com.belremex.ec.android.vendor.view.maxwinz;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.vendor.view.imageIndicator.ImageIndicatorView;

public class PullToZoomXListView extends XListView {
	public final String TAG = "XScrollView";

	private int statusBarHeight;

	private View blowUpView;
	private int screenWidth = 0;
	private int initWidth;
	private int initHeight;

	/**
	 * A single params object is reused for every move, so each move overwrites its width, height
	 * and margin.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
			0);

	// 垂直位移与水平位移之比小于该值时视为横向滑动
	private double than = 1.0;
	private float lastPosY;
	private float lastPosX;
	/**
	 * 是否处理拖动缩放
	 */
	private boolean actionDown = true;

	private OnTouchListener onTochListener;

	public PullToZoomXListView(Context context) {
		super(context);
		lastPosY = -1;
		lastPosX = -1;
		initHeight = -1;
		initWidth = -1;
	}

	public PullToZoomXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastPosY = -1;
		lastPosX = -1;
		initHeight = -1;
		initWidth = -1;
	}

	public PullToZoomXListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		lastPosY = -1;
		lastPosX = -1;
		initHeight = -1;
		initWidth = -1;
	}
	
	/**
	 * 设置要下拉放大的View及其初始高度
	 */
	public void setBlowUpView(View view, int viewHeight) {
		blowUpView = view;
		initHeight = viewHeight;
		// The initial width is taken from the screen width, so the header is assumed to span the
		// full screen before it zooms.
		statusBarHeight = Env.statusBarHeight - 1;
		screenWidth = Env.screenWidth;
		initWidth = screenWidth;
	}

	/**
	 * 设置判定为横向滑动时垂直位移与水平位移的比例，小于0.01的值被忽略
	 * 
	 * @param than
	 */
	public void setRelateXThanY(double than) {
		// Values below 0.01, including zero and negatives, are ignored and the previous ratio is
		// kept.
		if (than < 0.01) {
			return;
		}
		this.than = than;
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTochListener) {
		// super.setOnTouchListener is never called, so the listener is reached only through the
		// explicit calls in onTouchEvent.
		this.onTochListener = onTochListener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blowUpView == null || initHeight <= 0) {
			return super.onTouchEvent(event);
		}

		int action = (event.getAction() & MotionEvent.ACTION_MASK);

		if (action == MotionEvent.ACTION_DOWN) {
			actionDown = true;
			if (onTochListener != null) {
				onTochListener.onTouch(PullToZoomXListView.this, event);
			}
		} else if (action == MotionEvent.ACTION_MOVE) {

			// The anchor is set once per gesture, so _dy below is the total drag since the first
			// move, not a per-event delta.
			if (lastPosY < 0) {
				lastPosY = event.getRawY();
				lastPosX = event.getRawX();
				blowUpView.setEnabled(false);// 移动开始时禁用blowUpView
			}

			int[] location = new int[2];
			blowUpView.getLocationOnScreen(location);

			if (!actionDown) {
				if (onTochListener != null) {
					onTochListener.onTouch(PullToZoomXListView.this, event);
				}

				return super.onTouchEvent(event);
			}

			float _y = event.getRawY();
			float _dy = _y - lastPosY;

			// lastPosX is not updated during the gesture either, so this compares total travel.
			// For example, with than 1, a vertical drag of 20 and a horizontal drag of 30 count as
			// horizontal.
			boolean isScrollX = Math.abs(_dy) < this.than
					* Math.abs(lastPosX - event.getRawX());

			if (Math.abs(_dy) < 6 || isScrollX) { // 忽略6像素内的垂直移动和横向滑动
				if (isScrollX) {
					// A horizontal move re-anchors Y, so any later vertical zoom is measured from
					// this point.
					lastPosY = _y;
				}

				if (onTochListener != null) {
					onTochListener.onTouch(PullToZoomXListView.this, event);
				}

				return super.onTouchEvent(event);
			}

			if (blowUpView instanceof ImageIndicatorView) {
				if (!((ImageIndicatorView) blowUpView).isCanBlowUp()) {
					return super.onTouchEvent(event);
				}
			}

			// Dragging down while the header's top is above the status bar, or dragging up while
			// the header is not enlarged, scrolls the list instead of zooming.
			if ((location[1] < statusBarHeight && _dy > 0)
					|| (blowUpView.getHeight() <= initHeight && _dy < 0)) {
				if (onTochListener != null) {
					onTochListener.onTouch(PullToZoomXListView.this, event);
				}

				return super.onTouchEvent(event);
			}

			// 初始高度为0时不执行缩放
			if (initHeight == 0) {
				if (onTochListener != null) {
					onTochListener.onTouch(PullToZoomXListView.this, event);
				}

				return super.onTouchEvent(event);
			}

			// 阻尼系数,越小,位移量越大
			int newY = initHeight + (int) (_dy / 3.3);
			// 宽度按比例计算
			int newX = Math
					.round((float) (initWidth * newY) / (float) initHeight);
			// An upward drag from the anchor gives a negative _dy and a height below the initial
			// one, which snaps the header back to its original size.
			if (newY < initHeight) { // 小于初始高度时恢复初始尺寸
				newX = initWidth;
				newY = initHeight;

				params.width = newX;
				params.height = newY;
				params.leftMargin = 0;
			} else {
				params.width = newX;
				params.height = newY;
				// 居中显示
				params.leftMargin = Math.round((screenWidth - newX) / 2F);
			}

			if (isValidParam(params)) {
				blowUpView.setLayoutParams(params);
			} else {
				newX = initWidth;
				newY = initHeight;

				params.width = newX;
				params.height = newY;
				params.leftMargin = 0;
				blowUpView.setLayoutParams(params);
			}

			// The move is consumed here, so the list does not scroll while the header is
			// stretching.
			return true;
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_POINTER_UP
				|| action == MotionEvent.ACTION_CANCEL) {

			// Release, cancel or a second finger lifting all animate height, width and margin back
			// to their initial values over 400 ms. The property names used here match the
			// ViewWrapper getters and setters that ObjectAnimator calls.
			int nowHeight = blowUpView.getHeight(); // new height
			int nowWidth = blowUpView.getWidth(); // new width
			ViewWrapper wrapper = new ViewWrapper(blowUpView);
			PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("height",
					nowHeight, initHeight);
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt("width",
					nowWidth, initWidth);
			PropertyValuesHolder pvhM = PropertyValuesHolder.ofInt(
					"leftMargin", Math.round((screenWidth - nowWidth) / 2F), 0);
			ObjectAnimator oa = ObjectAnimator
					.ofPropertyValuesHolder(wrapper, pvhX, pvhY, pvhM)
					.setDuration(400);
			oa.setInterpolator(new DecelerateInterpolator(2F));
			oa.start();

			lastPosY = -1;
			lastPosX = -1;
			blowUpView.setEnabled(true); // 相当于解禁了

			if (onTochListener != null) {
				onTochListener.onTouch(PullToZoomXListView.this, event);
			}

			return super.onTouchEvent(event);
		}

		if (onTochListener != null) {
			onTochListener.onTouch(PullToZoomXListView.this, event);
		}

		return super.onTouchEvent(event);

	}

	/**
	 * check if params is valid
	 */
	private boolean isValidParam(LinearLayout.LayoutParams params) {
		// The worked example passes: 330 >= 300, 1188 >= 1080, and a margin of -54 is not
		// positive.
		if (params.height < initHeight) {
			return false;
		}

		if (params.width < initWidth) {
			return false;
		}

		if (params.leftMargin > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Exposes a view's layout-param width, height and left margin as properties that
	 * ObjectAnimator can drive. setLeftMargin requests no layout itself; the width and height
	 * setters, run in the same animation frame, request it. The view's layout params must be
	 * MarginLayoutParams for the margin accessors.
	 */
	public static class ViewWrapper {
		private View view;

		public ViewWrapper(View view) {
			this.view = view;
		}

		public int getWidth() {
			return view.getLayoutParams().width;
		}

		public void setWidth(int width) {
			view.getLayoutParams().width = width;
			view.requestLayout();
		}

		public int getHeight() {
			return view.getLayoutParams().height;
		}

		public void setHeight(int height) {
			view.getLayoutParams().height = height;
			view.requestLayout();
		}

		public void setLeftMargin(int leftMargin) { // 供ObjectAnimator反射调用
			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = leftMargin;
		}

		public int getLeftMargin() {
			return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
		}
	}

}
