/*
 * Shows the items of a cart package as rows: image, name, trimmed specification, quantity, and the
 * arrival/shipping notice text in the color ArrivalNoticeHelper picks. The checkbox mirrors the
 * model's selected flag but is disabled. Selection requests go only through the rl_check click,
 * which hands the item to the OnCartItemListener. Tapping the image opens the item detail screen.
 * Tapping the trace label opens a quality-report web page; for a bundle it first resolves the
 * sub-items.
 */
package com.belremex.ec.android.adapter.cart;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.ArrivalNoticeHelper;
import com.belremex.ec.android.cart.ItemListDialogs;
import com.belremex.ec.android.listener.OnCartItemListener;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;

import java.util.List;
import java.util.Locale;

public class CartItemAdapter2 extends BaseQuickAdapter<CartItemModel, BaseViewHolder> {
    private OnCartItemListener itemListener;

    /**
     * Decides whether the header is visible on the first row only. Every later row shows it.
     */
    private boolean showFirstHeader;

    public CartItemAdapter2(List<CartItemModel> data, boolean showFirstHeader) {
        super(R.layout.item_cart_package_item, data);
        this.showFirstHeader = showFirstHeader;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CartItemModel item) {
        // BaseViewHolder.setGone takes a visible flag. Layout position 0 is used as is, with no
        // header offset, and shows ll_header only when showFirstHeader is true. All other rows
        // always show it.
        if (holder.getLayoutPosition() == 0) {
            holder.setGone(R.id.ll_header, showFirstHeader);
        } else {
            holder.setGone(R.id.ll_header, true);
        }

        // 显示选中状态（可选中，不可点击）
        holder.setChecked(R.id.image_profile, item.getSelected());
        // Disabled so touching the checkbox cannot toggle it. The checked state changes only when
        // the model's selected flag changes and the row is bound again.
        holder.getView(R.id.image_profile).setEnabled(false);

        //显示图片
        String displayImageUrl = item.getImg1();
        GlideImageUtils.loadRoundedTiny(displayImageUrl, (ImageView) holder.getView(R.id.iv_image));

        //显示商品名称
        holder.setText(R.id.tv_name, item.getName());

        // 显示商品规格
        String specification = ParseUtils.toTrimmedString(item.getSpecification());
        holder.setText(R.id.tv_spec, specification);

        // 显示商品数量
        holder.setText(R.id.qty,String.valueOf(item.getQty()));

        //购物车到货提醒
        holder.setText(R.id.tv_shipping_tips, ArrivalNoticeHelper.getShippingDisplayText(item));
        holder.setTextColor(R.id.tv_shipping_tips, ArrivalNoticeHelper.getShippingTextColor(item, true, false));

        holder.getView(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Nothing changes locally; the item is only forwarded, and only if a listener was
                // set.
                if (itemListener != null) {
                    itemListener.onItemSelected(item);
                }
            }
        });
        holder.getView(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ItemDetailActivity.start(mContext, item.getId());
            }
        });

        // A certEntrance of 0 hides the trace label and any other value shows it. The click
        // listener below is attached in both cases.
        if (item.getCertEntrance() == 0) {
            holder.getView(R.id.tv_trace).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_trace).setVisibility(View.VISIBLE);
        }

        holder.getView(R.id.tv_trace).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // There are three cases. A bundle with more than one sub-item opens a dialog
                // listing them. A bundle with one sub-item loads the list and opens the report for
                // that entry. A plain item opens the report under its own id.
                if (item.getIsBom()) {
                    if (item.getItemCount() > 1) {
                        //如果子商品大于单个商品
                        ItemListDialogs.loadAndShowItemList(((Activity) mContext), item.getId());
                    } else {
                        //子商品为单个时，直接打开质量认证
                        ItemListDialogs.loadItemList(item.getId(), new ApiCallback<ItemListResultModel>() {
                            @Override
                            public void onSuccess(ItemListResultModel result) {
                                super.onSuccess(result);
                                List<ItemBaseModel> itemList = result.getItems();
                                // Takes the first entry of the loaded list, so the list must hold
                                // at least one item.
                                ItemBaseModel itemBaseModel = itemList.get(0);
                                // Uses the same traceReportUrl format and trailing arguments (0,
                                // 1, 0, 0) as the plain-item branch, but fills in the sub-item's
                                // id instead of the bundle's. Locale.CHINA fixes how the numeric
                                // arguments are formatted.
                                String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, itemBaseModel.getId(), 0, 1, 0, 0);
                                WebViewActivity.start(mContext, url, -1);
                            }
                        });
                    }
                } else {
                    String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl, item.getId(), 0, 1, 0, 0);
                    WebViewActivity.start(mContext, url, -1);
                }
            }
        });

    }

    public void setItemListener(OnCartItemListener listener) {
        this.itemListener = listener;
    }

}
