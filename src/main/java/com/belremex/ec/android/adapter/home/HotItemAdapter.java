/*
 * Fills each row of the nested hot-item list with the product's first image, its name and a price
 * text. Every row opens the one link supplied by the parent section, not a link of its own.
 */
package com.belremex.ec.android.adapter.home;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.ArrivalNoticeHelper;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.FormatUtils2;

import java.util.List;

public class HotItemAdapter extends BaseQuickAdapter<ItemBaseModel, BaseViewHolder> {
    /**
     * The section link shared by all rows; it is set once in the constructor and read in each
     * click handler.
     */
    private String linkUrl;
    public HotItemAdapter(List<ItemBaseModel> data, String linkUrl) {
        super(R.layout.adapter_home2youxuan_hotitem_item, data);
        this.linkUrl = linkUrl;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ItemBaseModel model) {
        // Only the part of getImgs before the first comma is loaded, so a list of several images
        // shows just the first one.
        GlideImageUtils.loadRoundedSmall(FormatUtils2.firstCommaPart(model.getImgs()),
                (ImageView) baseViewHolder.getView(R.id.img));
        baseViewHolder.setText(R.id.tv_2_3, model.getName());
        // The price text, together with any specification, is built by ArrivalNoticeHelper from
        // the whole model.
        baseViewHolder.setText(R.id.text_price, ArrivalNoticeHelper.getPriceWithSpecification(model));
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    // Any exception from navigation is printed and dropped, so a tap on a row
                    // never throws out of the handler.
                    ActivityNavigator.openUrl(mContext, linkUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
