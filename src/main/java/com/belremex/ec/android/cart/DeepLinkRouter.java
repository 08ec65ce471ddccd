/*
 * Turns app-scheme links into screen launches, and runs the shared buy-button flow for a product.
 * navigate strips the scheme prefix, splits the rest on slashes and switches on the first segment.
 * Later segments carry an id, a quantity or a search key, which go straight to the target screen's
 * starter. Any route that matches no case falls back to the main screen. buyItem uses the item's
 * flags to choose a restock notice, one of three direct checkout screens or a one-unit cart add,
 * then records a matching analytics click. Neither method keeps state of its own.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccBillActivity;
import com.belremex.ec.android.activity.AccLoginActivity;
import com.belremex.ec.android.activity.AccWalletActivity;
import com.belremex.ec.android.activity.BuyMemberCardActivity;
import com.belremex.ec.android.activity.CardLadingDetailActivity;
import com.belremex.ec.android.activity.CardPackageActivity;
import com.belremex.ec.android.activity.CardStoredListInvalidActivity;
import com.belremex.ec.android.activity.CategoryActivity;
import com.belremex.ec.android.activity.CheckoutCycleBuyActivity;
import com.belremex.ec.android.activity.CheckoutPreSaleActivity;
import com.belremex.ec.android.activity.CheckoutProductCardActivity;
import com.belremex.ec.android.activity.ClubDetailActivity;
import com.belremex.ec.android.activity.ClubListsActivity;
import com.belremex.ec.android.activity.ColumnDetailActivity;
import com.belremex.ec.android.activity.ColumnListsActivity;
import com.belremex.ec.android.activity.ColumnMasterActivity;
import com.belremex.ec.android.activity.InviteActivity;
import com.belremex.ec.android.activity.InviteSuccessActivity;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.ItemListsActivity;
import com.belremex.ec.android.activity.ItemsRecommendActivity;
import com.belremex.ec.android.activity.MainActivity;
import com.belremex.ec.android.activity.OrderCommentActivity;
import com.belremex.ec.android.activity.OrderDetailNormalActivity;
import com.belremex.ec.android.activity.OrderListActivity;
import com.belremex.ec.android.activity.PayAnnualFeeMemberActivity;
import com.belremex.ec.android.activity.PayBalanceCardActivity;
import com.belremex.ec.android.activity.PayBuyCardActivity;
import com.belremex.ec.android.activity.PromotionActivity;
import com.belremex.ec.android.activity.ReachPromotionActivity;
import com.belremex.ec.android.activity.RecipeDetailActivity;
import com.belremex.ec.android.activity.RecipeListsActivity;
import com.belremex.ec.android.activity.SearchActivity;
import com.belremex.ec.android.activity.SearchItemActivity;
import com.belremex.ec.android.activity.SearchRecipeActivity;
import com.belremex.ec.android.activity.ShoppingCartActivity;
import com.belremex.ec.android.activity.TagItemListActivity;
import com.belremex.ec.android.activity.TopHotSaleListActivity;
import com.belremex.ec.android.activity.TopPushItemActivity;
import com.belremex.ec.android.activity.TopPushRecipeActivity;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.dialog.ToastHelper;

/**
 * 用来处理 belremex://app/ 开头的url
 */
public class DeepLinkRouter {

