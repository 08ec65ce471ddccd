/*
 * One scheduled delivery within a cycle-delivery order, holding its IDs, a status code, the
 * schedule dates and the linked OrderModel. Three status constants (1 order created, 2 cancelled,
 * 3 paused) are declared for comparison against status. getCanModify is the only derived value: it
 * combines status with the linked order's shipping date. Every other accessor stores or returns
 * its field as given.
 */
package com.belremex.ec.android.model.cyclebuy;

import com.belremex.ec.android.model.order.OrderModel;

import java.io.Serializable;
import java.util.Date;

/**
 * 循环递送计划模型
 */

public class CycleBuyPlanModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // 状态：已创建订单
    public static final int STATUS_CREATE_ORDER = 1;

    // 状态：已取消
    public static final int STATUS_CANCEL = 2;

    // 状态：暂停
    public static final int STATUS_PAUSE = 3;

    // 循环递送计划ID
    private int id;

    // 循环递送订单ID
    private int cycleBuyOrderId;

    private int certEntrance;

    // 状态（1-已创建订单，2-已取消，3-暂停）
    private int status;

    // ERP ID
    private int erpId;

    // 规则ID
    private int cycleBuyRuleId;

    // 订单ID
    private int orderId;

    // 执行下单的时间
    private Date executeScheduleDatetime;

    // 计划配送日期
    private Date planShippingDate;

    // 配送截止日期
    private Date expireShippingDate;

    // 创建日期
    private Date createDatetime;

    /**
     * This is the linked order, and getCanModify reads its shipping date whenever status equals
     * STATUS_CREATE_ORDER. For such plans it must therefore be set, or that call throws
     * NullPointerException.
     */
    private OrderModel sykOrder;

    /************************ Getters & Setters *******************/

    public boolean getCanModify() {
        // The result is true only when status is 1 and the linked order has no shipping date yet.
        // For example, status 1 with a date set gives false. Status 2, 3 or the default 0 gives
        // false without touching sykOrder, because && short-circuits, so a null sykOrder is
        // harmless in those cases.
        return status == STATUS_CREATE_ORDER && sykOrder.getShippingDate() == null;
    }

    public int getCertEntrance() {
        // certEntrance is a raw int passed through without checks, and it defaults to 0.
        return certEntrance;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public int getCycleBuyOrderId() {
        return cycleBuyOrderId;
    }

    public int getCycleBuyRuleId() {
        return cycleBuyRuleId;
    }

    public int getErpId() {
        return erpId;
    }

    public Date getExecuteScheduleDatetime() {
        return executeScheduleDatetime;
    }

    public Date getExpireShippingDate() {
        return expireShippingDate;
    }

    public int getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public Date getPlanShippingDate() {
        return planShippingDate;
    }

    public int getStatus() {
        // Status 0, the default before setStatus runs, matches none of the declared constants.
        return status;
    }

    public OrderModel getSykOrder() {
        return sykOrder;
    }

    public void setCertEntrance(int certEntrance) {
        this.certEntrance = certEntrance;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setCycleBuyOrderId(int cycleBuyOrderId) {
        this.cycleBuyOrderId = cycleBuyOrderId;
    }

    public void setCycleBuyRuleId(int cycleBuyRuleId) {
        this.cycleBuyRuleId = cycleBuyRuleId;
    }

    public void setErpId(int erpId) {
        this.erpId = erpId;
    }

    public void setExecuteScheduleDatetime(Date executeScheduleDatetime) {
        this.executeScheduleDatetime = executeScheduleDatetime;
    }

    public void setExpireShippingDate(Date expireShippingDate) {
        this.expireShippingDate = expireShippingDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPlanShippingDate(Date planShippingDate) {
        this.planShippingDate = planShippingDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSykOrder(OrderModel sykOrder) {
        this.sykOrder = sykOrder;
    }
}
