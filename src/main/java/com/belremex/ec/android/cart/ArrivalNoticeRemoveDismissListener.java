/*
 * Bridges the card-tip popup's dismiss event to ArrivalNoticeHelper.removeArrivalNotice, passing
 * the page and layout kept on its callback.
 */
package com.belremex.ec.android.cart;

class ArrivalNoticeRemoveDismissListener implements CardTipPopup.CardTipDismissListener {

  final ArrivalNoticeRemoveCallback callback;

  ArrivalNoticeRemoveDismissListener(ArrivalNoticeRemoveCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onDismiss() {
    ArrivalNoticeHelper.removeArrivalNotice(callback.page, callback.layout);
  }
}
