/*
 * Adds swipe-to-reveal delete buttons to the rows of a ListView. Each row's TouchListen records
 * where a touch starts and makes that row's R.id.delete view the registered button. The ListView's
 * TouchList measures the drag from that point, decides on ACTION_UP whether to slide the button in
 * or hide it, and keeps at most one button tracked at a time. Rows should be built with inflate
 * and then passed to setItemTouch.
 */
package com.belremex.ec.android.util.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belremex.ec.android.R;

public class DeleteWapper {
	private ListView lv;
	/**
	 * Raw screen coordinates of the last row ACTION_DOWN; TouchList measures drag distance from
	 * them.
	 */
	private float globalPx;
	private float globalPy;
	/**
	 * The constructor replaces 25 with dip2px(25), so at density 2 the threshold is 50 px.
	 */
	private int dp25 = 25;
	/**
	 * Set during ACTION_MOVE when the gesture is a leftward swipe, and acted on at ACTION_UP.
	 */
	private boolean showDelete;
	private Context context;
	private View registerDelete;

	public DeleteWapper(Context context, ListView lv) {
		this.context = context;
		this.lv = lv;
		lv.setOnTouchListener(new TouchList());
		dp25 = DisplayUtil.dip2px(25);
	}

	/**
	 * 将布局放入 delete_container 的容器中
	 */
	public View inflate(int res) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(res, null);
		View main = inflater.inflate(R.layout.delete_container, null);
		LinearLayout container = (LinearLayout) main.findViewById(R.id.container);
		container.addView(v);
		return main;
	}

	public void setItemTouch(View main, View.OnClickListener clickDelete) {
		main.setOnTouchListener(new TouchListen(main, clickDelete));
	}

	/**
	 * 当touch的时候显示的删除按钮
	 * 
	 * @param view
	 */
	public void setRegisterDelete(View view) {
		registerDelete = view;
	}

	/**
	 * 当前view完全显示删除按钮
	 * 
	 */
	private void showDelete() {
		if (registerDelete == null || registerDelete.isShown()) {
			return;
		}

		addAnimation(registerDelete, true);
		registerDelete.setVisibility(View.VISIBLE);
	}

	/**
	 * 当前view完全隐藏
	 * 
	 * 
	 */
	private void hideDelete() {
		if (registerDelete == null || !registerDelete.isShown()) {
			return;
		}

		registerDelete.setVisibility(View.GONE);

	}

	private void addAnimation(View view, boolean show) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translate;
		if (show) {
			// Slides in from 100 px to the right over 200 ms, speeding up as it goes.
			translate = new TranslateAnimation(100, 0, 0, 0);
		} else {
			translate = new TranslateAnimation(0, 100, 0, 0);
		}
		translate.setInterpolator(new AccelerateInterpolator());
		translate.setDuration(200);
		animationSet.addAnimation(translate);
		view.startAnimation(animationSet);
	}

	public class TouchListen implements View.OnTouchListener {
		private View main;
		private View.OnClickListener clickDelete;

		public TouchListen(View main, View.OnClickListener clickDelete) {
			this.main = main;
			this.clickDelete = clickDelete;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Hide the old row's button before registerDelete is replaced, otherwise nothing
				// would still reference it to hide it.
				hideDelete();

				// The view given to setItemTouch must contain R.id.delete, or the next call has no
				// button to attach to.
				registerDelete = main.findViewById(R.id.delete);

				// Forwards to the caller's listener, then hides the button.
				registerDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickDelete.onClick(v);
						hideDelete();
					}
				});

				globalPx = event.getRawX();
				globalPy = event.getRawY();
				showDelete = false;
				break;
			case MotionEvent.ACTION_UP:
				// 删除事件交给事件响应链来响应
				v.performClick();
				break;
			}

			return false;
		}
	}

	private class TouchList implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showDelete = false;
				hideDelete();
				break;
			case MotionEvent.ACTION_MOVE:
				float mpx = event.getRawX();
				float mmy = event.getRawY();

				float dx = mpx - globalPx;
				float dy = mmy - globalPy;

				// Needs a mostly horizontal drag past the threshold: with a threshold of 50, dx =
				// -60 and dy = 30 gives 60 > 50 and 60 > 36, so the button is shown.
				if (Math.abs(dx) > dp25 && Math.abs(dx) > 1.2 * Math.abs(dy)) {
					if (dx > 0) {
						showDelete = false;
						hideDelete();
					} else {
						showDelete = true;
						// Consuming the move keeps the ListView's own onTouchEvent from handling
						// it.
						return true;
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				globalPx = 0;
				globalPy = 0;

				// 根据showDelete来判断当前是否显示删除按钮
				if (showDelete) {
					showDelete();
				} else {
					hideDelete();
				}

				v.performClick();
				break;
			}

			return false;
		}

	}
}
