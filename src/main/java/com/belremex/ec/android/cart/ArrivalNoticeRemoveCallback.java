/*
 * Handles the card-tip response on the shipping-view path: a non-null tip is shown in
 * CardTipPopup, and its dismissal runs removeArrivalNotice with the stored page and layout. A null
 * response ends the flow without a notice request.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.widget.LinearLayout;

import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.api.callback.ApiCallback;

final class ArrivalNoticeRemoveCallback extends ApiCallback<CardTipModel> {

  final Activity activity;
  final String page;
  final LinearLayout layout;

  ArrivalNoticeRemoveCallback(Activity activity, String page, LinearLayout layout) {
    this.activity = activity;
    this.page = page;
    this.layout = layout;
  }

  @Override
  public void onSuccess(CardTipModel response) {
    super.onSuccess(response);
    if (response != null) {
      CardTipPopup.show(activity, response, new ArrivalNoticeRemoveDismissListener(this));
    }
  }
}
