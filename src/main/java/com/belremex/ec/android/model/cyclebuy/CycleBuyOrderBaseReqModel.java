/*
 * Serializable request base that carries only a cycle-delivery order ID, which stays 0 until
 * setCycleBuyOrderId is called.
 */
package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;

/**
 * 循环递送
 * 循环递送订单操作请求参数基类
 */

public class CycleBuyOrderBaseReqModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // 循环递送订单ID
    private int cycleBuyOrderId;

    /***************** Getters & Setters ****************/
    public int getCycleBuyOrderId() {
        return cycleBuyOrderId;
    }

    public void setCycleBuyOrderId(int cycleBuyOrderId) {
        this.cycleBuyOrderId = cycleBuyOrderId;
    }
}
