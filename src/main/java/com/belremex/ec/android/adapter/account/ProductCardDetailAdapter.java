/*
 * Renders one detailed product card per row: image, name, description, expiry, code, cash balance,
 * item and local-card text, tag lines, a status badge and the actions its status allows. Status
 * drives most choices. Status -1 shows the use and history actions, and status 4 shows a share
 * button that copies share text to the clipboard. Statuses 1, 3, -2 and 4 get a badge, and other
 * statuses get neither actions nor badge. Taps on the history area go to a listener the owner sets
 * through setOnCardClickListener, while use and share call static helpers of
 * CardLadingDetailActivity.
 */
package com.belremex.ec.android.adapter.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.CardLadingDetailActivity;
import com.belremex.ec.android.model.productcard.ProductCardModel;
import com.belremex.ec.android.model.productcard.ProductCardShareModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;
import java.util.Locale;

/**
 * 提货卡详情适配器
 */

public class ProductCardDetailAdapter extends BaseQuickAdapter<ProductCardModel, BaseViewHolder> {

    /**
     * May be null; the history tap then does nothing.
     */
    private CardLadingDetailActivity.CardItemClickListener listener;

    public ProductCardDetailAdapter() {
        super(R.layout.item_product_card_detail);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ProductCardModel productCardModel) {
        // The image loader follows the same -1 and 4 status split that ProductCardAdapter uses for
        // opening card details.
        if(productCardModel.getStatus() == -1 || productCardModel.getStatus() == 4){
            GlideImageUtils.loadRoundedSmall(FormatUtils2.imageUrl(productCardModel.getImg(),true), (ImageView) holder.getView(R.id.iv_common_image));
        }else{
            GlideImageUtils.loadWithTransform(FormatUtils2.imageUrl(productCardModel.getImg(),true), (ImageView) holder.getView(R.id.iv_common_image));
        }

        bindCardInfo(holder, productCardModel);

        setStatusIcon((ImageView) holder.getView(R.id.iv_card_status), productCardModel);

        // Text is set only when present, and the setGone after it hides the whole container when
        // the text is empty. A recycled row's stale text therefore stays hidden rather than shown.
        if (!TextUtils.isEmpty(productCardModel.getItemDesc())) {
            holder.setText(R.id.tv_content, productCardModel.getItemDesc());
        }
        holder.setGone(R.id.container_content, EmptyUtils2.isNotEmpty(productCardModel.getItemDesc()));

        if (!TextUtils.isEmpty(productCardModel.getLocalCardDesc())) {
            holder.setText(R.id.tv_local_card_info, productCardModel.getLocalCardDesc());
        }

        holder.setGone(R.id.container_local_card_info, EmptyUtils2.isNotEmpty(productCardModel.getLocalCardDesc()));

        // Tags are rebuilt only when the list has entries; with none, the more-tags container is
        // hidden instead.
        if (EmptyUtils2.isNotEmpty(productCardModel.getAppDescs())) {
            addTagViews((LinearLayout) holder.getView(R.id.container_card_tags), productCardModel.getAppDescs());
        }
        holder.setGone(R.id.container_card_tags_more, EmptyUtils2.isNotEmpty(productCardModel.getAppDescs()));

        setActionButtons(holder, productCardModel);
    }

    public void setOnCardClickListener(CardLadingDetailActivity.CardItemClickListener listener) {
        this.listener = listener;
    }

