/*
 * Static helpers that read cart data models and bind promotion views for the cart screens. Most
 * methods are pure queries over a CartModel or a list: finding the selected card, coupon, gifts or
 * items, counting, filtering, and turning process options into request objects or a summary
 * string. getAllCartItems merges top-level items with the items nested in categories, and
 * isCartEmpty, hasExceedingItem and hasOverStockItem build on that merged list. bindPromotion
 * fills one promotion row through the private bindPromotionLabel, bindTipLink and bindGiftList,
 * choosing what to show from whether the promotion's condition is reached and which gifts are
 * selected.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ReachPromotionActivity;
import com.belremex.ec.android.adapter.cart.CartGiftAdapter;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.ProcessInfoModel;
import com.belremex.ec.android.model.cart.ReqProcessInfoModel;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.StockResultModel;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state and every member is static, so the methods can be called in any order.
 */
public class CartHelper {

    /**
     * 数量超过限购
     */
    static public boolean isExceedingLimit(CartItemModel itemModel) {
        // The defaults passed here make a missing buy limit Integer.MAX_VALUE and missing counts
        // 0, so an item without limit data is never treated as exceeding.
        int buyLimitInt = ParseUtils.intValueOrDefault(itemModel.getBuyLimitQty(), Integer.MAX_VALUE);
        int userQtyInt = ParseUtils.intValueOrDefault(itemModel.getQty(), 0);
        int usedQtyInt = ParseUtils.intValueOrDefault(itemModel.getQtyInOrder(), 0);
        // The limit is reduced by what is already in orders: a limit of 5 with 3 already ordered
        // leaves 2, so a cart qty of 3 exceeds it. Unselected items never count as exceeding.
        return userQtyInt > (buyLimitInt - usedQtyInt) && itemModel.getSelected();
    }

    /**
     * 数量超过库存
     */
    static public boolean isOverStock(CartItemModel itemModel) {
        int userQtyInt = ParseUtils.intValueOrDefault(itemModel.getQty(), 0);
        // Stock defaults to Integer.MAX_VALUE, so an item without stock data is never over stock.
        int stockQtyInt = ParseUtils.intValueOrDefault(itemModel.getQ4s(), Integer.MAX_VALUE);
        // A qty of 4 against a stock of 3 is over stock, but only when the item is selected.
        return (userQtyInt > stockQtyInt) && itemModel.getSelected();
    }

    /**
     * 获取选择的cardId
     */
    static public int getSelectedCardId(CartModel cartModel) {
        // A null cart gives -1, the same value as a cart with no selected card.
        if (cartModel == null) {
            return -1;
        }
        int cardId = -1;
        List<CartCardModel> cartCards = cartModel.getCards();
        if (EmptyUtils2.isNotEmpty(cartCards)) {
            // The loop does not stop at the first match, so when several cards are selected the
            // last one's id is returned, unlike getSelectedCard, which returns the first.
            for (CartCardModel cartCard : cartCards) {
                if (cartCard.isSelected()) {
                    cardId = cartCard.getCardId();
                }
            }
        }
        return cardId;
    }

    /**
     * 获取选择的card的oldFlag
     *
     * @param cartModel 购物车实体
     */
    public static int getSelectedCardOldFlag(final CartModel cartModel) {
        // As in getSelectedCardId, -1 means either a null cart or no selected card.
        if (cartModel == null) {
            return -1;
        }
        int oldFlag = -1;
        final List<CartCardModel> cartCards = cartModel.getCards();
        if (EmptyUtils2.isNotEmpty(cartCards)) {
            // There is no break, so the last selected card's flag wins when more than one card is
            // selected.
            for (final CartCardModel cartCard : cartCards) {
                if (cartCard.isSelected()) {
                    oldFlag = cartCard.getOldFlag();
                }
            }
        }
        return oldFlag;
    }

