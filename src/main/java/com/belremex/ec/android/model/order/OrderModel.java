/*
 * Describes an order for the app, adding shipping date fields and the list of cancelled items to
 * OrderBaseModel. It also defines the int codes for order types, status filters, order statuses,
 * status flags and refund states. The class only stores and returns values and does not map codes
 * to each other.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrderModel extends OrderBaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Codes overlap between groups: 1 is ORDER_TYPE_NORMAL, ORDER_STATUS_NOT_PAY and
     * STATUS_BEEN_ORDERD1 at once, so a raw int only has meaning within the group it was read for.
     */
    public static final int ORDER_TYPE_ALL = 0;
    public static final int ORDER_TYPE_NORMAL = 1;
    public static final int ORDER_TYPE_PRESELL = 2;
    public static final int ORDER_TYPE_RUSH = 100; // 抢购
    public static final int ORDER_TYPE_CYCLE = 3;
    public static final int ORDER_TYPE_ACTION_GOOD = 4;
    public static final int ORDER_TYPE_PRODUCT_CARD = 5;  // 单品会员卡订单
    public static final int ORDER_TYPE_ACTION_PRODUCT_CARD = 6;
    public static final int ORDER_TYPE_ANNUAL_FEE = 15;  // 续费会员
    public static final int ORDER_TYPE_BUY_CARD = -1;  // 购卡派发

    public static final int ORDER_STATUS_ALL = 0;
    public static final int ORDER_STATUS_NOT_PAY = 1;
    public static final int ORDER_STATUS_NOT_RECEIVE = 2;
    public static final int ORDER_STATUS_NOT_COMMENT = 3;

    /**
     * Order status values skip from 5 to 11, so STATUS_FINISH is 11, not 6.
     */
    public static final int STATUS_NOT_PAYMENT = 0;
    public static final int STATUS_BEEN_ORDERD1 = 1;
    public static final int STATUS_BEEN_ORDERD2 = 2;
    public static final int STATUS_BEEN_ORDERD3 = 3;
    public static final int STATUS_CANCEL4 = 4;
    public static final int STATUS_CANCEL5 = 5;
    public static final int STATUS_FINISH = 11;

    public static final int STATUS_FLAG_POSITIVE = 1;
    public static final int STATUS_FLAG_NEGATIVE = -1;
    public static final int STATUS_FLAG_FINISH = 2;

    public static final int STATUS_FINANCE_REFUNDING = 1;
    public static final int STATUS_FINANCE_REFUNDED = 2;

    /**
     * shippingDate, shippingTime and planShippingDateStr are set independently; nothing here
     * formats one into another.
     */
    private Date shippingDate;
    private String shippingTime;
    private String planShippingDateStr;

    public String getPlanShippingDateStr() {
        return planShippingDateStr;
    }

    public void setPlanShippingDateStr(String planShippingDateStr) {
        this.planShippingDateStr = planShippingDateStr;
    }

    public Date getShippingDate() {
        return shippingDate;
    }

    public void setShippingDate(Date shippingDate) {
        this.shippingDate = shippingDate;
    }

    public String getShippingTime() {
        return shippingTime;
    }

    public void setShippingTime(String shippingTime) {
        this.shippingTime = shippingTime;
    }

    /**
     * Items cancelled (returned) from the order; null when nothing was cancelled.
     */
    private List<OrderItemReturnRecodeModel> orderCancelItems;

    public List<OrderItemReturnRecodeModel> getOrderCancelItems() {
        return orderCancelItems;
    }
}
