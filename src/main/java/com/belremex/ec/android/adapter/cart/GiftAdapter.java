/*
 * Lists the gifts offered with a cart promotion and lets the user pick them in one of two modes
 * set by selectLimit. With a limit of 1, a row tap reports the gift to the OnResultCallback, and a
 * tick shows the model's selected flag. With a higher limit, each in-stock row shows plus and
 * minus buttons that edit per-gift counts. Counts live in currentQty keyed by gift id; hasChanges
 * compares them with the originalQty snapshot. The running total totalGiftCount enforces the limit
 * across all rows, and getQuantities returns a copy of the counts.
 */
package com.belremex.ec.android.adapter.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.model.cart.CartGiftItemModel;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 赠品列表适配器
 */
public class GiftAdapter extends BaseQuickAdapter<CartGiftItemModel, BaseViewHolder> {

    //购物车选择的商品
    private HashMap<Integer, Integer> originalQty;

    //当前选择的商品
    private HashMap<Integer, Integer> currentQty = new HashMap<>();

    // 赠品列表点击监听
    private OnResultCallback<CartGiftItemModel> giftSelectListener;

    //默认可选择一件
    private int selectLimit = 1;

    //已选择的赠品
    private int totalGiftCount = 0;

    /**
     * initQuantities runs here, so both maps and the total start from each gift's giftQty.
     * setSelectLimit can be called afterwards, since only binding and clicks read the limit.
     */
    public GiftAdapter(List<CartGiftItemModel> gifts, OnResultCallback<CartGiftItemModel> listener) {
        super(R.layout.item_cart_gift, gifts);
        this.giftSelectListener = listener;

        initQuantities(gifts);
    }

