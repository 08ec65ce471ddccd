/*
 * Shows product cards for the list passed to the constructor. Each card loads the first
 * comma-separated image, shows the name, and combines specification with a quantity label. Tapping
 * the image opens the item detail screen. A separate operation icon appears only when the item's
 * cert entrance is nonzero, and it forwards taps to the OnCertClickListener registered through
 * setListener.
 */
package com.belremex.ec.android.adapter.item;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

public class ItemCardAdapter extends BaseQuickAdapter<ItemBaseModel, BaseViewHolder> {

    /**
     * Stays null until setListener is called; taps on the operation icon are ignored while it is
     * null.
     */
    private OnCertClickListener listener;

    public ItemCardAdapter(List<ItemBaseModel> itemBaseModelList) {
        super(R.layout.item_product_card_report, itemBaseModelList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemBaseModel item) {
        // Only the part of the image string before the first comma is loaded.
        GlideImageUtils.loadRoundedTiny(FormatUtils2.firstCommaPart(item.getImgs()), (ImageView) helper.getView(R.id.certImageView));
        helper.getView(R.id.certImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ItemDetailActivity.start(mContext, item.getId());
            }
        });
        helper.setText(R.id.titleTextView, item.getName());
        // Example: specification "500g" and quantity 2 render as "500g <label> 2", with the label
        // taken from the text_specification_qty resource.
        helper.setText(R.id.specificationTextView, item.getSpecification() + " " + ResourceUtils.getStringRes(R.string.text_specification_qty) + " " + item.getQty());
        // A value of 0 hides the icon; both branches set visibility, so a recycled card never
        // keeps the previous item's state.
        if (item.getCertEntrance() == 0) {
            helper.getView(R.id.operationImageView).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.operationImageView).setVisibility(View.VISIBLE);
            helper.getView(R.id.operationImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener is read at click time, so setting it after binding still takes
                    // effect.
                    if (listener != null) {
                        listener.onCertClick(item);
                    }
                }
            });
        }
    }

    /**
     * Callback for the operation icon; it receives the model bound to the tapped card.
     */
    public interface OnCertClickListener {

        void onCertClick(ItemBaseModel item);

    }

    public void setListener(OnCertClickListener listener) {
        this.listener = listener;
    }
}
