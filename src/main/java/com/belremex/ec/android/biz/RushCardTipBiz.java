/*
 * Downloads a card-tip configuration into the Env cache and later shows it as a centred popup
 * built from that cached model. reqRushCardTip only stores the model. showRushCardTipPop reads it
 * back, fills in the title, button, background image and one row per description, and dims the
 * screen behind the popup. The static mRushCardTipPop field ties the show, hide and dismiss paths
 * together. The dismiss listener saves the shown flag, removes the dimming and tells the caller.
 */
package com.belremex.ec.android.biz;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.view.MinHeightLinearLayout;

import java.util.List;

public class RushCardTipBiz {
    /**
     * Only one tip popup is tracked at a time. The field is cleared whenever the popup is
     * dismissed.
     */
    private static PopupWindow mRushCardTipPop;

    /**
     * 获取数据，缓存下来
     */
    public static void reqRushCardTip() {
        // Requests the config for cardType=5; the response is parsed into CardTipModel before
        // onSuccess runs.
        RestHttpClient.get(true, "v0/config/card_tip?cardType=5", CardTipModel.class,
                new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // A failed or empty response leaves any earlier cached model in place.
                        if (data != null) {
                            CardTipModel model = (CardTipModel) data;
                            Env.mACacheUtil.put("rush_first_card_tip", model);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                }, false);
    }

    /**
     * show
     *
     * @param activity Activity
     * @param onPopDismissListener OnPopDismissListener
     * @return boolean
     */
    public static boolean showRushCardTipPop(final Activity activity, final OnPopDismissListener onPopDismissListener) {
        CardTipModel model = (CardTipModel) Env.mACacheUtil.getAsObject("rush_first_card_tip");
        // Nothing is shown until reqRushCardTip has cached a model. If a popup is already showing,
        // hideRushCardTipPop dismisses it and returns true, so this call builds nothing new and
        // returns false.
        if (model != null && !hideRushCardTipPop()) {
            RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater()
                    .inflate(R.layout.popupwindow_volume, null);
            TextView popTitleTextView = (TextView) layout.findViewById(R.id.tv_title);
            TextView popBuyTextView = (TextView) layout.findViewById(R.id.tv_buy);
            ImageView popBgImageView = (ImageView) layout.findViewById(R.id.iv_area_a);

            final MinHeightLinearLayout contentsLinearLayout = (MinHeightLinearLayout) layout.findViewById(R.id.ll_contents);

            // 真正的详细奖励描述
            List<String> rewadDetailList = model.getDescriptions();
            initDescLinearLayout(contentsLinearLayout, rewadDetailList, activity);

            // button name
            popBuyTextView.setText(model.getButtonName());
            // title
            popTitleTextView.setText(model.getTitle());
            // background image
            ImageLoaderUtil.displayImage(model.getImg(), popBgImageView);

            //监听事件
            popBuyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing fires the listener set below, which saves the flag and removes
                    // the dimmed background.
                    hideRushCardTipPop();
                }
            });
            //关闭
            layout.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRushCardTipPop();
                }
            });

            mRushCardTipPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mRushCardTipPop.setAnimationStyle(R.style.popwindow_down_down_anim_style);
            // Focusable plus outside-touchable, together with a background drawable, lets back
            // presses and taps outside the popup dismiss it.
            mRushCardTipPop.setFocusable(true);
            mRushCardTipPop.setOutsideTouchable(true);
            mRushCardTipPop.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句
            // 显示背景
            DisplayUtil.showBackgroundImageView(activity);
            // 居中显示
            mRushCardTipPop.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

            // 关闭监听
            mRushCardTipPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Runs on every dismissal, including back key and outside taps, so the shown flag
                // is saved however the popup closes. Every path also clears mRushCardTipPop.
                @Override
                public void onDismiss() {
                    mRushCardTipPop = null;
                    // 保存已弹出的flag
                    DiskStorageUtil.setParam("rush_first_card_tip_flags", true);
                    // 背景关闭
                    DisplayUtil.hideBackgroundImageView(activity);

                    if (onPopDismissListener != null) {
                        onPopDismissListener.onDismiss();
                    }
                }
            });
            // True means a popup was created and shown; the caller's listener fires only once it
            // is dismissed.
            return true;
        }
        return false;
    }

    /**
     * close rush pop
     *
     * @return boolean
     */
    private static boolean hideRushCardTipPop() {
        // Returns true only when a tracked popup was showing and got dismissed; returns false when
        // none is tracked or it is already closed.
        if (mRushCardTipPop != null && mRushCardTipPop.isShowing()) {
            mRushCardTipPop.dismiss();
            mRushCardTipPop = null;
            return true;
        }
        return false;
    }

    /**
     * 添加description
     *
     * @param linearLayout  LinearLayout
     * @param rewadDetailList List<String>
     * @param activity Activity
     */
    private static void initDescLinearLayout(LinearLayout linearLayout, List<String> rewadDetailList, Activity activity) {
        // Earlier rows are removed first so reusing the layout does not pile up descriptions; an
        // empty list leaves the area blank.
        linearLayout.removeAllViews();
        if (rewadDetailList.size() > 0) {
            // Rows get the icon only when there are several: a single description shows without
            // it, while two or more all show it.
            boolean isTip = true;
            if (rewadDetailList.size() == 1) {
                isTip = false;
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < rewadDetailList.size(); i++) {
                // Each row is inflated with no parent and then added, so its layout params come
                // from the defaults of addView.
                LinearLayout rewardDescLL = (LinearLayout) inflater.inflate(R.layout.view_linearlayout_card_tip_reward, null);
                ImageView iconIV = (ImageView) rewardDescLL.findViewById(R.id.iv_icon);
                TextView rewadDescTV = (TextView) rewardDescLL.findViewById(R.id.tv_reward_desc);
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
     * Called from the popup's dismiss listener after the flag is saved and the background hidden,
     * however the popup was closed.
     */
    public interface OnPopDismissListener {
        void onDismiss();
    }
}
