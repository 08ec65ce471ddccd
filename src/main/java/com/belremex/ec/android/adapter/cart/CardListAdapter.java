/*
 * Binds each purchasable shopping-card model to an item_purchase_card row. Each row gets the
 * card's small image, its name and two lists of text lines built from the card's advances and
 * descriptions. A details button toggles a pair of icons and the more-details area. The toggle
 * reads the icons' current visibility as its only state, so whether a row is expanded is kept in
 * the views, not in the model.
 */
package com.belremex.ec.android.adapter.cart;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.model.cart.CardListResultModel;

import java.util.List;

/**
 * Description: 购物卡 - 可购买的购物卡列表
 */
public class CardListAdapter extends BaseQuickAdapter<CardListResultModel, BaseViewHolder> {

    public CardListAdapter() {
        super(R.layout.item_purchase_card);
    }

    @Override
    protected void convert(BaseViewHolder holder, final CardListResultModel item) {

        GlideImageUtils.loadImage(FormatUtils2.appendVersion(item.getImgSmall()), (ImageView) holder.getView(R.id.iv_image));

        holder.setText(R.id.tv_card_name, item.getName());

        //特征
        fillTextList((LinearLayout) holder.getView(R.id.ll_features), item.getAdvances(), true);
        //说明
        fillTextList((LinearLayout) holder.getView(R.id.ll_descriptions), item.getDescriptions(), false);

        //更多按钮
        final ImageView moreViewIcon = holder.getView(R.id.iv_check_icon);
        final ImageView closeViewIcon = holder.getView(R.id.iv_uncheck_icon);
        final RelativeLayout moreLayout = holder.getView(R.id.rl_more_details);

        // The click acts only when the icons are in one of the two matching states (more shown and
        // close gone, or the reverse). If both were visible or both gone, a click changes nothing.
        holder.getView(R.id.action_details).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (moreViewIcon.getVisibility() == View.VISIBLE && closeViewIcon.getVisibility() == View.GONE) {
                    moreViewIcon.setVisibility(View.GONE);
                    closeViewIcon.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.VISIBLE);
                } else if (moreViewIcon.getVisibility() == View.GONE && closeViewIcon.getVisibility() == View.VISIBLE) {
                    moreViewIcon.setVisibility(View.VISIBLE);
                    closeViewIcon.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears the container first, so a recycled row never keeps the previous card's lines. It then
     * adds one wrap-content TextView per string, each with a 6dp top margin, the item-name color
     * and the small 14sp font. With addTickSymbol, each string is inserted into the
     * card_list_tick_and_text format; otherwise it is shown as is.
     */
    private void fillTextList(LinearLayout layout, List<String> content, boolean addTickSymbol) {
        layout.removeAllViews();
        // An empty list leaves the container empty. content must not be null, because size() is
        // called on it directly.
        if (content.size() <= 0) {
            return;
        }
        for (int i = 0; i < content.size(); i++) {
            TextView textView = new TextView(mContext);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = SizeUtils.dp2px(6f);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(ResourceUtils.getColorRes(R.color.text_item_name));
            // The unit is PX, so the dimension value is applied as pixels with no further scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtils.getDimensionPx(R.dimen.font_small_14sp));

            if (addTickSymbol) {
                textView.setText(ResourceUtils.getFormattedString(R.string.card_list_tick_and_text, content.get(i)));
            } else {
                textView.setText(content.get(i));
            }
            layout.addView(textView);
        }
    }
}
