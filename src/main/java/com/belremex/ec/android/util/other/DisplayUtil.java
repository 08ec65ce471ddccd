/*
 * Converts between dp, sp and pixels using Env's density values, rounding to the nearest whole
 * pixel. It also adds and removes one shared background ImageView on an activity's content frame,
 * and shows rounded small images.
 */
package com.belremex.ec.android.util.other;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.restful.Env;

public class DisplayUtil {
	public static final String ITEM_DETAIL_ITEM_INDICATOR = "item_detail_item_indicator";
	private static ImageView bgImageView;
	public static int px2dip(float pxValue) {
		final float scale = Env.density;
		// Adding 0.5 before truncation rounds to nearest: at density 1.5, px2dip(100) =
		// (int)(66.67 + 0.5) = 67 and dip2px(25) = (int)(37.5 + 0.5) = 38.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(float dipValue) {
		final float scale = Env.density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2sp(float pxValue) {
		final float fontScale = Env.scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(float spValue) {
		final float fontScale = Env.scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int getLeftMargin(String type) {
		if (ITEM_DETAIL_ITEM_INDICATOR.equals(type)) {
			// Screens up to 480 px wide get 6 dp; all wider screens get 12 dp; other types get 0.
			if (Env.screenWidth <= 480) {
				return dip2px(6);
			} else if (Env.screenWidth <= 720) {
				return dip2px(12);
			} else {
				return dip2px(12);
			}
		}
		return 0;
	}
	
	public static void showBackgroundImageView(Activity activity) {
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content).findViewById(
				android.R.id.content);
		// The ImageView is static, inflated once and reused across activities until
		// hideBackgroundImageView clears it.
		if (bgImageView == null) {
			bgImageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.iv_bg_back, null);
		}
		// It is detached from any parent first, because addView rejects a view that already has
		// one. Added last, it sits after the existing children.
		contentView.removeView(bgImageView);
		ViewGroup bgViewGroup = (ViewGroup) bgImageView.getParent();
		if (bgViewGroup != null) {
			bgViewGroup.removeView(bgImageView);
		}
		contentView.addView(bgImageView);
	}

	public static void hideBackgroundImageView(Activity activity) {
		if (bgImageView != null) {
			ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content).findViewById(
					android.R.id.content);
			contentView.removeView(bgImageView);
			// Clearing the field makes the next show inflate a fresh view from that activity.
			bgImageView = null;
		}
	}
	
	/**
	 * 设置一个id元素的显示图片
	 * 
	 * @param context
	 * @param root
	 * @param res
	 * @param url
	 */
	public static void displayImg(Context context,View root, int res, String url) {
		ImageView view = (ImageView) root.findViewById(res);
		view.setVisibility(View.VISIBLE);
		// Loads the small variant of the URL, given as url + "_small.png", with corners rounded by
		// 1 dp.
		ImageLoaderUtil.displayRoundImage(url+"_small.png",view,-1, dip2px(1));
	}
}
