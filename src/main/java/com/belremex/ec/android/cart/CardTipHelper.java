/*
 * Fetches the pending card tip from the server and pops it over the top activity when there is
 * something to show. showPendingCardTip makes the request, and its callback picks the activity and
 * posts a CardTipRunnable to the shared handler. The runnable shows the popup only if that
 * activity is still resumed when it runs. showCardTip fills the popup layout from the model, and
 * fillDescriptions builds one row per description line.
 */
package com.belremex.ec.android.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.view.MinHeightLinearLayout;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.view.PopupDialog.Builder;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("InflateParams")
public class CardTipHelper {

    /**
     * Reassigned on each successful fetch; the weak reference itself does not keep the top
     * activity alive.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Bound to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();


    public static void showPendingCardTip() {
        // No request is made unless the user is logged in and App reports isTracking.
        if (!AuthSession.isLoggedIn() || !App.getInstance().isTracking()) {
            return;
        }
        ApiUrls.createDefaultApiService().getCardTip().enqueue(new ApiCallback<CardTipModel>() {
            @Override
            public void onSuccess(CardTipModel result) {
                super.onSuccess(result);

                if (result == null) {
                    return;
                }

                try {

                    currentActivity = new WeakReference<>(App.getInstance().getTopActivity());

                    // Shows when unread tips exist, e.g. count 3 with readCount 2. Type 6 also
                    // shows, e.g. count 2, readCount 2, type "6". A type that does not parse
                    // becomes -1 and never matches.
                    if(result.getCount()>result.getReadCount() && currentActivity.get()!=null){
                        // Posting defers the display; CardTipRunnable rechecks the activity when
                        // it runs.
                        handler.post(new CardTipRunnable(result, currentActivity.get()));
                    } else if(ParseUtils.intValueOrDefault(result.getType(),-1) == 6 && currentActivity.get()!=null){
                        //特殊类型的卡券弹窗
                        handler.post(new CardTipRunnable(result, currentActivity.get()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    private static void showCardTip(CardTipModel model, Activity activity) {
        if (model == null) {
            return;
        }
        try {
            Builder bulder = new Builder(activity);
            bulder.setLayoutRes(R.layout.popup_card_tip_dialog);

            PopupDialog popup = bulder.build();
            // Anchored centered on the window content view; the texts, image and rows are filled
            // in after show, on the popup already displayed.
            popup.show(activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            popup.setText(R.id.tvTitle, model.getTitle());
            popup.setText(R.id.btnLink, model.getButtonName());
            GlideImageUtils.loadImage(model.getImg(), (ImageView) popup.findViewById(R.id.ivGift));
            MinHeightLinearLayout llOpeatContent = (MinHeightLinearLayout) popup.findViewById(R.id.llOpeatContent);
            fillDescriptions(llOpeatContent, model.getDescriptions(), activity);

            // Closes the popup first, then opens the link only when one is present; navigation
            // errors are printed, not thrown.
            popup.findViewById(R.id.btnLink).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    popup.dismiss();
                    try {
                        if(model.getLinkAddress()!=null){
                            ActivityNavigator.openUrl(activity, model.getLinkAddress());
                        }
                    }catch (Exception e){e.printStackTrace();}

                }
            });

            final PopupDialog popupf = popup;
            popup.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    popupf.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the container first, so refilling never stacks rows, and an empty list leaves it
     * empty. A single line shows no check icon; two or more lines each show one.
     */
    private static void fillDescriptions(LinearLayout llExts, List<String> descs, Activity activity) {
        llExts.removeAllViews();

        if (descs.size() <= 0) {
            return;
        }

        boolean showIcon = true;
        if (descs.size() == 1) {
            showIcon = false;
        }


        LayoutInflater inflater = LayoutInflater.from(activity);

        LinearLayout itemContentLayout = null;
        ImageView ivCheckIcon;
        TextView ivCheckText;
        for (int i = 0; i < descs.size(); i++) {
            // Inflated without a parent, so layout_ attributes on the row's root are ignored and
            // addView applies the container's default params.
            itemContentLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_checklist, null);
            ivCheckIcon = itemContentLayout.findViewById(R.id.ivCheckIcon);
            ivCheckText = itemContentLayout.findViewById(R.id.ivCheckText);
            ivCheckText.setText(descs.get(i));
            if (showIcon) {
                ivCheckIcon.setVisibility(View.VISIBLE);
            } else {
                ivCheckIcon.setVisibility(View.GONE);
            }
            llExts.addView(itemContentLayout);
        }
    }


    /**
     * Holds the activity strongly until it runs, then shows the tip only if that activity is not
     * finishing and is still resumed.
     */
    private static class CardTipRunnable implements Runnable {
        private BaseActivity activity;
        private CardTipModel model;

        public CardTipRunnable(CardTipModel model, Activity activity) {
            this.model = model;
            // Cast to BaseActivity so run can call isActivityResumed.
            this.activity = (BaseActivity) activity;
        }

        @Override
        public void run() {
            if (activity != null && !activity.isFinishing() && activity.isActivityResumed()) {
                showCardTip(model, activity);
            }
        }
    }

}