    private void setActionButtons(final BaseViewHolder holder, final ProductCardModel productCardModel) {
        LinearLayout bottomContainer = holder.getView(R.id.ll_card_bottom_container);
        LinearLayout actionToShowContainer = holder.getView(R.id.ll_show_ladinng_history_container);
        TextView buttonUse = holder.getView(R.id.tv_use);
        TextView buttonShare = holder.getView(R.id.tv_share);
        // Visibility of both the bottom container and the share button is set in every branch
        // because holders are recycled across cards of different status. Click listeners from an
        // earlier bind stay on views that are then hidden.
        if (productCardModel.getStatus() == 4) {
            bottomContainer.setVisibility(View.GONE);
            buttonShare.setVisibility(View.VISIBLE);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Fetches share info for this card id. On success the SMS text is placed on
                    // the clipboard under an empty label, and a success toast confirms the copy.
                    CardLadingDetailActivity.fetchShareInfo((Activity) mContext, productCardModel.getCardId(),
                            new CardLadingDetailActivity.ShareInfoCallback() {
                                @Override
                                public void onShareInfo(ProductCardShareModel productCardShareModel) {
                                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText("", productCardShareModel.getSmsContent()));
                                    ToastHelper.showToast("客服助手已经帮您复制了提货卡信息~_~",
                                            R.mipmap.ic_dialog_success);
                                }
                            });
                }
            });
        } else if (productCardModel.getStatus() == -1) {
            bottomContainer.setVisibility(View.VISIBLE);
            buttonShare.setVisibility(View.GONE);
            actionToShowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The history area passes this row's model to the owner's listener.
                    if (listener != null) {
                        listener.onCardClick(productCardModel);
                    }
                }
            });
            buttonUse.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The use check is delegated to the activity helper with the card id rather
                    // than handled in the adapter.
                    CardLadingDetailActivity.validateUse((Activity) mContext, productCardModel.getCardId());
                }
            });
        } else {
            bottomContainer.setVisibility(View.GONE);
            buttonShare.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the always-present name and card code, plus the optional description, expiry and
     * balance lines, each hidden when it has no value. Expiry and balance are wrapped in formatted
     * string resources.
     */
    private void bindCardInfo(BaseViewHolder holder, ProductCardModel productCardModel) {
        holder.setText(R.id.tv_name, productCardModel.getCardName());
        if (!TextUtils.isEmpty(productCardModel.getDescription())) {
            holder.setText(R.id.tv_desc, productCardModel.getDescription());
        }
        holder.setGone(R.id.tv_desc, EmptyUtils2.isNotEmpty(productCardModel.getDescription()));

        if (!TextUtils.isEmpty(productCardModel.getExpireDateDesc())) {
            holder.setText(R.id.tv_expire_date_desc,
                    ResourceUtils.getFormattedString(R.string.card_ladign_expire_date_desc,
                            productCardModel.getExpireDateDesc()));
        }
        holder.setGone(R.id.tv_expire_date_desc, EmptyUtils2.isNotEmpty(productCardModel.getExpireDateDesc()));

        // Locale.CHINA fixes how the card code is formatted regardless of the device locale.
        holder.setText(R.id.tv_sn, String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.card_ladign_card_code),
                productCardModel.getSn()));

        // The balance line is visible only for cash cards, showing the balance formatted with a
        // currency symbol.
        holder.setGone(R.id.tv_balance, productCardModel.isCashCard());
        if (productCardModel.isCashCard()) {
            holder.setText(R.id.tv_balance,
                    ResourceUtils.getFormattedString(R.string.card_ladign_cash_card_balance_tag,
                            FormatUtils2.formatPriceWithSymbol(productCardModel.getBalance())));
        }
    }

    private void addTagViews(LinearLayout container, List<String> tags) {
        // Clearing first keeps rebinds from piling the previous card's tag views into this reused
        // container.
        container.removeAllViews();

        if (tags != null && tags.size() > 0) {
            int len = tags.size();
            for (int i = 0; i < len; i++) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(ResourceUtils.getColorRes(R.color.yellow));
                // getDimensionPx yields pixels, so the unit must be PX; the default SP unit would
                // scale the size a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.text_size_8));

                Drawable drawable = ResourceUtils.getDrawableRes(R.drawable.ic_product_card_detail_tag);
                // setCompoundDrawables draws the drawable at its own bounds, so they are set to
                // its minimum size first; without bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(SizeUtils.dp2px(8));

                textView.setText(tags.get(i));

                container.addView(textView);
            }
        }
    }

    /**
     * Any status not listed, including -1, hides the badge, so recycled rows lose an earlier
     * card's badge.
     */
    private void setStatusIcon(ImageView imageView, ProductCardModel productCardModel) {
        if (productCardModel.getStatus() == 4) { // 转赠中
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_card_giftting);
        } else if (productCardModel.getStatus() == 1) { // 冻结
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_card_frozen);
        } else if (productCardModel.getStatus() == 3) { // 退款中
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_card_refunding);
        } else if (productCardModel.getStatus() == -2) { // 已退款
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_card_refunded);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