    /**
     * 获取优惠券抵扣
     */
    public static CharSequence getCouponDeductText(final CartModel cartModel) {

        // cartModel must not be null, and the no-available-coupons text takes priority over any
        // deduction amount.
        if (!cartModel.isHasAvailableCoupons()) {
            return ResourceUtils.getStringRes(R.string.no_available_coupons);
        }
        // A zero or negative deduction shows the cart's coupon tip in one font colour, and a
        // positive one shows the formatted amount in another, with a leading minus and a trailing
        // 元. For example, a deduction of 10 gives "-" + formatPrice(10) + "元". A null amount makes
        // compareTo throw.
        if (cartModel.getCouponTotalDeductAmount().compareTo(BigDecimal.ZERO) <= 0) {
            return Html.fromHtml("<font color=\"#ff0303\">" + cartModel.getCouponTips() + "</font>");
        } else {
            return Html.fromHtml("<font color=\"#838383\">-" + FormatUtils2.formatPrice(cartModel.getCouponTotalDeductAmount()) + "元</font>");
        }
    }

    /**
     * 购物车是否为空
     */
    static public boolean isCartEmpty(CartModel cartModel) {
        // Returns true when EmptyUtils2 reports the model itself empty. Otherwise it is true only
        // when both the merged items and the out-of-stock list are empty.
        boolean flag = true;
        if (EmptyUtils2.isEmpty(cartModel)) {
            return flag;
        }
        // Going through getAllCartItems means items under categories count as well, not just the
        // top-level list.
        ArrayList<CartItemModel> cartItemList = getAllCartItems(cartModel);
        List<CartItemModel> cartOutStockItems = cartModel.getOutOfStockItems();
        if (EmptyUtils2.isEmpty(cartItemList) && EmptyUtils2.isEmpty(cartOutStockItems)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 有超过限购的商品
     */
    static public boolean hasExceedingItem(CartModel cartModel) {
        // Stops at the first item over its limit. Unselected items never match, because
        // isExceedingLimit ignores them.
        for (CartItemModel item : getAllCartItems(cartModel)) {
            if (isExceedingLimit(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 有超过库存的商品
     */
    static public boolean hasOverStockItem(CartModel cartModel) {
        // Uses the same early exit as hasExceedingItem, but tests with isOverStock.
        for (CartItemModel item : getAllCartItems(cartModel)) {
            if (isOverStock(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得选中的Coupon
     */
    static public CouponResponseModel getSelectedCoupon(List<CouponResponseModel> advices) {
        // Returns the first selected coupon, or null for a null or empty list or when no coupon is
        // selected.
        if (EmptyUtils2.isEmpty(advices)) {
            return null;
        }
        for (CouponResponseModel couponModel : advices) {
            if (couponModel.getSelected()) {
                return couponModel;
            }
        }
        return null;
    }

    /**
     * 获得选中的Card
     */
    public static CartCardModel getSelectedCard(List<CartCardModel> cards) {
        if (cards == null) {
            return null;
        }
        // Unlike getSelectedCardId, this returns the first selected card. It returns null when no
        // card is selected or the list is null.
        for (CartCardModel card : cards) {
            if (card.isSelected()) {
                return card;
            }
        }
        return null;
    }

    /**
     * 过滤出 选中的 赠品
     *
     * @param gifts 赠品列表
     */
    public static List<CartGiftItemModel> filterSelectedGifts(List<CartGiftItemModel> gifts) {
        List<CartGiftItemModel> selectedGifts = new ArrayList<>();
        // gifts must not be null. Order is kept, and an empty result means no gift is selected.
        for (CartGiftItemModel gift : gifts) {
            if (gift.getSelected()) {
                selectedGifts.add(gift);
            }
        }
        return selectedGifts;
    }

    /**
     * 获取商品清单的所有商品
     *
     * @param cartModel 购物车实体
     */
    public static ArrayList<CartItemModel> getAllCartItems(CartModel cartModel) {
        // cartModel must not be null. Each call builds a new list, so callers can add to or remove
        // from it without changing the model's own lists. Top-level items come first, then each
        // category's items in category order.
        ArrayList<CartItemModel> cartItemList = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(cartModel.getCartItems())) {
            cartItemList.addAll(cartModel.getCartItems());
        }
        List<CartItemCategoryModel> categoryList = cartModel.getItemCategories();
        if (EmptyUtils2.isNotEmpty(categoryList)) {
            for (CartItemCategoryModel categoryModel : categoryList) {
                // Categories whose item list is empty are skipped.
                if (EmptyUtils2.isNotEmpty(categoryModel.getItems())) {
                    cartItemList.addAll(categoryModel.getItems());
                }
            }
        }
        return cartItemList;
    }

    /**
     * 根据 ProcessInfo 加工选项，组装从提交订单需要更新的数据
     *
     * @param processInfoList 加工选项集合
     * @return 改变后需要提交更新的集合
     */
    public static List<ReqProcessInfoModel> buildProcessInfoRequests(List<ProcessInfoModel> processInfoList) {
        // Always returns a non-null list, which is empty for null or empty input.
        List<ReqProcessInfoModel> items = new ArrayList<>();
        if (EmptyUtils2.isEmpty(processInfoList)) {
            return items;
        }
        for (ProcessInfoModel processInfo : processInfoList) {
            String selectedProcessInfo = processInfo.getSelectedProcessInfo();
            // 选择了加工选项，且不是空，不是默认值，才提交这个数据
            if (EmptyUtils2.isNotEmpty(selectedProcessInfo) && !selectedProcessInfo.equals(processInfo.getDefaultProcessInfo())) {
                // With a default of A, selecting B produces a request, while selecting A or
                // nothing produces none.
                ReqProcessInfoModel item = new ReqProcessInfoModel();
                item.setItemId(processInfo.getItemId());
                // When the option has no item type, the request uses ITEM_TYPE_ITEM.
                if (processInfo.getItemType() != null) {
                    item.setItemType(processInfo.getItemType());
                } else {
                    item.setItemType(ReqProcessInfoModel.ITEM_TYPE_ITEM);
                }
                item.setSelectedProcessInfo(processInfo.getSelectedProcessInfo());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 根据 ProcessInfo 加工选项，组装文字说明
     *
     * @param processInfoList 加工选项集合
     * @return 订单中显示的 改动文案，没有改动时为 null
     */
    public static String buildProcessInfoSummary(List<ProcessInfoModel> processInfoList) {
        // Unlike buildProcessInfoRequests, this method does not accept a null list, because the
        // for-each loop needs it non-null.
        StringBuilder sb = new StringBuilder();
        // Only changed options take a number, so the numbering stays consecutive even when
        // unchanged options come between them.
        int idx = 1;
        for (ProcessInfoModel processInfo : processInfoList) {
            String selectedProcessInfo = processInfo.getSelectedProcessInfo();
            // 选择了加工选项，且不是空，不是默认值，才显示这个数据
            if (EmptyUtils2.isNotEmpty(selectedProcessInfo) && !selectedProcessInfo.equals(processInfo.getDefaultProcessInfo())) {
                // Each entry has the form "<n> <itemName>-<option>" and ends with a newline.
                sb.append(idx)
                        .append(" ")
                        .append(processInfo.getItemName())
                        .append("-").append(selectedProcessInfo)
                        .append("\n");
                idx++;
            }
        }
        String text = sb.toString();
        // The last newline is dropped, so two changed options give "1 A-x\n2 B-y". When nothing
        // changed the builder stays empty and null is returned.
        if (EmptyUtils2.isNotEmpty(text)) {
            return text.substring(0, text.length() - 1);
        }
        return null;
    }

    /**
     * 购物车卡片信息是否为空 true 为空
     *
     * @param cartModel 购物车实体
     */
    public static boolean isCartCardsEmpty(CartModel cartModel) {
        // A null cart counts as having no cards.
        if (cartModel == null) {
            return true;
        }
        return EmptyUtils2.isEmpty(cartModel.getCards());
    }

    /**
     * 计算有预计发货日的数量
     */
    public static int countShippingDated(List<CartItemModel> cartItemList) {
        // The list must be non-null. Every item with a shipping date set is counted, whether or
        // not it is selected.
        int cnt = 0;
        for (CartItemModel item : cartItemList) {
            if (item.getShippingDate() != null) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * 返回分类集合里，商品不为空的分类清单
     *
     * @param itemCategories 商品分类
     */
    public static List<CartItemCategoryModel> filterNonEmptyCategories(List<CartItemCategoryModel> itemCategories) {
        // Returns a new list that keeps the input order, and an empty list for null or empty
        // input.
        List<CartItemCategoryModel> nonEmptyCategories = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(itemCategories)) {
            for (CartItemCategoryModel categoryModel : itemCategories) {
                if (EmptyUtils2.isNotEmpty(categoryModel.getItems())) {
                    nonEmptyCategories.add(categoryModel);
                }
            }
        }
        return nonEmptyCategories;
    }

    /**
     * 取得线上支付的卡等信息
     */
    public static CartCardModel getOnlineCard(List<CartCardModel> cards) {
        // Returns the first card marked online, or null when there is none.
        if (cards == null) {
            return null;
        }
        for (CartCardModel card : cards) {
            if (card.isOnline()) {
                return card;
            }
        }
        return null;
    }

    /**
     * 获取默认 Stock 信息
     */
    public static StockResultModel getDefaultStock(List<StockResultModel> qty4sList) {
        // The list must not be null. Returns the first entry flagged as default, or null when none
        // is.
        for (StockResultModel qty4s : qty4sList) {
            if (qty4s.getIsDefault()) {
                return qty4s;
            }
        }
        return null;
    }

    /**
     * 数一下，包含多少个已选中的商品
     */
    public static int countSelectedItems(ArrayList<CartItemModel> allItems) {
        int cnt = 0;
        // Null entries fail the instanceof check and are skipped instead of throwing.
        for (Object obj : allItems) {
            if (obj instanceof CartItemModel) {
                CartItemModel item = (CartItemModel) obj;
                if (item.getSelected()) {
                    cnt++;
                }
            }
        }
        return cnt;
    }

    /**
     * The title and label are always set. If the promotion's condition is not reached, the got
     * label and the gift list are hidden, and the tip row appears only when a tip exists, with an
     * optional link. If the condition is reached, the tip is hidden and either the selected gifts
     * with a change link or the got label are shown. getEnjoyListener receives the promotion
     * through the clicked view's tag.
     */
    public static void bindPromotion(
            final Activity act,
            final View promotionContainer,
            final int promotionLabelStyleIndex,
            final CartPromotionModel promotion,
            final View.OnClickListener getEnjoyListener) {

        // 设置标题
        TextView tvPromotionBrief = promotionContainer.findViewById(R.id.tv_item_promotion_brief);
        tvPromotionBrief.setText(promotion.getName());

        // 设置不同的 Label Style
        bindPromotionLabel(promotionContainer, promotionLabelStyleIndex, promotion);

        // Each branch sets the visibility of every optional view it touches in both directions, so
        // the result does not depend on how those views were left before.
        if (!promotion.getIsReachCondition()) {
            // "满"，需要判断改不该显示
            promotionContainer.findViewById(R.id.tv_item_promotion_label_got).setVisibility(View.GONE);
            promotionContainer.findViewById(R.id.layout_gifts_list).setVisibility(View.GONE);

            if (EmptyUtils2.isEmpty(promotion.getTip())) {
                // 没有 Tips 信息不显示
                promotionContainer.findViewById(R.id.ll_item_promotion_tip).setVisibility(View.GONE);
            } else {
                // 显示 Tips
                promotionContainer.findViewById(R.id.ll_item_promotion_tip).setVisibility(View.VISIBLE);
                TextView tvPromotionTip = promotionContainer.findViewById(R.id.tv_item_promotion_tip);
                tvPromotionTip.setText(promotion.getTip());

                // 需要时加上链接跳转到促销活动的列表
                CartHelper.bindTipLink(act, promotionContainer, promotion);
            }
        } else {
            // 已满足条件，隐藏Tip
            promotionContainer.findViewById(R.id.ll_item_promotion_tip).setVisibility(View.GONE);

            // 显示在Label上的提示
            TextView tvPromotionLabelGot = promotionContainer.findViewById(R.id.tv_item_promotion_label_got);

            // 设置赠品清单
            List<CartGiftItemModel> selectedGifts = CartHelper.filterSelectedGifts(promotion.getGiftItems());
            // promotion.getGiftItems() must be non-null for filterSelectedGifts. Only selected
            // gifts decide between the gift list and the got label.
            if (EmptyUtils2.isNotEmpty(selectedGifts)) {
                // 有礼物,显示Actions的内容
                promotionContainer.findViewById(R.id.layout_gifts_list).setVisibility(View.VISIBLE);
                tvPromotionLabelGot.setVisibility(View.GONE);

                // Show Gifts
                CartHelper.bindGiftList(promotionContainer, selectedGifts);

                // 显示更改的链接
                TextView tvPromotionGotChange = promotionContainer.findViewById(R.id.tv_item_promotion_got_change);
                // Receive-type promotions colour the change link with colorPrimary, and others
                // with colorBlue.
                if (promotion.isReceiveType()) {
                    tvPromotionGotChange.setTextColor(ResourceUtils.getColorRes(R.color.colorPrimary));
                } else {
                    tvPromotionGotChange.setTextColor(ResourceUtils.getColorRes(R.color.colorBlue));
                }
                // The tag carries the promotion so that getEnjoyListener can tell which promotion
                // was clicked. In the no-gift branch the same listener and tag go on the got label
                // instead.
                tvPromotionGotChange.setTag(promotion);
                tvPromotionGotChange.setOnClickListener(getEnjoyListener);
            } else {
                // 无礼物
                promotionContainer.findViewById(R.id.layout_gifts_list).setVisibility(View.GONE);
                tvPromotionLabelGot.setVisibility(View.VISIBLE);

                // 显示已经满况
                if (promotion.isReceiveType()) {
                    // A receive-type promotion shows promotion_got on the red got background. Any
                    // other shows promotion_go_on on the yellow background.
                    tvPromotionLabelGot.setText(ResourceUtils.getStringRes(R.string.promotion_got));
                    tvPromotionLabelGot.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_tv_promotion_got_red));
                } else {
                    tvPromotionLabelGot.setText(ResourceUtils.getStringRes(R.string.promotion_go_on));
                    tvPromotionLabelGot.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_tv_promotion_yellow));
                }

                // 显示"去满足"的链接
                tvPromotionLabelGot.setTag(promotion);
                tvPromotionLabelGot.setOnClickListener(getEnjoyListener);
            }
        }
    }

    /**
     * 过滤出选中的商品
     *
     * @param cartItemList 商品列表
     * @return 选中的商品
     */
    public static List<CartItemModel> filterSelectedItems(List<CartItemModel> cartItemList) {
        // cartItemList must not be null, and the selected items keep their original order.
        List<CartItemModel> selectedItems = new ArrayList<>();
        for (CartItemModel itemModel : cartItemList) {
            if (itemModel.getSelected()) {
                selectedItems.add(itemModel);
            }
        }
        return selectedItems;
    }

    /**
     * 显示礼物列表
     *
     * @param promotionContainer 容器(促销item view)
     * @param selectedGifts      礼物列表
     */
    private static void bindGiftList(View promotionContainer, List<CartGiftItemModel> selectedGifts) {
        // Each call sets a new layout manager and adapter, replacing whatever the RecyclerView
        // held before. Nested scrolling is turned off so the gift list does not scroll separately
        // from its parent.
        RecyclerView rvGifts = promotionContainer.findViewById(R.id.rv_gifts);
        rvGifts.setLayoutManager(new LinearLayoutManager(promotionContainer.getContext()));
        rvGifts.setNestedScrollingEnabled(false);
        CartGiftAdapter adapter = new CartGiftAdapter(selectedGifts);
        rvGifts.setAdapter(adapter);
    }

    private static void bindTipLink(
            final Activity act,
            final View promotionContainer,
            final CartPromotionModel promotion) {
        // Only promotions flagged isAddLinkToTips get a visible link, and for the rest the link
        // view is hidden.
        if (promotion.isAddLinkToTips()) {
            promotionContainer.findViewById(R.id.tv_item_promotion_tip_link).setVisibility(View.VISIBLE);
            promotionContainer.findViewById(R.id.tv_item_promotion_tip_link).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The click is reported to VdsAgent before ReachPromotionActivity opens with
                    // the promotion's id and name.
                    VdsAgent.onClick(this, v);
                    ReachPromotionActivity.start(act, promotion.getId(), promotion.getName());
                }
            });
        } else {
            promotionContainer.findViewById(R.id.tv_item_promotion_tip_link).setVisibility(View.GONE);
        }
    }

    /**
     * 显示促销label，根据样式序号改变label style
     *
     * @param promotionContainer    容器(促销item view)
     * @param promotionLabelIdx     促销label样式
     * @param promotionBrief        促销信息
     */
    private static void bindPromotionLabel(View promotionContainer, int promotionLabelIdx,
                                           CartPromotionModel promotionBrief) {
        TextView tvPromotionLabel = promotionContainer.findViewById(R.id.tv_item_promotion_label);
        // Indices 0 and 1 share a style. Index 2 differs only for non-receive promotions, which
        // use the gift label on the full blue background. Index 3 clears the text and shows only
        // the background icon. Any other index leaves the label unchanged.
        switch (promotionLabelIdx) {
            case 0:
            case 1:
                if (promotionBrief.isReceiveType()) {
                    tvPromotionLabel.setText(ResourceUtils.getStringRes(R.string.promotion_label_reduction));
                    tvPromotionLabel.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_tv_promotion_red));
                } else {
                    tvPromotionLabel.setText(ResourceUtils.getStringRes(R.string.promotion_label));
                    tvPromotionLabel.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_tv_promotion_blue));
                }
                break;
            case 2:
                if (promotionBrief.isReceiveType()) {
                    tvPromotionLabel.setText(ResourceUtils.getStringRes(R.string.promotion_label_reduction));
                    tvPromotionLabel.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_tv_promotion_red));
                } else {
                    tvPromotionLabel.setText(ResourceUtils.getStringRes(R.string.promotion_label_gift));
                    tvPromotionLabel.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_tv_promotion_blue_full));
                }
                break;
            case 3:
                // Only Icon
                tvPromotionLabel.setText("");
                BitmapUtils.setBackgroundCompat(tvPromotionLabel, ResourceUtils.getDrawableRes(R.drawable.ic_cart_promotion_bkg));
                break;
        }
    }

    /**
     * 过滤不合法的赠品
     *
     * @param gifts 所有赠品
     * @return 过滤后的赠品
     */
    public static List<CartGiftItemModel> filterInStockGifts(List<CartGiftItemModel> gifts) {
        List<CartGiftItemModel> inStockGifts = new ArrayList<>();
        // qty is a fixed threshold of 0, so gifts with a quantity of 0 or less are dropped. gifts
        // must not be null.
        int qty = 0;
        for (CartGiftItemModel gift : gifts) {
            // 只选择数量 >0 的赠品
            if (gift.getQty() > qty) {
                inStockGifts.add(gift);
            }
        }
        return inStockGifts;
    }

    /**
     * 根据Id字符串，获取赠品信息
     *
     * @param gifts     目标赠品列表
     * @param giftIdStr 赠品ID
     * @return 赠品信息
     */
    public static CartGiftItemModel findGiftById(List<CartGiftItemModel> gifts, String giftIdStr) {
        // An empty id string returns null before any parsing.
        if (EmptyUtils2.isEmpty(giftIdStr)) {
            return null;
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric id, so giftIdStr must
        // hold digits only. gifts must not be null.
        final int giftId = Integer.parseInt(giftIdStr);
        for (CartGiftItemModel gift : gifts) {
            if (gift.getId() == giftId) {
                return gift;
            }
        }
        return null;
    }
}
