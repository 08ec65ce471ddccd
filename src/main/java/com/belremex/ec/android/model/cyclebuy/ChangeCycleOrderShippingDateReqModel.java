/*
 * Serializable request that carries an order ID and a shipping date, kept as an unparsed string;
 * it can be built empty and filled through the setters, or built in one step with the two-argument
 * constructor.
 */
package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;

/**
 * 循环递送
 * 修改出货日期
 * 请求参数类
 */

public class ChangeCycleOrderShippingDateReqModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // 订单ID
    private int sykOrderId;

    // 出货日期
    private String shippingDate;

    /******************* Getters & Setters *****************/

    public String getShippingDate() {
        return shippingDate;
    }

    public int getSykOrderId() {
        return sykOrderId;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }

    public void setSykOrderId(int sykOrderId) {
        this.sykOrderId = sykOrderId;
    }

    /**
     *
     * @param sykOrderId 订单ID
     * @param shippingDate 配送日期
     */
    public ChangeCycleOrderShippingDateReqModel(int sykOrderId, String shippingDate) {
        // Both values are stored exactly as given, so a null or badly formatted date string is
        // accepted here without complaint.
        this.sykOrderId = sykOrderId;
        this.shippingDate = shippingDate;
    }

    /**
     * The no-argument constructor leaves sykOrderId at 0 and shippingDate null until the setters
     * run.
     */
    public ChangeCycleOrderShippingDateReqModel() {
    }
}