    /**
     * 判断赠品列表数量是否发生变化
     * @return true 有变化
     */
    public boolean hasChanges() {
        // Returns true at the first gift id whose current count differs from its starting count.
        // For example, {7:1} against {7:0} gives true. Only the keys of currentQty are checked.
        for (Integer giftId : currentQty.keySet()) {
            if (currentQty.get(giftId).intValue() != originalQty.get(giftId).intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置可选赠品数量
     * @param selectLimit 可选数量
     */
    public void setSelectLimit(int selectLimit) {
        // Any value of 1 or less, including 0 and negatives, becomes 1, which means single-choice
        // mode.
        this.selectLimit = selectLimit <= 1 ? 1 : selectLimit;
    }

    /**
     * 已选赠品数量，设置赠品初始数量
     * @param gifts 赠品列表
     */
    private void initQuantities(List<CartGiftItemModel> gifts) {
        // A missing giftQty counts as 0. For example, gifts with giftQty 2, null and 1 give a
        // total of 3 and counts of 2, 0 and 1 under their ids.
        totalGiftCount = 0;
        for (CartGiftItemModel giftModel : gifts) {
            totalGiftCount += (ParseUtils.intValueOrDefault(giftModel.getGiftQty(), 0));

            currentQty.put(giftModel.getId(), ParseUtils.intValueOrDefault(giftModel.getGiftQty(), 0));
        }

        // A shallow clone is enough because the values are immutable Integers; later puts into
        // currentQty leave this snapshot unchanged.
        originalQty = (HashMap<Integer, Integer>) currentQty.clone();
    }

    @Override
    protected void convert(BaseViewHolder holder, final CartGiftItemModel model) {
        // Captured at bind time and passed to the callback as the tapped position.
        final int itemAdapterPosition = holder.getAdapterPosition();
        String displayImageUrl = model.getImg1();
        GlideImageUtils.loadRoundedTiny(displayImageUrl, (ImageView) holder.getView(R.id.iv_gift_image));
        holder.setText(R.id.tv_gift_name, model.getName());

        int giftQty = ParseUtils.intValueOrDefault(model.getGiftQty(), 0);
        // The suffix is the gift's quantity when it is positive, nothing in multi-select mode, and
        // x1 otherwise. For example, giftQty 0 with selectLimit 1 shows " x1", while giftQty 3
        // shows " x3".
        holder.setText(R.id.tv_gift_spec, model.getSpecification() +
                (giftQty > 0 ? " x" + giftQty : (selectLimit > 1 ? "" : " x1")));


        holder.setText(R.id.tv_gift_price, ResourceUtils.getStringRes(R.string.cart_water_price) + " " + FormatUtils2.formatPriceWithSymbol(model.getGiftPrice()));

        final int finalGiftId = ParseUtils.intValueOrDefault(model.getId(), 0);
        // The cap for one gift is its q4s plus what is already chosen. For example, q4s 3 and
        // giftQty 2 allow up to 5.
        final int maxQty = ParseUtils.intValueOrDefault(model.getQ4s(), 0) + giftQty;
        final String finalGiftName = ParseUtils.toTrimmedString(model.getName());

        //赠品数量减少
        holder.getView(R.id.sub).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TextView textView = holder.getView(R.id.count);
                updateQuantity(textView, finalGiftId, finalGiftName, maxQty, false);
            }
        });

        //赠品数量增加
        holder.getView(R.id.plus).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TextView textView = holder.getView(R.id.count);
                updateQuantity(textView, finalGiftId, finalGiftName, maxQty, true);
            }

        });

        // Shows the edited count when the gift id is in currentQty and falls back to giftQty
        // otherwise, so binding again keeps the user's edits.
        holder.setText(R.id.count, "" + ParseUtils.intValueOrDefault(currentQty.get(model.getId()), giftQty));

        // Row taps work only in single-choice mode and only for in-stock gifts. Otherwise the
        // listener is cleared, because holders are reused.
        if (model.getOutOfStock() || selectLimit != 1) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    giftSelectListener.onResult(itemAdapterPosition, model);
                }
            });
        }
        //赠品选中
        holder.setGone(R.id.iv_selected, model.getSelected() && selectLimit == 1);
        // 赠品增加减少
        holder.setGone(R.id.options, !model.getOutOfStock() && selectLimit > 1);
        holder.setGone(R.id.cl_out_of_stock, model.getOutOfStock());
        holder.setTextColor(R.id.tv_gift_name, model.getOutOfStock() ? ResourceUtils.getColorRes(R.color.text_darker) : ResourceUtils.getColorRes(R.color.color_text_black));
        holder.setTextColor(R.id.tv_gift_price, model.getOutOfStock() ? ResourceUtils.getColorRes(R.color.text_darker) : ResourceUtils.getColorRes(R.color.color_text_red));
    }

    /**
     * 增加、减少赠品数量
     * @param textView 显示赠品数量
     * @param giftId  赠品Id
     * @param giftName 赠品名
     * @param maxQty 赠品最大数
     * @param isAdd 增加赠品数量
     */
    private void updateQuantity(TextView textView, int giftId, String giftName, int maxQty, boolean isAdd) {
        // The starting count is read back from the TextView, not from currentQty, so the displayed
        // text is what each step builds on.
        int currentQuantity = ParseUtils.parseIntOrDefault(textView.getText().toString(), 0);
        // A minus click at 0 or below does nothing.
        if (!isAdd && currentQuantity <= 0){
            return;
        }
        //可选限制数量
        int currentLimit = selectLimit;
        // Adding is refused once the total reaches the limit; for example, limit 3 with 3 chosen
        // shows the limit toast. Removing is never blocked by the limit.
        if (currentLimit - totalGiftCount <=0 && isAdd) {
            ToastHelper.showPlain(ResourceUtils.getFormattedString(R.string.format_gift_select_limit_number, currentLimit));
            return;
        }

        //已选赠品总数
        totalGiftCount += isAdd ? 1 : -1;
        totalGiftCount = totalGiftCount < 0 ? 0 : totalGiftCount;

        //当前赠品数
        int nextQuantity = currentQuantity + (isAdd ? 1 : -1);
        // If the step would pass the gift's cap, the count is pinned at maxQty and the total
        // increment is undone. For example, with maxQty 2, pressing plus at count 2 keeps count 2,
        // leaves the total as it was and shows the stock toast.
        if (nextQuantity > maxQty) {
            currentQuantity = maxQty;

            totalGiftCount--;
            //当前赠品已达库存最大值
            ToastHelper.showPlain(ResourceUtils.getFormattedString(R.string.format_cart_gift_not_enough, giftName, maxQty));
        } else {
            currentQuantity = nextQuantity;
        }
        textView.setText(currentQuantity + "");

        // Stored under the same gift id that hasChanges and getQuantities read.
        currentQty.put(giftId, currentQuantity);
    }

    /**
     * 获取选择赠品数量
     * @return 赠品Id与数量的副本
     */
    public HashMap<Integer, Integer> getQuantities() {
        // Callers get a copy, so changing it does not affect the adapter's counts.
        return (HashMap<Integer, Integer>) currentQty.clone();
    }
}
