/*
 * Bridges the card-tip popup's dismiss event to ArrivalNoticeHelper.addArrivalNotice, using the
 * page and layout held by its callback.
 */
package com.belremex.ec.android.cart;

class ArrivalNoticeAddDismissListener implements CardTipPopup.CardTipDismissListener {

  final ArrivalNoticeAddCallback callback;

  ArrivalNoticeAddDismissListener(ArrivalNoticeAddCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onDismiss() {
    ArrivalNoticeHelper.addArrivalNotice(callback.page, callback.layout);
  }
}
