/*
 * Renders ordinary cart lines in the item_goods layout with image, name, spec plus quantity, and
 * the subtotal supplied by the model. The report view follows the same rules as the gift rows: it
 * is hidden when the certificate entrance is 0. Otherwise it opens a trace-report page, resolving
 * BOM items through ItemListDialogs first.
 */
package com.belremex.ec.android.adapter.cart2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.ItemListDialogs;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;

import java.util.List;
import java.util.Locale;

public class CartItemAdapter extends BaseQuickAdapter<CartItemModel, BaseViewHolder> {
    public CartItemAdapter(List<CartItemModel> data) {
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CartItemModel item) {
        GlideImageUtils.loadRoundedTiny(item.getImg1(), (ImageView) helper.getView(R.id.iv_goods_img));

        helper.setText(R.id.tv_goods_name, item.getName());
        helper.setText(R.id.tv_goods_desc, item.getSpecification() + " "
                + ResourceUtils.getStringRes(R.string.quantity) + item.getQty().toString());
        // The price column uses the model's subtotal directly rather than multiplying price by
        // quantity here.
        helper.setText(R.id.tv_goods_price, FormatUtils2.formatPriceWithSymbol(item.getSubAmount()));

        // Both visibility states are set explicitly so a recycled view does not keep a report link
        // from an earlier row.
        if (item.getCertEntrance()==0) {
            helper.getView(R.id.tv_report).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_report).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (item.getIsBom()) {
                        if (item.getItemCount() > 1) {
                            // Several components open a selection dialog bound to the current
                            // Activity, so mContext must be an Activity here or the cast fails.
                            ItemListDialogs.loadAndShowItemList((Activity) mContext, item.getId());
                        } else {
                            ItemListDialogs.loadItemList(item.getId(), new ApiCallback<ItemListResultModel>() {
                                @Override
                                public void onSuccess(ItemListResultModel model) {
                                    // With a single component the list is fetched and the first
                                    // item's id fills the report URL. The trailing values 0, 1, 0,
                                    // 0 are passed unchanged to the format string.
                                    super.onSuccess(model);
                                    List<ItemBaseModel> items = model.getItems();
                                    String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, items.get(0).getId(), 0, 1, 0, 0);
                                    WebViewActivity.start(mContext, url, -1);
                                }
                            });
                        }
                    } else {
                        // Non-BOM items put their own id into the same URL format.
                        String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, item.getId(), 0, 1, 0, 0);
                        WebViewActivity.start(mContext, url, -1);
                    }
                }
            });
        }

    }
}
