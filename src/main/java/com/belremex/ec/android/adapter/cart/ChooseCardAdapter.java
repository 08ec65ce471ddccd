/*
 * A sectioned list for choosing the shopping card that pays for an order. Header entries show
 * section titles; content entries show a card's image, name, balance text and a selected mark.
 * Every content bind reads payInfo, so setPayInfo must be called before rows are bound. Selection
 * is held in the cards' own selected flags and in selectedPosition, which binding sets to the
 * layout position of the card shown as selected. A tap clears the card at selectedPosition, flags
 * the tapped card and reports it to OnCardSelectListener. The marks on screen change only when
 * rows are bound again, since the click does not notify the adapter.
 */
package com.belremex.ec.android.adapter.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.ChooseCardSection;
import com.belremex.ec.android.model.cart.OrderMixPayInfoModel;

import java.util.List;

/**
 * Description: 购物车-选择购物卡
 */
public class ChooseCardAdapter extends BaseSectionQuickAdapter<ChooseCardSection, BaseViewHolder> {

    //当前页面选中的购物卡
    private int selectedPosition;

    /**
     * Mixed-payment info. Its forceCashPay flag and cardPayAmount change which card counts as
     * selected and what the description shows.
     */
    private OrderMixPayInfoModel payInfo;

    //购物卡选择监听
    private OnCardSelectListener selectListener;


    public ChooseCardAdapter(List<ChooseCardSection> data, OnCardSelectListener listener) {
        super(R.layout.item_cart_choose_card, R.layout.item_title, data);
        this.selectListener = listener;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ChooseCardSection item) {
        // The first list entry gets an 8dp top margin and later headers get 32dp, which spaces the
        // sections apart.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) helper.getView(R.id.ll_title).getLayoutParams();
        if (helper.getAdapterPosition() == 0) {
            params.topMargin = SizeUtils.dp2px(8f);
        } else {
            params.topMargin = SizeUtils.dp2px(32f);
        }
        helper.setText(R.id.ll_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChooseCardSection item) {

        // An unavailable card shows its name combined with its not-available reason through
        // card_name_description.
        if (item.t.isAvailable()) {
            helper.setText(R.id.tv_content, item.t.getCardName());
        } else {
            String finalCardName = ResourceUtils.getFormattedString(R.string.card_name_description, item.t.getCardName(),
                    item.t.getNotAvailableReason());
            helper.setText(R.id.tv_content, finalCardName);
        }
        // Unavailable and low-balance cards use the grey description color; all others use black.
        if (!item.t.isAvailable() || item.t.isInsufficientBalance()) {
            helper.setTextColor(R.id.tv_content, ResourceUtils.getColorRes(R.color.text_item_desc));
        } else {
            helper.setTextColor(R.id.tv_content, ResourceUtils.getColorRes(R.color.color_text_black));
        }

        // 混合支付时，如果有线下购物卡可用，则需要展示此购物卡可支付的金额
        String cardPayAmountTipForMixPay = "";
        // The payable-amount tip is added only under forced cash pay, and only for a selected
        // offline card. In every other case it stays empty.
        if (payInfo.isForceCashPay() && item.t.isSelected() && !item.t.isOnline()) {
            cardPayAmountTipForMixPay = "，本次可支付" + FormatUtils2.formatPrice(payInfo.getCardPayAmount()) + "元";
        }

        // An oldFlag of 2 shows the card's own description text; a missing oldFlag counts as -1.
        // Other cards show the formatted balance, plus the reason when the balance is too low. The
        // mixed-pay tip is appended in every branch.
        if (ParseUtils.intValueOrDefault(item.t.getOldFlag(), -1) == 2) {
            String direction = ParseUtils.toTrimmedString(item.t.getDescription()) + cardPayAmountTipForMixPay;
            helper.setText(R.id.tv_desc, direction);//老购物卡说明
        } else {
            if (item.t.isInsufficientBalance()) {
                helper.setText(R.id.tv_desc, ResourceUtils.getFormattedString(R.string.card_balance_history_description_low_balance,
                        FormatUtils2.formatPriceWithSymbol(item.t.getBalance()), item.t.getNotAvailableReason()) + cardPayAmountTipForMixPay);
            } else {
                helper.setText(R.id.tv_desc, ResourceUtils.getFormattedString(R.string.card_balance_history_description, FormatUtils2.formatPriceWithSymbol(item.t.getBalance()))
                        + cardPayAmountTipForMixPay);
            }
        }
        // The layout position is later used directly as an index into getData(), a list that holds
        // header entries as well as cards.
        final int position = helper.getLayoutPosition();
        // Under forced cash pay, an online card is never marked and never becomes
        // selectedPosition, even if its flag is set. Otherwise any selected card is marked and
        // recorded.
        if (item.t.isSelected()) {
            if (payInfo.isForceCashPay()) {
                if (!item.t.isOnline()) {
                    selectedPosition = position;
                    helper.setGone(R.id.iv_state_selected, true);
                } else {
                    helper.setGone(R.id.iv_state_selected, false);
                }
            } else {
                selectedPosition = position;
                helper.setGone(R.id.iv_state_selected, true);
            }
        } else {
            helper.setGone(R.id.iv_state_selected, false);
        }

        ImageView cardImageView = (ImageView) helper.getView(R.id.iv_card);
        GlideImageUtils.loadRoundedTiny(FormatUtils2.imageUrl(item.t.getImg(), false), cardImageView);

        // The listener is cleared first because the holder may be reused from a tappable row.
        // Low-balance cards therefore stay untappable.
        helper.itemView.setOnClickListener(null);

        if (!item.t.isInsufficientBalance()) {
            helper.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Tapping an unavailable card only shows its tip through showSuccess, and the
                    // current selection is kept.
                    if (!item.t.isAvailable()) {
                        ToastHelper.showSuccess(item.t.getNotAvailableTips());
                    } else {
                        // 取消上一次选中的购物卡
                        if (EmptyUtils2.isNotEmpty(getData().get(selectedPosition).t)) {
                            getData().get(selectedPosition).t.setSelected(false);
                        }

                        item.t.setSelected(true);
                        if (selectListener != null) {
                            //选中后通知mixPayInfo监听
                            selectListener.onSelect(item.t);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置混合支付信息
     * @param payInfo {@link OrderMixPayInfoModel}
     */
    public void setPayInfo(OrderMixPayInfoModel payInfo) {
        this.payInfo = payInfo;
    }


    /**
     * Receives the card that was just flagged as selected.
     */
    public interface OnCardSelectListener {

        void onSelect(CartCardModel cardModel);

    }
}