    /**
     * Parsing is strict. A route that needs a segment throws ArrayIndexOutOfBoundsException when
     * the segment is absent, and NumberFormatException when a numeric segment is not an integer.
     * Neither is caught here, so the caller sees the failure and no screen opens. A null url
     * throws NullPointerException at the first replace.
     */
    public static void navigate(Context context, String url) {
        // replace removes the prefix wherever it occurs, not only at the start. A url without the
        // prefix is split as it stands, so for a full url of another scheme params[0] holds that
        // scheme text with its colon and the default branch runs.
        url = url.replace("belremex://app/", "");
        String[] params = url.split("/");
        Context from = context;
        // Matching is exact and case-sensitive on the whole first segment.
        switch (params[0]) {
            case "recommend":
                ActivityNavigator.startActivity(from,
                        new Intent(from, ItemsRecommendActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case "items":
                ItemDetailActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "item_ltop":
                TopPushItemActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "promotions_ltop":
                ActivityNavigator.startActivity(from,
                        new Intent(from, PromotionActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case "hot_items_ltop":
                TopHotSaleListActivity.start(from);
                break;
            case "item_search":
                // The key is the raw segment with no percent-decoding here, and anything after a
                // further slash is not included.
                SearchActivity.start(from, params[1]);
                break;
            case "item_tag":
                TagItemListActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "item_category":
                ItemListsActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "catelog":
                ActivityNavigator.startActivity(from,
                        new Intent(from, CategoryActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case "selling_cards":
                ActivityNavigator.startActivity(from,
                        new Intent(from, BuyMemberCardActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case "buy_card":
                ActivityNavigator.startActivity(from,
                        new Intent(from, PayBuyCardActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
                break;
            case "my_invite":
                ActivityNavigator.startActivity(from,
                        new Intent(from, InviteActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
                break;
            case "invite_history":
                ActivityNavigator.startActivity(from,
                        new Intent(from, InviteSuccessActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
                break;
            case "my_coupon":
                // my_coupon and product_card open the same card package screen, passing 0 and 1
                // respectively to its launcher.
                CardPackageActivity.launch(from, 0);
                break;
            case "write_comment":
                OrderCommentActivity.launch(from, Integer.parseInt(params[1]), 2);
                break;
            case "order":
                OrderDetailNormalActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "cart":
                ShoppingCartActivity.start(from);
                break;
            case "recipes":
                RecipeDetailActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "column_chapter":
                ColumnDetailActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "chapter_list":
                ActivityNavigator.startActivity(from,
                        new Intent(from, ColumnListsActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case "recipe_list":
                ActivityNavigator.startActivity(from,
                        new Intent(from, RecipeListsActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case "column":
                ColumnMasterActivity.start(from, Integer.parseInt(params[1]), -1);
                break;
            case "club":
                ActivityNavigator.startActivity(from,
                        new Intent(from, ClubListsActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
            case "club_event":
                ClubDetailActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "product_card":
                CardPackageActivity.launch(from, 1);
                break;
            case "product_card_invalid":
                ActivityNavigator.startActivity(from,
                        new Intent(from, CardStoredListInvalidActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
                break;
            case "product_card_detail":
                CardLadingDetailActivity.launch(from, Integer.parseInt(params[1]));
                break;
            case "im":
                // The consult screen gets a fixed label string, not anything taken from the link.
                ConsultHelper.openConsult(from, "App\u5ba2\u670d\u4e2d\u5fc3");
                break;
            case "my_bill":
                ActivityNavigator.startActivity(from,
                        new Intent(from, AccBillActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
                break;
            case "add_cart":
                /**
                 *
                 * 自动买买策略
                 * /add_cart/item_id/qty
                 * belremex://app/add_cart/{id}/{qty}
                 *
                 */
                CartReqModel cartReqModel = CartReqModel.getDefaultInstance();
                cartReqModel.addCartReqItemModel(CartReqItemModel.getDefaultInstance(
                        Integer.parseInt(params[1]), Integer.parseInt(params[2]), CartReqItemModel.CART_REQ_TYPE_ITEM));
                // Uses the two-argument addToCart with a null context and no callback, so no cart
                // result reaches navigate's caller.
                CartManager.addToCart(null, cartReqModel);
                break;
            case "presale_checkout":
                /**
                 *
                 * 自动点击预售策略
                 * /presale_checkout/item_id
                 * belremex://app/presale_checkout/{id}
                 *
                 */
                CheckoutPreSaleActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "cycle_buy_checkout":
                /**
                 *
                 * 自动点击循环购策略
                 * /cycle_buy_checkout/item_id
                 * belremex://app/cycle_buy_checkout/{id}
                 *
                 */
                CheckoutCycleBuyActivity.start(from, Integer.parseInt(params[1]));
                break;
            case "product_card_checkout":
                /**
                 *
                 * 自动点击次卡购
                 * /product_card_checkout/item_id/
                 * belremex://app/product_card_checkout/{id}
                 *
                 */
                CheckoutProductCardActivity.launch(from, Integer.parseInt(params[1]));
                break;
            case "items_search_result":
                /**
                 * 商品搜索结果
                 * belremex://app/items_search_result/{key}
                 */
                SearchItemActivity.start(from, params[1]);
                break;
            case "recipes_search_result":
                /**
                 * 密房搜索结果
                 * belremex://app/recipes_search_result/{key}
                 */
                SearchRecipeActivity.start(from, params[1]);
                break;
            case "recipe_ltop":
                TopPushRecipeActivity.start(from, Integer.parseInt(params[1]));
                break;

            // The # part is not split off, so each orders#... value must match params[0] exactly.
            // A plain orders link, or one with any other fragment, opens the main screen. The
            // values 0 to 3 go to the order list starter, one per fragment.
            case "orders#all":
                OrderListActivity.start(from, 0);
                break;
            case "orders#waitpay":
                OrderListActivity.start(from, 1);
                break;
            case "orders#waitreceive":
                OrderListActivity.start(from, 2);
                break;
            case "orders#waitrank":
                OrderListActivity.start(from, 3);
                break;
            case "my_wallet":
                AccWalletActivity.start(from);
                break;
            case "register":
                AccLoginActivity.start(from, 1127);
                break;
            case "balance_card_recharge_v2":
                PayBalanceCardActivity.start(from);
                break;
            case "promotion":
                // Only the id comes from the link; an empty string is passed as the third
                // argument.
                ReachPromotionActivity.start(from, Integer.parseInt(params[1]), "");
                break;
            case "annual_member_recharge":
                PayAnnualFeeMemberActivity.start(from);
                break;
            default:
                // Any route not listed above, including an empty one, lands here and opens the
                // main screen instead of throwing.
                ActivityNavigator.startActivity(from,
                        new Intent(from, MainActivity.class),
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                break;
        }
    }


    /**
     * flag reaches only the analytics calls, and cartCallback only the plain cart-add path, so the
     * three checkout screens never invoke the callback. A null item is ignored.
     */
    public static void buyItem(Activity activity, String flag, ItemBaseModel item, CartManager.CartCallback cartCallback) {
        if (null == item) return;
        // Restock items stop here with a notice: no checkout, no cart change and no analytics
        // event.
        if (item.getIsSupplyFor()) { //补货
            ToastHelper.showSuccess(ResourceUtils.getStringRes(R.string.label_supply_tips));
        } else if (item.getShippingDate() != null) { //其他购买
            // Reached only when the item has a shipping date; with none, the method does nothing.
            // The flags are tested in a fixed order, so an item marked both product card and
            // presale opens the product card checkout.
            if (item.getIsProductCard()) {
                CheckoutProductCardActivity.launch(activity, item.getId());
            } else if (item.getIsPresale()) {
                CheckoutPreSaleActivity.start(activity, item.getId());
            } else if (item.getIsCycleBuy()) {
                CheckoutCycleBuyActivity.start(activity, item.getId());
            } else {
                // The fallback adds exactly one unit as a plain item request and reports the
                // outcome through cartCallback.
                CartReqModel cartReqModel = CartReqModel.getDefaultInstance();
                cartReqModel.addCartReqItemModel(CartReqItemModel.getDefaultInstance(item.getId(), 1, CartReqItemModel.CART_REQ_TYPE_ITEM));
                CartManager.addToCart(activity, cartReqModel, cartCallback);
            }
            // Mirrors the branch above: any of the three checkout types logs a reserve click, and
            // everything else logs an add-to-cart click. It runs right after the launch or cart
            // request is issued and does not look at the cart result.
            if (item.getIsProductCard() || item.getIsPresale() || item.getIsCycleBuy()) {
                AnalyticsTracker.trackReserveClick(flag, item.getSn(), item.getName(), item.getSaleType(), item.getSaleTypeDesc());
            } else {
                // 统计加入购物车点击
                AnalyticsTracker.trackAddToCartClick(flag, item.getSn(), item.getName());
            }
        }
    }

}
