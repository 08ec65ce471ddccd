/*
 * Extends the ChangeShippingAddressResModel response with a list of StockResultModel shipping date
 * entries, held as a plain field with a getter and setter.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.model.item.StockResultModel;

import java.io.Serializable;
import java.util.List;

public class CouponChangeShippingAddressResModel extends ChangeShippingAddressResModel implements Serializable  {

    private static final long serialVersionUID = 1L;

    /**
     * 配送日期信息
     */
    private List<StockResultModel> shippingDateList;

    public List<StockResultModel> getShippingDateList() {
        return shippingDateList;
    }

    public void setShippingDateList(List<StockResultModel> shippingDateList) {
        this.shippingDateList = shippingDateList;
    }
}
