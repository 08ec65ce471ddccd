/*
 * Request that adds a cycle order ID to the fields inherited from CycleBuyPlanReqModel.
 */
package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;

/**
 * 循环递送
 * 恢复某一个计划状态
 * 请求参数类
 */

public class RecoverCycleBuyPlanReqModel extends CycleBuyPlanReqModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This field is separate from any ID in the parent class, and it stays 0 until setCycleOrderId
     * runs.
     */
    private int cycleOrderId;

    /**************** Getters & Setters *************/
    public int getCycleOrderId() {
        return cycleOrderId;
    }
    public void setCycleOrderId(int cycleOrderId) {
        this.cycleOrderId = cycleOrderId;
    }
}
