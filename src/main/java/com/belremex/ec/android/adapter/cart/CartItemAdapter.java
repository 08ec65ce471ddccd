/*
 * Binds cart line items: checkbox, image, name, spec, quantity, subtotal, a purchase-limit banner,
 * a promotion strip and a trace-code entry. Taps never change the model directly. A checkbox
 * change is sent at once as a single request through the change listener. Plus and minus taps
 * rewrite the shown quantity and are enqueued on one DelayedDispatcher, whose flush hands the
 * pending entries, keyed by item id, to confirmQuantityUpdate. That method asks for confirmation
 * when any pending quantity is zero, then sendQuantityUpdate turns the entries into update
 * requests.
 */
package com.belremex.ec.android.adapter.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.CartHelper;
import com.belremex.ec.android.cart.ItemListDialogs;
import com.belremex.ec.android.listener.OnCartItemListener;
import com.belremex.ec.android.listener.OnCartItemsChangedListener;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.util.DelayedDispatcher;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CartItemAdapter extends BaseQuickAdapter<CartItemModel, BaseViewHolder> {

    /**
     * Receives onItemSelected when a row's top option area is tapped; while null, those taps do
     * nothing.
     */
    private OnCartItemListener itemListener;

    /**
     * Receives every request list built by sendQuantityUpdate and sendSelectionUpdate; while null,
     * the lists are built and dropped.
     */
    private OnCartItemsChangedListener changeListener;

    /**
     * A row shows its promotion strip only when both the item's promotion and this listener are
     * non-empty.
     */
    private View.OnClickListener promotionClickListener;

    /**
     * One dispatcher per adapter, shared by the plus and minus buttons of every row.
     */
    private DelayedDispatcher cartUpdater;

    public CartItemAdapter(List<CartItemModel> cartItemModels) {
        super(R.layout.cart_list_sub_item, cartItemModels);
        this.cartUpdater = new DelayedDispatcher();
    }

    /**
     * The cases are tested in order, so over-stock wins over exceeding the buy limit. The white,
     * empty banner is set explicitly because recycled rows may still show a red one.
     */
    private void bindLimitStatus(final BaseViewHolder helper, final CartItemModel item) {
        if (CartHelper.isOverStock(item)) {
            // A q4s value of 0 is shown as Integer.MAX_VALUE (2147483647) rather than 0.
            helper.setText(R.id.tv_limit_status,
                    ResourceUtils.getFormattedString(R.string.tip_over_stock_item_qty,
                            (item.getQ4s() == 0) ? Integer.MAX_VALUE : item.getQ4s()));

            helper.setBackgroundColor(R.id.layout_limit_status, ResourceUtils.getColorRes(R.color.colorDanger));
        } else if (CartHelper.isExceedingLimit(item)) {
            // A null in-order count counts as 0, and 0 adds no suffix. With a limit of 5 and 2
            // already in orders, the limit text is followed by the in-order text for 2.
            Integer qtyInOrder = item.getQtyInOrder() == null ? 0 : item.getQtyInOrder();
            String strQtyInOrder = "";
            if (qtyInOrder != 0) {
                strQtyInOrder = ResourceUtils.getFormattedString(R.string.tip_limit_item_qty_in_order, qtyInOrder);
            }
            // A null buy limit is shown as Integer.MAX_VALUE.
            helper.setText(R.id.tv_limit_status,
                    ResourceUtils.getFormattedString(R.string.tip_limit_item_qty,
                            (item.getBuyLimitQty() == null) ? Integer.MAX_VALUE : item.getBuyLimitQty())
                        + strQtyInOrder);

            helper.setBackgroundColor(R.id.layout_limit_status, ResourceUtils.getColorRes(R.color.colorDanger));
        } else {
            helper.setText(R.id.tv_limit_status, "");

            helper.setBackgroundColor(R.id.layout_limit_status, ResourceUtils.getColorRes(R.color.white));
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CartItemModel item) {
        // The position minus header count is the data index, so only the first item hides its top
        // border. Both branches are needed because holders are recycled.
        if (helper.getLayoutPosition() - getHeaderLayoutCount() == 0) {
            helper.getView(R.id.layout_border_top).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.layout_border_top).setVisibility(View.VISIBLE);
        }

        // 获取是否选中
        helper.setChecked(R.id.cb_cart_item, item.getSelected());

        GlideImageUtils.loadRoundedTiny(item.getImg1(), (ImageView) helper.getView(R.id.img_item));

        helper.setText(R.id.tv_item_name, item.getName());

        helper.setText(R.id.tv_item_spec_desc, ParseUtils.toTrimmedString(item.getSpecification()));

        Integer qty = item.getQty();
        helper.setText(R.id.tv_cart_item_qty, String.valueOf(qty));

        helper.setText(R.id.tv_cart_item_sub_amount, FormatUtils2.formatPriceWithSymbol(item.getSubAmount()));

        // 顶部取消商品点击事件
        helper.getView(R.id.layout_cart_item_option).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != itemListener) {
                    itemListener.onItemSelected(item);
                }
            }
        });

        // 图片点击事件,打开详情
        helper.getView(R.id.img_item).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each listener in this method is reattached on every bind and captures this
                // bind's item, so a recycled view acts on the item it currently shows.
                ItemDetailActivity.start(mContext, item.getId());
            }
        });

        //选择商品
        ((CheckBox) helper.getView(R.id.cb_cart_item)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // 只处理用户点击引起的选中状态变化
                if (!buttonView.isPressed()) {
                    // Without this check, the setChecked call earlier in convert would fire the
                    // previous bind's listener, which is still attached at that moment, and send a
                    // selection update for the item that listener captured.
                    return;
                }

                sendSelectionUpdate(item, isChecked);
            }
        });

        // 减扣商品数量
        helper.getView(R.id.layout_cart_item_subtract).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The quantity comes from the TextView, not the model, so repeated taps add up
                // before the cart refreshes. Going from 1 down gives 0, and the flush then raises
                // the zero-quantity dialog.
                cartUpdater.enqueue(item.getId(),
                        CartReqItemModel.CART_REQ_TYPE_ITEM,
                        adjustQuantity((TextView) helper.getView(R.id.tv_cart_item_qty), -1),
                        new DelayedDispatcher.DispatchCallback() {
                            @Override
                            public void onFlush(Map<Integer, DelayedDispatcher.PendingEntry> pendingEntries) {
                                confirmQuantityUpdate(pendingEntries);
                            }
                        });
            }
        });

        // 增加商品的数量
        helper.getView(R.id.layout_cart_item_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With 3 shown, a tap shows 4 immediately and enqueues 4; a second tap before the
                // refresh enqueues 5.
                cartUpdater.enqueue(item.getId(),
                        CartReqItemModel.CART_REQ_TYPE_ITEM,
                        adjustQuantity((TextView) helper.getView(R.id.tv_cart_item_qty), 1),
                        new DelayedDispatcher.DispatchCallback() {
                            @Override
                            public void onFlush(Map<Integer, DelayedDispatcher.PendingEntry> pendingEntries) {
                                confirmQuantityUpdate(pendingEntries);
                            }
                        });
            }
        });

        // 最少数量和最多数量
        bindLimitStatus(helper, item);

        // 赠品规则
        if (!EmptyUtils2.isEmpty(item.getPromotion()) && !EmptyUtils2.isEmpty(promotionClickListener)) {
            helper.getView(R.id.rv_promotion).setVisibility(View.VISIBLE);

            // The cast requires mContext to be an Activity, as does the trace-code list dialog
            // below.
            CartHelper.bindPromotion((Activity) mContext, helper.getView(R.id.rv_promotion),
                    2, item.getPromotion(), promotionClickListener);
        } else {
            helper.getView(R.id.rv_promotion).setVisibility(View.GONE);
        }

        // 追溯码
        if (item.getCertEntrance() == 0) {
            // Any certEntrance other than 0 shows the trace-code entry.
            helper.getView(R.id.layout_trace_code).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.layout_trace_code).setVisibility(View.VISIBLE);
        }
        helper.getView(R.id.layout_trace_code).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 是套装
                if (item.getIsBom()) {
                    // 若是复数，打开列表,套装扫描
                    if (item.getItemCount() > 1) {
                        ItemListDialogs.loadAndShowItemList((Activity) mContext, item.getId());

                        // 若是1，直接打开其中的单品
                    } else {
                        // Bundles with an item count of 1 or less land here, and the loaded list's
                        // first element is opened, so the list must not be empty.
                        ItemListDialogs.loadItemList(item.getId(), new ApiCallback<ItemListResultModel>() {
                            @Override
                            public void onSuccess(ItemListResultModel data) {
                                super.onSuccess(data);
                                List<ItemBaseModel> items = data.getItems();
                                ItemBaseModel itemBaseModel = items.get(0);
                                // 单品扫描
                                String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl,
                                        itemBaseModel.getId(), 0, 1, 0, 0);
                                WebViewActivity.start(mContext, url, -1);
                            }
                        });
                    }
                    // 不是套装
                } else {
                    // 单品扫描
                    String url = String.format(Locale.CHINA, ApiUrls.traceReportUrl,
                            item.getId(), 0, 1, 0, 0);
                    // Non-bundle items use the same report URL with the cart item's own id.
                    WebViewActivity.start(mContext, url, -1);
                }
            }
        });
    }

    /**
     * If no pending quantity is 0, the entries are sent at once. Otherwise the dialog's confirm
     * button sends them unchanged, so zeros go out as quantity 0. The change button sets only the
     * first zero entry, in the map's iteration order, to 1; any other zero entries are still sent
     * as 0.
     */
    private void confirmQuantityUpdate(final Map<Integer, DelayedDispatcher.PendingEntry> pendingEntries) {
        // 是否有数量减为0的商品
        boolean hasForceAction = false;
        for (Integer id : pendingEntries.keySet()) {
            // second holds the queued quantity and first holds the request type, as
            // sendQuantityUpdate shows.
            if (pendingEntries.get(id).second == 0) {
                hasForceAction = true;
                break;
            }
        }

        if (!hasForceAction) {
            sendQuantityUpdate(pendingEntries);
        } else {
            AlertDialogHelper.showAlertDialog(false, null,
                    ResourceUtils.getStringRes(R.string.title_force_action),
                    ResourceUtils.getStringRes(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            sendQuantityUpdate(pendingEntries);
                        }
            }, ResourceUtils.getStringRes(R.string.btn_change), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // 把第一个数量为0的商品恢复为1
                            for (Integer id : pendingEntries.keySet()) {
                                if (pendingEntries.get(id).second == 0) {
                                    pendingEntries.get(id).second = 1;
                                    break;
                                }
                            }

                            sendQuantityUpdate(pendingEntries);
                        }
            }, null, null);
        }
    }

    /**
     * 调整数量
     *
     * @param txtQuantity TextView
     * @param delta 更新量
     * @return 当前数量
     */
    private int adjustQuantity(TextView txtQuantity, int delta) {
        // Unparsable text counts as 0, and the result is clamped at 0. A shown "2" with -1 gives
        // 1, and a shown "0" with -1 stays 0.
        int quantity = ParseUtils.parseIntOrDefault(txtQuantity.getText().toString(), 0);
        quantity += delta;
        if (quantity <= 0) {
            quantity = 0;
        }

        // UI显示提前修改
        txtQuantity.setText(String.valueOf(quantity));
        return quantity;
    }

    // 购物车 - 商品数量更新
    private void sendQuantityUpdate(final Map<Integer, DelayedDispatcher.PendingEntry> pendingEntries) {
        // 参数列表
        ArrayList<CartReqItemModel> cartReqItems = new ArrayList<>();
        // Every map key becomes the request id, and every quantity update also marks the item
        // selected.
        for (Integer id : pendingEntries.keySet()) {
            CartReqItemModel cartReqItem = new CartReqItemModel();
            cartReqItem.setId(id);
            cartReqItem.setSelected(true);
            cartReqItem.setType(pendingEntries.get(id).first);
            cartReqItem.setQty(pendingEntries.get(id).second);
            cartReqItem.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_UPDATE);
            cartReqItems.add(cartReqItem);
        }

        // 通知购物车更新
        if (null != changeListener) {
            changeListener.onItemsChanged(cartReqItems);
        }
    }

    // 购物车 - 商品选中更新
    private void sendSelectionUpdate(CartItemModel cartItem, boolean isChecked) {
        // 参数列表
        ArrayList<CartReqItemModel> cartReqItems = new ArrayList<>();
        CartReqItemModel cartReqItem = new CartReqItemModel();
        cartReqItem.setId(cartItem.getId());
        cartReqItem.setSelected(isChecked);
        cartReqItem.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
        cartReqItem.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_SELECTED);
        cartReqItem.setQty(cartItem.getQty());
        cartReqItems.add(cartReqItem);

        // 通知购物车更新
        if (null != changeListener) {
            changeListener.onItemsChanged(cartReqItems);
        }
    }

    public void setItemListener(OnCartItemListener listener) {
        this.itemListener = listener;
    }

    public void setChangeListener(OnCartItemsChangedListener listener) {
        this.changeListener = listener;
    }

    /**
     * Setting null hides every row's promotion strip on the next bind.
     */
    public void setPromotionClickListener(View.OnClickListener listener) {
        this.promotionClickListener = listener;
    }
}
