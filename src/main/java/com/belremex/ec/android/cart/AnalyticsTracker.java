/*
 * Static helpers that feed the GrowingIO analytics SDK. The set...PageVariables methods attach
 * key/value variables to one Activity or Fragment through the GrowingIO instance the caller passes
 * in. The track... methods build a JSONObject of event fields and send a named custom event
 * through GrowingIO.getInstance(). setUserVariables syncs the user id and app-wide variables from
 * the cached member record instead. No state is kept between calls, so any method can run in any
 * order; a JSONException from a put is caught and printed, which drops only that one event.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.collection.GrowingIO;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.order.OrderItemModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

  /**
   * Sends the column id as its decimal string, e.g. 12 becomes "12"; the item, recipe, category
   * and club setters convert their ids the same way.
   */
  public static void setColumnPageVariables(Activity activity, GrowingIO growingIO, int columnId, String columnName) {
    growingIO.setPageVariable(activity, "column_id", String.valueOf(columnId));
    growingIO.setPageVariable(activity, "column_name", columnName);
  }

  public static void setItemPageVariables(Activity activity, GrowingIO growingIO, int itemId, String itemName, int saleType) {
    growingIO.setPageVariable(activity, "erp_id", String.valueOf(itemId));
    growingIO.setPageVariable(activity, "item_name", itemName);
    growingIO.setPageVariable(activity, "sale_type", String.valueOf(saleType));
  }

  public static void setTagPageVariables(Activity activity, GrowingIO growingIO, int tagId, String tagName) {
    // Unlike most page-variable setters, this passes the int itself to setPageVariable rather than
    // its string form, and setTopPageVariables does the same for top_id; both use the generic key
    // "name" for the label.
    growingIO.setPageVariable(activity, "tag_id", tagId);
    growingIO.setPageVariable(activity, "name", tagName);
  }

  public static void setTopPageVariables(Activity activity, GrowingIO growingIO, int topId, String topName) {
    growingIO.setPageVariable(activity, "top_id", topId);
    growingIO.setPageVariable(activity, "name", topName);
  }

  public static void setRecipePageVariables(Activity activity, GrowingIO growingIO, int recipeId, String recipeName) {
    growingIO.setPageVariable(activity, "recipe_id", String.valueOf(recipeId));
    growingIO.setPageVariable(activity, "recipe_name", recipeName);
  }

  /**
   * Takes a Fragment instead of an Activity, so the variables are bound to that fragment's page.
   */
  public static void setCategoryPageVariables(Fragment fragment, GrowingIO growingIO, int cateId, String cateName) {
    growingIO.setPageVariable(fragment, "cate_id", String.valueOf(cateId));
    growingIO.setPageVariable(fragment, "cate_name", cateName);
  }

  public static void setSearchPageVariables(Activity activity, GrowingIO growingIO, String keyword) {
    growingIO.setPageVariable(activity, "keyword", keyword);
  }

  public static void setClubPageVariables(Activity activity, GrowingIO growingIO, int clubId, String clubName) {
    growingIO.setPageVariable(activity, "club_id", String.valueOf(clubId));
    growingIO.setPageVariable(activity, "club_name", clubName);
  }

  /**
   * The splash, home banner, home shortcut and category banner trackers share one shape: a single
   * "title" field holding the clicked entry's name, and only the event name differs.
   */
  public static void trackSplashScreenClick(String name) {
    try {
      JSONObject args = new JSONObject();
      args.put("title", name);
      GrowingIO.getInstance().track("t_splash_screen_click", args);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void trackHomeBannerClick(String name) {
    try {
      JSONObject args = new JSONObject();
      args.put("title", name);
      GrowingIO.getInstance().track("t_home_banner_click", args);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void trackHomeShortcutClick(String name) {
    try {
      JSONObject args = new JSONObject();
      args.put("title", name);
      GrowingIO.getInstance().track("t_home_shortcut_click", args);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void trackCateBannerClick(String name) {
    try {
      JSONObject args = new JSONObject();
      args.put("title", name);
      GrowingIO.getInstance().track("t_cate_banner_click", args);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the originating page plus product code and name; trackArrivalNoticeClick and
   * trackCancelArrivalNoticeClick send the same three fields under their own event names.
   */
  public static void trackAddToCartClick(String pageName, String itemSn, String itemName) {
    try {
      JSONObject args = new JSONObject();
      args.put("page", pageName);
      args.put("product_code", itemSn);
      args.put("product_name", itemName);
      GrowingIO.getInstance().track("t_add_to_cart_click", args);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds the numeric sale type and its description to the add-to-cart fields, so both the code and
   * a readable label reach the event.
   */
  public static void trackReserveClick(String pageName, String itemSn, String itemName, int saleType, String saleTypeDesc) {
    try {
      JSONObject args = new JSONObject();
      args.put("page", pageName);
      args.put("product_code", itemSn);
      args.put("product_name", itemName);
      args.put("sale_type", saleType);
      args.put("sale_type_desc", saleTypeDesc);
      GrowingIO.getInstance().track("t_reserve_click", args);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void trackOpenSelectGift(int promoId, String promoDesc, int promoType, String promoTypeDesc) {
    try {
      JSONObject args = new JSONObject();
      args.put("promo_id", promoId);
      args.put("promo_name", promoDesc);
      args.put("promo_type", promoType);
      args.put("promo_type_desc", promoTypeDesc);
      GrowingIO.getInstance().track("t_open_select_gift", args);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * An empty gift list sends nothing. Otherwise only the first selected gift's code, name and gift
   * price go out with the promotion fields, so with three gifts chosen the event describes just
   * the one at index 0.
   */
  public static void trackSelectGift(int promoId, String promoDesc, int promoType, String promoTypeDesc,
                                     List<CartGiftItemModel> selectedGifts) {
    if (EmptyUtils2.isEmpty(selectedGifts)) {
      return;
    }
    try {
      JSONObject args = new JSONObject();
      args.put("promo_id", promoId);
      args.put("promo_name", promoDesc);
      args.put("promo_type", promoType);
      args.put("promo_type_desc", promoTypeDesc);
      CartGiftItemModel gift = selectedGifts.get(0);
      args.put("product_code", gift.getSn());
      args.put("product_name", gift.getName());
      args.put("gift_price", gift.getGiftPrice());
      GrowingIO.getInstance().track("t_select_select_gift", args);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the member cached under "member_data_key". When one is present its sn becomes the user
   * id and city_code, is_member ("1" or "0"), shop_id and shop_name are filled; when absent the
   * user id is cleared and the same four variables are set to empty strings, overwriting values
   * from an earlier member. The variables only change when this runs again.
   */
  public static void setUserVariables() {
    MemberModel memberModel = (MemberModel) DiskCache.openDefault().getObject("member_data_key");
    GrowingIO growingIO = GrowingIO.getInstance();
    if (EmptyUtils2.isNotEmpty(memberModel)) {
      GrowingIO.getInstance().setUserId(String.valueOf(memberModel.getSn()));
      growingIO.setAppVariable("city_code", CityConfig.getCurrentCityCode());
      growingIO.setAppVariable("is_member", memberModel.isMember() ? "1" : "0");
      growingIO.setAppVariable("shop_id", String.valueOf(memberModel.getShopId()));
      growingIO.setAppVariable("shop_name", String.valueOf(memberModel.getShopName()));
    } else {
      GrowingIO.getInstance().clearUserId();
      growingIO.setAppVariable("city_code", "");
      growingIO.setAppVariable("is_member", "");
      growingIO.setAppVariable("shop_id", "");
      growingIO.setAppVariable("shop_name", "");
    }
  }

  /**
   * Builds one JSON object per order line with code, name and quantity, collected into a
   * "products" array next to the order code. A null list throws NullPointerException, which the
   * JSONException handler does not catch.
   */
  public static void trackOrderDetailAddToCart(String orderCode, List<OrderItemModel> items) {
    try {
      JSONArray itemsArray = new JSONArray();
      for (OrderItemModel item : items) {
        JSONObject json = new JSONObject();
        json.put("product_code", item.getSn());
        json.put("product_name", item.getItemName());
        json.put("count", item.getQty());
        itemsArray.put(json);
      }
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("order_code", orderCode);
      jsonObject.put("products", itemsArray);
      GrowingIO.getInstance().track("t_order_detail_add_to_cart_click", jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * The value sent as product_available_percent is a ratio of the count from
   * CartHelper.countShippingDated(cartItems) to cartItems.size(), e.g. 3 and 4 give 0.75, not 75.
   * The "products" array lists menuItems, not cartItems, with code and name only.
   */
  public static void trackMenuBatchAddToCart(int menuId, String menuDesc, List<CartItemModel> cartItems,
                                             List<CartItemModel> menuItems) {
    try {
      // The 1.0d factor makes the division floating-point. With an empty cartItems the divisor is
      // zero, giving NaN or Infinity, which JSONObject.put rejects with JSONException, so the
      // event is skipped.
      double cartTotal = CartHelper.countShippingDated(cartItems) * 1.0d / cartItems.size();
      JSONArray itemsArray = new JSONArray();
      for (CartItemModel item : menuItems) {
        JSONObject json = new JSONObject();
        json.put("product_code", item.getSn());
        json.put("product_name", item.getName());
        itemsArray.put(json);
      }
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("menu_id", menuId);
      jsonObject.put("menu_name", menuDesc);
      jsonObject.put("product_available_percent", cartTotal);
      jsonObject.put("products", itemsArray);
      GrowingIO.getInstance().track("t_menu_batch_add_to_cart_click", jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the event with an empty property object; nothing here can throw JSONException, so there
   * is no try block, as in trackSubmitOrder.
   */
  public static void trackUseRecommendSelfPickupSite() {
    JSONObject jsonObject = new JSONObject();
    GrowingIO.getInstance().track("t_use_recommend_self_pickup_site", jsonObject);
  }

  public static void trackChangeShippingTime(String dateTimeDesc) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("shipping_time", dateTimeDesc);
      GrowingIO.getInstance().track("t_change_shipping_time", jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void trackSubmitOrder() {
    JSONObject jsonObject = new JSONObject();
    GrowingIO.getInstance().track("t_submit_order", jsonObject);
  }

  public static void trackArrivalNoticeClick(String pageName, String itemSn, String itemName) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("page", pageName);
      jsonObject.put("product_code", itemSn);
      jsonObject.put("product_name", itemName);
      GrowingIO.getInstance().track("t_arrival_notice_click", jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void trackCancelArrivalNoticeClick(String pageName, String itemSn, String itemName) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("page", pageName);
      jsonObject.put("product_code", itemSn);
      jsonObject.put("product_name", itemName);
      GrowingIO.getInstance().track("t_cancel_arrival_notice_click", jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
