/*
 * Runs the arrival-notice ("Q4s notice") toggle on item views and derives shipping icons, labels,
 * colours and price text from an ItemBaseModel. A click on a bound layout reads the
 * "arrival_notice_card_tip_flags" preference. While it is false, the click fetches a card tip
 * whose popup calls addArrivalNotice or removeArrivalNotice on dismiss; otherwise it calls them at
 * once. Both read the model in the layout's tag and send a set or cancel request chosen by its
 * notice type. On success they write the returned type and title back into that model, so the next
 * click goes the other way.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemQ4sNoticeReqModel;
import com.belremex.ec.android.model.item.ItemQ4sNoticeSetResultModel;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.SpUtils;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;

import java.util.Locale;

public class ArrivalNoticeHelper {

  /**
   * Shows the default loading dialog, then requests card tip 7. ArrivalNoticeRemoveCallback pops
   * the tip and calls removeArrivalNotice when it is dismissed, so the toggle only runs after the
   * user closes the tip.
   */
  private static void showCardTipForRemoveNotice(Activity activity, String pageName, LinearLayout arrivalNoticeLayout) {
    LoadingDialog.showDefaultLoading();
    ApiUrls.createDefaultApiService().cardTip(7).enqueue(new ArrivalNoticeRemoveCallback(activity, pageName, arrivalNoticeLayout));
  }

  /**
   * 订阅到货通知的card.
   */
  private static void showCardTipForAddNotice(Activity activity, String pageName, LinearLayout arrivalNoticeLayout) {
    // Same request as showCardTipForRemoveNotice, but the dismiss path goes through
    // ArrivalNoticeAddCallback to addArrivalNotice, which animates the icon while its request
    // runs.
    LoadingDialog.showDefaultLoading();
    ApiUrls.createDefaultApiService().cardTip(7).enqueue(new ArrivalNoticeAddCallback(activity, pageName, arrivalNoticeLayout));
  }

  /**
   * Checks product card, then presale, then cycle buy, so an item flagged both presale and cycle
   * buy gets the presale icon. The -1 result means no icon and is not a drawable id, so callers
   * must test for it before using the value.
   */
  public static int getShippingIconRes(ItemBaseModel itemModel) {
    if (itemModel.getIsProductCard()) {
      return R.drawable.ic_shipping_type_presell;
    } else if (itemModel.getIsPresale()) {
      return R.drawable.ic_shipping_type_presale;
    } else if (itemModel.getIsCycleBuy()) {
      return R.drawable.ic_shipping_type_cycle_buy;
    } else {
      return -1;
    }
  }

  /**
   * Only wraps the description in a format string when a shipping date exists and one of the three
   * sale flags is set, with the same priority as getShippingIconRes; in every other case the raw
   * shipping description is returned.
   */
  public static String getShippingDisplayText(ItemBaseModel itemModel) {
    if (itemModel.getShippingDate() != null) {
      if (itemModel.getIsProductCard()) {
        return String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.item_product_card_format), itemModel.getShippingDescription());
      } else if (itemModel.getIsPresale()) {
        return String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.item_presale_format), itemModel.getShippingDescription());
      } else if (itemModel.getIsCycleBuy()) {
        return String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.item_cycle_buy_format), itemModel.getShippingDescription());
      } else {
        return itemModel.getShippingDescription();
      }
    } else {
      return itemModel.getShippingDescription();
    }
  }

  /**
   * A supply-for item gets its label before the shipping date is checked, so it wins even without
   * a date. Otherwise the order matches getShippingDisplayText, but this returns the short flag
   * name instead of a formatted sentence.
   */
  public static String getShippingLabel(ItemBaseModel itemModel) {
    if (itemModel.getIsSupplyFor()) {
      return ResourceUtils.getStringRes(R.string.mark_recommend_goods_for);
    }
    if (itemModel.getShippingDate() != null) {
      if (itemModel.getIsProductCard()) {
        return ResourceUtils.getStringRes(R.string.product_card);
      }
      if (itemModel.getIsPresale()) {
        return ResourceUtils.getStringRes(R.string.presale);
      }
      if (itemModel.getIsCycleBuy()) {
        return ResourceUtils.getStringRes(R.string.cycle_buy);
      }
      return itemModel.getShippingDescription();
    } else {
      return itemModel.getShippingDescription();
    }
  }

  /**
   * Called after the model has taken the type from the server response, so type 1 shows the
   * subscribed message and type 0 the cancelled one; any other value, including the fallback 2,
   * shows no toast.
   */
  private static void showArrivalNoticeToast(ItemBaseModel item) {
    if (ParseUtils.intValueOrDefault(item.getQ4sNoticeType(), 2) == 1) {
      ToastHelper.showToast(ResourceUtils.getStringRes(R.string.arrival_notice_add_succ), R.drawable.ic_toast_question);
    } else if (ParseUtils.intValueOrDefault(item.getQ4sNoticeType(), 2) == 0) {
      ToastHelper.showToast(ResourceUtils.getStringRes(R.string.arrival_notice_remove_succ), R.drawable.ic_toast_smile);
    }
  }

  public static void bindArrivalNoticeButton(Activity activity, String pageName, LinearLayout arrivalNoticeLayout, ItemBaseModel item) {
    TextView arrivalNoticeButton = (TextView) arrivalNoticeLayout.findViewById(R.id.text_view_right_hint);
    if (item.isShowArrivalNoticeButton()) {
      arrivalNoticeLayout.setVisibility(View.VISIBLE);
      // The item is stored as the layout's tag because addArrivalNotice and removeArrivalNotice
      // read it from there at click time. The listener does not capture the item, so re-binding
      // the layout with a new item changes what the next click acts on.
      arrivalNoticeLayout.setTag(item);
      arrivalNoticeLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          // The preference defaults to false, so until true is stored every click shows the card
          // tip first; the cast needs the stored value to be a Boolean.
          boolean cardTipFlag = (boolean) SpUtils.getPref("arrival_notice_card_tip_flags", false);
          if (!cardTipFlag) {
            showCardTipForAddNotice(activity, pageName, arrivalNoticeLayout);
          } else {
            addArrivalNotice(pageName, arrivalNoticeLayout);
          }
        }
      });
      arrivalNoticeButton.setText(item.getQ4sNoticeButtonTitle());
    } else {
      arrivalNoticeLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Shows a loading message, picks cancel (request type 2) or set (request type 0) from the
   * current notice type, tracks the matching click event and sends the request; a type other than
   * 1 or 0 returns before any of that. On a true result the model takes the returned title and
   * type, a toast confirms, and the icon is redrawn from the new type. A false result shows a
   * retry error, and a null response changes nothing.
   */
  static void removeArrivalNotice(String pageName, LinearLayout arrivalNoticeLayout) {
    ItemBaseModel item = (ItemBaseModel) arrivalNoticeLayout.getTag();
    ItemQ4sNoticeReqModel reqModel = null;
    // Toggles the notice: type 1 cancels it, type 0 sets it.
    if (ParseUtils.intValueOrDefault(item.getQ4sNoticeType(), 2) == 1) {
      LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.arrival_notice_cancelling));
      reqModel = new ItemQ4sNoticeReqModel(2, item.getId());
      AnalyticsTracker.trackCancelArrivalNoticeClick(pageName, item.getSn(), item.getName());
    } else if (ParseUtils.intValueOrDefault(item.getQ4sNoticeType(), 2) == 0) {
      LoadingDialog.showLoadingWithMessage(ResourceUtils.getStringRes(R.string.arrival_notice_setting));
      reqModel = new ItemQ4sNoticeReqModel(0, item.getId());
      AnalyticsTracker.trackArrivalNoticeClick(pageName, item.getSn(), item.getName());
    } else {
      return;
    }
    ApiUrls.createSecondaryApiService().setQ4sNotice(reqModel).enqueue(new ApiCallback<ItemQ4sNoticeSetResultModel>() {
      @Override
      public void onSuccess(ItemQ4sNoticeSetResultModel response) {
        super.onSuccess(response);
        if (response != null) {
          if (response.isResult()) {
            item.setQ4sNoticeButtonTitle(response.getQ4sNoticeButtonTitle());
            item.setQ4sNoticeType(response.getQ4sNoticeType());
            showArrivalNoticeToast(item);
            ImageView arrivalNoticeIcon = (ImageView) arrivalNoticeLayout.findViewById(R.id.image_view_arrival_notice_icon);
            setArrivalNoticeIcon(arrivalNoticeIcon, item);
          } else {
            ToastHelper.showError(ResourceUtils.getStringRes(R.string.operation_fail_retry));
          }
        }
      }
    });
  }

  /**
   * Unlike removeArrivalNotice, this changes the view before the server answers: the button text
   * switches to an in-progress string and the icon's animation starts. Each overridden callback
   * path below stops the animation, hides the icon and puts a title back.
   */
  static void addArrivalNotice(String pageName, LinearLayout arrivalNoticeLayout) {
    ItemBaseModel item = (ItemBaseModel) arrivalNoticeLayout.getTag();
    ItemQ4sNoticeReqModel reqModel;

    final ImageView arrivalNoticeIcon = (ImageView) arrivalNoticeLayout.findViewById(R.id.image_view_arrival_notice_icon);
    final TextView arrivalNoticeButtonTextView = (TextView) arrivalNoticeLayout.findViewById(R.id.text_view_right_hint);
    // Toggles the notice: type 1 cancels it, type 0 sets it.
    if (ParseUtils.intValueOrDefault(item.getQ4sNoticeType(), 2) == 1) {
      arrivalNoticeButtonTextView.setText(ResourceUtils.getStringRes(R.string.arrival_notice_cancel));
      reqModel = new ItemQ4sNoticeReqModel(2, item.getId());
      AnalyticsTracker.trackCancelArrivalNoticeClick(pageName, item.getSn(), item.getName());
    } else if (ParseUtils.intValueOrDefault(item.getQ4sNoticeType(), 2) == 0) {
      arrivalNoticeButtonTextView.setText(ResourceUtils.getStringRes(R.string.order_status_cancel_arrival_notice));
      reqModel = new ItemQ4sNoticeReqModel(0, item.getId());
      AnalyticsTracker.trackArrivalNoticeClick(pageName, item.getSn(), item.getName());
    } else {
      return;
    }
    arrivalNoticeIcon.setVisibility(View.VISIBLE);
    // The icon's background must be an AnimationDrawable, or this cast throws ClassCastException.
    final AnimationDrawable animation = (AnimationDrawable) arrivalNoticeIcon.getBackground();
    animation.start();
    ApiUrls.createSecondaryApiService().setQ4sNotice(reqModel).enqueue(new ApiCallback<ItemQ4sNoticeSetResultModel>() {
      @Override
      public void showToast(String message) {
        super.showToast(message);
        animation.stop();
        arrivalNoticeIcon.setVisibility(View.GONE);
        arrivalNoticeButtonTextView.setText(item.getQ4sNoticeButtonTitle());
      }

      @Override
      public void onSuccess(final ItemQ4sNoticeSetResultModel response) {
        super.onSuccess(response);
        if (response != null) {
          if (response.isResult()) {
            // This Handler binds to the looper of the thread running onSuccess and applies the
            // result 600 ms later, so the animation stays visible that long before the new title
            // and toast appear.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                item.setQ4sNoticeButtonTitle(response.getQ4sNoticeButtonTitle());
                item.setQ4sNoticeType(response.getQ4sNoticeType());
                arrivalNoticeButtonTextView.setText(response.getQ4sNoticeButtonTitle());
                showArrivalNoticeToast(item);
                animation.stop();
                arrivalNoticeIcon.setVisibility(View.GONE);
              }
            }, 600);
          } else {
            // Both failure branches restore the pre-request title from the unchanged model; only
            // this false-result branch also shows the retry error.
            ToastHelper.showError(ResourceUtils.getStringRes(R.string.operation_fail_retry));
            animation.stop();
            arrivalNoticeIcon.setVisibility(View.GONE);
            arrivalNoticeButtonTextView.setText(item.getQ4sNoticeButtonTitle());
          }
        } else {
          animation.stop();
          arrivalNoticeIcon.setVisibility(View.GONE);
          arrivalNoticeButtonTextView.setText(item.getQ4sNoticeButtonTitle());
        }
      }
    });
  }

  /**
   * Picks the added or not-added drawable from the notice type; any other type leaves the current
   * background untouched.
   */
  public static void setArrivalNoticeIcon(ImageView imageViewArrivalNoticeIcon, ItemBaseModel item) {
    if (ParseUtils.intValueOrDefault(item.getQ4sNoticeType(), 2) == 1) {
      BitmapUtils.setBackgroundCompat(imageViewArrivalNoticeIcon, ResourceUtils.getDrawableRes(R.drawable.ic_arrival_notice_have_add));
    } else if (ParseUtils.intValueOrDefault(item.getQ4sNoticeType(), 2) == 0) {
      BitmapUtils.setBackgroundCompat(imageViewArrivalNoticeIcon, ResourceUtils.getDrawableRes(R.drawable.ic_arrival_notice_not_add));
    }
  }

  /**
   * This does not set the layout's tag, yet removeArrivalNotice reads the item from it at click
   * time, so the caller must already have tagged the layout with the item.
   */
  public static void setArrivalNoticeClickListener(final Activity activity, final String pageName, final LinearLayout linearLayoutArrivalNotice, ItemBaseModel item) {
    linearLayoutArrivalNotice.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        boolean cardTipFlag = (boolean) SpUtils.getPref("arrival_notice_card_tip_flags", false);
        if (!cardTipFlag) {
          showCardTipForRemoveNotice(activity, pageName, linearLayoutArrivalNotice);
        } else {
          removeArrivalNotice(pageName, linearLayoutArrivalNotice);
        }
      }
    });
  }

  /**
   * Priority order: a supply-for item with shippingNotForReserve is plain. After that, with a
   * shipping date, the three sale flags are plain, shipping flag 2 or 3 is red, and flag 1 is red
   * only when shippingSpecVisible. Example: a dated ordinary item with flag 1 and the spec hidden
   * gets the default text colour. Without a date the colour is always the default.
   */
  public static int getShippingTextColor(ItemBaseModel item, boolean shippingSpecVisible, boolean shippingNotForReserve) {
    if (shippingNotForReserve && item.getIsSupplyFor()) {
      return ResourceUtils.getColorRes(R.color.default_text_color);
    } else if (item.getShippingDate() != null) {
      if (item.getIsProductCard() || item.getIsPresale() || item.getIsCycleBuy()) {
        return ResourceUtils.getColorRes(R.color.default_text_color);
      }
      if (ParseUtils.intValueOrDefault(item.getShippingFlag(), -1) == 2 ||
          ParseUtils.intValueOrDefault(item.getShippingFlag(), -1) == 3) {
        return ResourceUtils.getColorRes(R.color.default_red_color);
      }
      if (shippingSpecVisible && ParseUtils.intValueOrDefault(item.getShippingFlag(), -1) == 1) {
        return ResourceUtils.getColorRes(R.color.default_red_color);
      }
      return ResourceUtils.getColorRes(R.color.default_text_color);
    } else {
      return ResourceUtils.getColorRes(R.color.default_text_color);
    }
  }

  /**
   * Resets the layout to enabled with all three child views hidden, then one branch sets
   * background and visible child: supply-for, dated shipping, arrival notice, or a disabled
   * unavailable state.
   */
  public static void bindItemShippingView(Activity activity, String pageName, LinearLayout linearLayoutItemShippingView, ItemBaseModel item) {
    linearLayoutItemShippingView.setEnabled(true);
    // Any non-zero store id for the current mode selects the yellow truck; 0 gives the grey one.
    boolean rushStoreMode = RushStoreHelper.getStoreIdForMode() != 0;
    ImageView imageViewItemShipping = (ImageView) linearLayoutItemShippingView.findViewById(R.id.image_view_item_shipping);
    TextView textViewItemShipping = (TextView) linearLayoutItemShippingView.findViewById(R.id.text_view_item_shipping);
    ImageView imageViewArrivalNoticeIcon = (ImageView) linearLayoutItemShippingView.findViewById(R.id.image_view_arrival_notice_icon);
    // item shipping image.
    imageViewItemShipping.setImageResource(rushStoreMode ? R.drawable.ic_small_truck_yellow : R.drawable.ic_small_truck_gray);
    // 设置默认的样式.
    imageViewItemShipping.setVisibility(View.GONE);
    textViewItemShipping.setVisibility(View.GONE);
    imageViewArrivalNoticeIcon.setVisibility(View.GONE);

    if (item.getIsSupplyFor()) {
      BitmapUtils.setBackgroundCompat(linearLayoutItemShippingView, ResourceUtils.getDrawableRes(R.drawable.bg_button_disabled));
      textViewItemShipping.setText(ResourceUtils.getStringRes(R.string.supply_for));
      textViewItemShipping.setVisibility(View.VISIBLE);
    } else if (item.getShippingDate() != null) {
      if (item.getIsProductCard() || item.getIsPresale() || item.getIsCycleBuy()) {
        BitmapUtils.setBackgroundCompat(linearLayoutItemShippingView, ResourceUtils.getDrawableRes(R.drawable.bg_button_shipping_status_presell));
        textViewItemShipping.setText(ResourceUtils.getStringRes(R.string.item_product_card));
        textViewItemShipping.setVisibility(View.VISIBLE);
      } else {
        BitmapUtils.setBackgroundCompat(linearLayoutItemShippingView, ResourceUtils.getDrawableRes(R.drawable.bg_button_shipping));
        imageViewItemShipping.setVisibility(View.VISIBLE);
      }
    } else if (item.isShowArrivalNoticeButton()) {
      imageViewArrivalNoticeIcon.setVisibility(View.VISIBLE);
      BitmapUtils.setBackgroundCompat(linearLayoutItemShippingView, ResourceUtils.getDrawableRes(R.drawable.bg_button_shipping_status_out_of_stock));
      setArrivalNoticeIcon(imageViewArrivalNoticeIcon, item);
      setArrivalNoticeClickListener(activity, pageName, linearLayoutItemShippingView, item);
    } else {
      BitmapUtils.setBackgroundCompat(linearLayoutItemShippingView, ResourceUtils.getDrawableRes(R.drawable.bg_button_shipping));
      linearLayoutItemShippingView.setEnabled(false);
      textViewItemShipping.setText(ResourceUtils.getStringRes(R.string.item_item_status_disable));
      textViewItemShipping.setVisibility(View.VISIBLE);
    }
    // Runs after the branch above and overrides it for items with a button name that are not
    // supply-for: standard background, enabled only if the item can be added to the cart, truck
    // shown and text hidden. The arrival-notice icon and any click listener set earlier are left
    // as they were.
    if (EmptyUtils2.isNotEmpty(item.getShowButtonName()) && !item.getIsSupplyFor()) {
      BitmapUtils.setBackgroundCompat(linearLayoutItemShippingView, ResourceUtils.getDrawableRes(R.drawable.bg_button_shipping));
      linearLayoutItemShippingView.setEnabled(item.isCanAddToCart());
      textViewItemShipping.setVisibility(View.GONE);
      imageViewItemShipping.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Joins price, separator string and specification into one SpannableString. It greys the
   * specification plus the one character before it and sets only the specification to 14 dip. With
   * a 6-character price, a one-character separator and a 4-character spec, the text has 11
   * characters, the colour span covers 6 to 11 and the size span 7 to 11. When either the price or
   * the specification is empty, no span is applied.
   */
  public static CharSequence getPriceWithSpecification(ItemBaseModel item) {
    String price = FormatUtils.formatPriceWithSymbol(item.getFinalPrice());
    SpannableString spannableString = new SpannableString(price + ResourceUtils.getStringRes(R.string.str_space) + ParseUtils.emptyIfNull(item.getSpecification()));
    if (EmptyUtils2.isNotEmpty(price) && EmptyUtils2.isNotEmpty(item.getSpecification())) {
      spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColorRes(R.color.default_hint_text_color)), spannableString.length() - item.getSpecification().length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new AbsoluteSizeSpan(14, true), spannableString.length() - item.getSpecification().length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    return spannableString;
  }
}
