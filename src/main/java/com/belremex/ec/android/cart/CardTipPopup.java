/*
 * Shows a card tip popup for a model the caller already has, and reports back when it closes.
 * Every way the popup closes runs the one dismiss listener set on the builder. That listener
 * records in preferences that the tip was seen, then calls the caller's CardTipDismissListener.
 * Layout and row building match CardTipHelper, but here the link button only closes the popup.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.view.MinHeightLinearLayout;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.view.PopupDialog.Builder;

import java.util.List;

public class CardTipPopup {


    /**
     * A null model returns without a popup, so the seen flag is not written and the listener is
     * not called.
     */
    public static void show(final Activity activity, final CardTipModel model, final CardTipDismissListener listener) {
        if (model == null) {
            return;
        }
        try {
            Builder bulder = new Builder(activity);
            bulder.setLayoutRes(R.layout.popup_card_tip_dialog);
            // Set before build so the popup carries it. Writing the flag here covers the link
            // button, the cancel icon and any other dismissal alike.
            bulder.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            SpUtils.putPref("arrival_notice_card_tip_flags", true);
                            // The caller's listener is optional.
                            if (null != listener) {
                                listener.onDismiss();
                            }
                        }
                    });

            PopupDialog popup = bulder.build();
            popup.show(activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            popup.setText(R.id.tvTitle, model.getTitle());
            popup.setText(R.id.btnLink, model.getButtonName());
            GlideImageUtils.loadImage(model.getImg(), (ImageView) popup.findViewById(R.id.ivGift));
            MinHeightLinearLayout llOpeatContent = (MinHeightLinearLayout) popup.findViewById(R.id.llOpeatContent);
            fillDescriptions(llOpeatContent, model.getDescriptions(), activity);

            // Only dismisses; any follow-up belongs to the caller's dismiss listener.
            popup.findViewById(R.id.btnLink).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    popup.dismiss();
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
            // A failure while building or showing is printed. If it happens before show, neither
            // the flag nor the listener fires.
            e.printStackTrace();
        }
    }


    /**
     * Same rules as in CardTipHelper. The container is cleared and an empty list adds nothing; a
     * single line hides its check icon, while several lines each show one.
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
     * Called once the popup is gone and the seen flag is stored.
     */
    public interface CardTipDismissListener {
        void onDismiss();
    }
}
