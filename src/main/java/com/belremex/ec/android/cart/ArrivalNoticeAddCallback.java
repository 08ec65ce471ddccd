/*
 * Handles the card-tip response on the subscribe path: a non-null tip is shown in CardTipPopup,
 * and when that popup is dismissed ArrivalNoticeAddDismissListener calls addArrivalNotice with the
 * stored page and layout. A null response shows nothing and sends no notice request.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.widget.LinearLayout;

import com.belremex.ec.android.model.account.CardTipModel;
import com.belremex.ec.android.api.callback.ApiCallback;

final class ArrivalNoticeAddCallback extends ApiCallback<CardTipModel> {

  final Activity activity;
  final String page;
  final LinearLayout layout;

  ArrivalNoticeAddCallback(Activity activity, String page, LinearLayout layout) {
    this.activity = activity;
    this.page = page;
    this.layout = layout;
  }

  @Override
  public void onSuccess(CardTipModel response) {
    super.onSuccess(response);
    if (response != null) {
      CardTipPopup.show(activity, response, new ArrivalNoticeAddDismissListener(this));
    }
  }
}
