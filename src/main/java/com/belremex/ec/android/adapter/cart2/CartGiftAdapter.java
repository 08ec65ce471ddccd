/*
 * Renders cart gift lines in the shared item_goods layout: image, a coloured tag before the name,
 * spec with quantity, and the line total. When the gift has a certificate entrance, a report view
 * becomes clickable and opens a trace-report URL in WebViewActivity. BOM gifts go through
 * ItemListDialogs first: several components show a picker, and a single one loads the list and
 * uses the first item's id.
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
import com.belremex.ec.android.util.HtmlUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class CartGiftAdapter extends BaseQuickAdapter<CartGiftItemModel, BaseViewHolder> {
    public CartGiftAdapter(List<CartGiftItemModel> data) {
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CartGiftItemModel item) {
        GlideImageUtils.loadRoundedTiny(item.getImg1(), (ImageView) helper.getView(R.id.iv_goods_img));

        // ZERO.compareTo(price) < 0 means the gift price is above zero. A priced gift gets the
        // tag_potato string and a free one gets the gift string, both wrapped in a font tag before
        // the name.
        helper.setText(R.id.tv_goods_name, HtmlUtils.fromHtml("<font color=\"#5286c5\">" +
            (BigDecimal.ZERO.compareTo(item.getGiftPrice()) < 0 ? ResourceUtils.getStringRes(R.string.tag_potato) : ResourceUtils.getStringRes(R.string.gift))
            + " </font>" + item.getName()));
        helper.setText(R.id.tv_goods_desc, item.getSpecification() + " "
                + ResourceUtils.getStringRes(R.string.quantity) + item.getGiftQty());
        // Shows the line total, not the unit price: a gift price of 2.50 with quantity 3 displays
        // as 7.50 after formatting.
        helper.setText(R.id.tv_goods_price, FormatUtils2.formatPriceWithSymbol(item.getGiftPrice().multiply(new BigDecimal(item.getGiftQty()))));

        // Visibility is set in both branches because a recycled holder would otherwise keep the
        // previous row's state. For the same reason the click listener is replaced on every bind.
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
                        // More than one component item lets the user choose from a dialog. A
                        // single component skips the dialog and loads the list to get that item's
                        // id.
                        if (item.getItemCount() > 1) {
                            // The context is cast to Activity, so this adapter must be used with
                            // an Activity context or the cast throws on click.
                            ItemListDialogs.loadAndShowItemList((Activity) mContext, item.getId());
                        } else {
                            ItemListDialogs.loadItemList(item.getId(), new ApiCallback<ItemListResultModel>() {
                                @Override
                                public void onSuccess(ItemListResultModel model) {
                                    super.onSuccess(model);
                                    List<ItemBaseModel> items = model.getItems();
                                    String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, items.get(0).getId(), 0, 1, 0, 0);
                                    WebViewActivity.start(mContext, url, -1);
                                }
                            });
                        }
                    } else {
                        String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, item.getId(), 0, 1, 0);
                        WebViewActivity.start(mContext, url, -1);
                    }
                }
            });
        }

    }
}
