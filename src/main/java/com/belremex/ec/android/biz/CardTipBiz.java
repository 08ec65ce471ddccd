/*
 * Fetches the member card tip for a logged-in user and shows it as a centred popup over the
 * activity that was current when the reply arrived. The reply handler keeps that activity weakly,
 * resets the shared retry counter and posts a ShowPopRunnable. That runnable retries every 500 ms
 * until the activity is resumed. Showing and hiding go through one static PopupWindow.
 * hideVolumePopuoWindow reads activityWeakRef, so the success path of reqCardTip must have run
 * before either is called.
 */
package com.belremex.ec.android.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.view.MinHeightLinearLayout;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("InflateParams")
public class CardTipBiz {
	private static PopupWindow mVolumePopupwindow;
	private static WeakReference<Activity> activityWeakRef;
	/**
	 * Attempts made by ShowPopRunnable for the current tip; reqCardTip puts it back to 0 before
	 * posting the first attempt.
	 */
	private static int count;
	private static Handler handler = new Handler();

	public static void reqCardTip() {
		if (App.isLogin()) {
			RestHttpClient.get(true, "v0/my_account/member/card_tip",
					CardTipModel.class, new RestCallback() {
						@Override
						public void onSuccess(Object data) {
							if (data != null) {
								try {
									CardTipModel model = (CardTipModel) data;
									activityWeakRef = new WeakReference<Activity>(
											App.getCurrentActivity());
									count = 0;
									// A popup is posted when the tip count exceeds the read count,
									// for example 3 against 2, or else when NullUtil.parse of the
									// type with default -1 gives 6.
									if (model.getCount() > model.getReadCount()
											&& activityWeakRef.get() != null) {
										handler.post(new ShowPopRunnable(model,
												activityWeakRef.get()));
									} else if (NullUtil.parse(
											Integer.valueOf(model.getType()), -1) == 6
											&& activityWeakRef.get() != null) {
										handler.post(new ShowPopRunnable(model,
												activityWeakRef.get()));
									}
								} catch (Exception e) {
									// Any failure while reading the model or posting is printed
									// and dropped, so no popup appears for that reply.
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFinish() {
						}
					}, false);
		}
	}

	public static boolean showVolumePopuoWindow(final CardTipModel model,
			final Activity activity) {
		boolean shown = false;
		// hideVolumePopuoWindow returns false only when the stored activity exists, is resumed and
		// has no popup showing, so a popup is built only in that case; if one is already showing
		// it is dismissed instead and nothing new appears.
		if (model != null && !hideVolumePopuoWindow()) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(
					R.layout.popupwindow_volume, null);
			TextView popTitleTextView = (TextView) layout
					.findViewById(R.id.tv_title);
			TextView popBuyTextView = (TextView) layout
					.findViewById(R.id.tv_buy);
			ImageView popBgImageView = (ImageView) layout
					.findViewById(R.id.iv_area_a);
			MinHeightLinearLayout contentsLinearLayout = (MinHeightLinearLayout) layout
					.findViewById(R.id.ll_contents);
			List<String> rewadDetailList = model.getDescriptions();
			initDescLinearLayout(contentsLinearLayout, rewadDetailList,
					activity);
			popBuyTextView.setText(model.getButtonName());
			popTitleTextView.setText(model.getTitle());
			ImageLoaderUtil.displayImage(model.getImg(), popBgImageView);
			popBuyTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Redirect failures are caught, so the popup still closes on the next line
						// whether or not navigation worked.
						if (model.getLinkAddress() != null) {
							ActivityUtil.redirect(activity,
									model.getLinkAddress());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					hideVolumePopuoWindow();
				}
			});
			layout.findViewById(R.id.iv_exit).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideVolumePopuoWindow();
						}
					});
			// Full width and as tall as its content; focusable and outside-touchable, with a
			// background drawable set, which PopupWindow needs on older platform versions for
			// outside touches to dismiss it.
			mVolumePopupwindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mVolumePopupwindow
					.setAnimationStyle(R.style.popwindow_down_down_anim_style);
			mVolumePopupwindow.setFocusable(true);
			mVolumePopupwindow.setOutsideTouchable(true);
			mVolumePopupwindow.setBackgroundDrawable(new BitmapDrawable());
			// The dimming image shown here is hidden again in the dismiss listener, which also
			// clears the static field, so every way of closing restores the screen.
			DisplayUtil.showBackgroundImageView(activity);
			mVolumePopupwindow.showAtLocation(
					(View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0,
					0);
			mVolumePopupwindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							DisplayUtil.hideBackgroundImageView(activity);
							mVolumePopupwindow = null;
						}
					});
			shown = true;
		}
		return shown;
	}

	private static boolean hideVolumePopuoWindow() {
		boolean hidden = true;
		// Starts true, so a missing or paused activity also reports hidden and thereby blocks
		// showVolumePopuoWindow.
		Activity activity = activityWeakRef.get();
		if (activity != null && ((BaseActivity) activity).isActivityResumed()) {
			if (mVolumePopupwindow != null && mVolumePopupwindow.isShowing()) {
				mVolumePopupwindow.dismiss();
				mVolumePopupwindow = null;
			} else {
				hidden = false;
			}
		}
		return hidden;
	}

	private static void initDescLinearLayout(LinearLayout linearLayout,
			List<String> rewadDetailList, Activity activity) {
		linearLayout.removeAllViews();
		// An empty list leaves the container cleared. Icons appear only with two or more
		// descriptions: one description gives a single row without icon, three give three rows
		// each with an icon.
		if (rewadDetailList.size() > 0) {
			boolean isTip = false;
			if (rewadDetailList.size() > 1) {
				isTip = true;
			}
			LayoutInflater inflater = LayoutInflater.from(activity);
			for (int i = 0; i < rewadDetailList.size(); i++) {
				LinearLayout rewardDescLL = (LinearLayout) inflater.inflate(
						R.layout.view_linearlayout_card_tip_reward, null);
				ImageView iconIV = (ImageView) rewardDescLL
						.findViewById(R.id.iv_icon);
				TextView rewadDescTV = (TextView) rewardDescLL
						.findViewById(R.id.tv_reward_desc);
				rewadDescTV.setText(rewadDetailList.get(i));
				if (isTip) {
					iconIV.setVisibility(View.VISIBLE);
				} else {
					iconIV.setVisibility(View.GONE);
				}
				linearLayout.addView(rewardDescLL);
			}
		}
	}

	/**
	 * Holds the model and activity for one attempt; a failed attempt posts a fresh copy rather
	 * than reposting itself.
	 */
	private static class ShowPopRunnable implements Runnable {
		private CardTipModel mCardTipModel;
		private Activity activity;

		public ShowPopRunnable(CardTipModel mCardTipModel, Activity activity) {
			this.mCardTipModel = mCardTipModel;
			this.activity = activity;
		}

		@Override
		public void run() {
			// retry a few times until the activity is running
			if (count <= 5) {
				// count is static and shared, so attempts run while it is 0 through 5. That allows
				// at most six checks spaced 500 ms apart, about 2.5 s of waiting, before a
				// still-paused activity is given up.
				count++;
				if (activity != null && ((BaseActivity) activity).isActivityResumed()) {
					showVolumePopuoWindow(mCardTipModel, activity);
				} else {
					handler.postDelayed(new ShowPopRunnable(mCardTipModel,
							activity), 500);
				}
			}
		}
	}
}
