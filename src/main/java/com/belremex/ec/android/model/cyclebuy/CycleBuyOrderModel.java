/*
 * Cycle-delivery order that extends OrderModel with cycle-specific data: the rule, the item, a
 * list of plans, and status and description values for the next order in the cycle. It declares
 * the order status codes 0 through 5 as public constants, running from not paid through paused.
 * canPause is stored as an int but read back as a boolean, so the setter and getter use different
 * types. The other accessors store and return references as they are given, with no copying or
 * checks.
 */
package com.belremex.ec.android.model.cyclebuy;

import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.order.OrderModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 循环递送订单信息
 */

public class CycleBuyOrderModel extends OrderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // 循环递送订单状态：未付款
    public static final int CYCLE_BUY_ORDER_STATUS_NOT_PAYING = 0;

    // 循环递送订单状态：已下单
    public static final int CYCLE_BUY_ORDER_STATUS_HAVE_ORDER = 1;

    // 循环递送订单状态：进行中
    public static final int CYCLE_BUY_ORDER_STATUS_GOING = 2;

    // 循环递送订单状态：已完成
    public static final int CYCLE_BUY_ORDER_STATUS_DONE = 3;

    // 循环递送订单状态：已取消
    public static final int CYCLE_BUY_ORDER_STATUS_CANCLE = 4;

    // 循环递送订单状态：暂停
    public static final int CYCLE_BUY_ORDER_STATUS_PAUSE = 5;

    // 循环递送下一订单状态标识
    private int nextCycleOrderStatusFlag;

    // 提前发短信日期
    private Date remindSmsDate;

    // 循环递送下一订单状态描述
    private String nextCycleOrderStatusDesc;

    // 循环递送下一订单配送说明
    private String nextCycleOrderShippingDesc;

    // 是否可以暂停（1：可以）
    private int canPause;

    // 循环递送订单规则信息
    private CycleBuyRuleModel cycleBuyRule;

    // 产品ID
    private Integer itemId;

    // 产品名称
    private String itemName;

    // 循环递送计划列表
    private List<CycleBuyPlanModel> cycleBuyPlans;

    // 循环递送配送说明
    private String cycleShippingDescription;

    // 循环递送订单说明
    private String cycleOrderDesc;

    // 循环递送商品
    private ItemBaseModel cycleBuyItem;

    /**************** Getters & Setters ***********/
    public boolean getCanPause() {
        // The getter turns the int flag into a boolean, and only the value 1 counts as pausable.
        // For example, after setCanPause(2), getCanPause() returns false, and the default value 0
        // also gives false.
        return canPause == 1;
    }

    public ItemBaseModel getCycleBuyItem() {
        return cycleBuyItem;
    }

    public List<CycleBuyPlanModel> getCycleBuyPlans() {
        // The getter returns the stored list itself, and it is null until setCycleBuyPlans runs.
        // Callers should not assume the list is empty rather than null.
        return cycleBuyPlans;
    }

    public CycleBuyRuleModel getCycleBuyRule() {
        // The value is null unless setCycleBuyRule has run. Code that reads the rule's weekday
        // helpers through this getter needs the rule to be set.
        return cycleBuyRule;
    }

    public String getCycleOrderDesc() {
        return cycleOrderDesc;
    }

    public String getCycleShippingDescription() {
        return cycleShippingDescription;
    }

    public Integer getItemId() {
        // itemId is an Integer, so it may be null, unlike the int ID fields of the other models.
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getNextCycleOrderShippingDesc() {
        return nextCycleOrderShippingDesc;
    }

    public String getNextCycleOrderStatusDesc() {
        return nextCycleOrderStatusDesc;
    }

    public int getNextCycleOrderStatusFlag() {
        // The flag is a raw int with no meaning checked here, and it defaults to 0 when it has not
        // been set.
        return nextCycleOrderStatusFlag;
    }

    public Date getRemindSmsDate() {
        // The getter returns the mutable Date object itself, so any change the caller makes to it
        // also changes this order.
        return remindSmsDate;
    }

    public void setCanPause(int canPause) {
        // The setter takes the raw int code, and only 1 makes getCanPause() report true.
        this.canPause = canPause;
    }

    public void setCycleBuyItem(ItemBaseModel cycleBuyItem) {
        this.cycleBuyItem = cycleBuyItem;
    }

    public void setCycleBuyPlans(List<CycleBuyPlanModel> cycleBuyPlans) {
        this.cycleBuyPlans = cycleBuyPlans;
    }

    public void setCycleBuyRule(CycleBuyRuleModel cycleBuyRule) {
        this.cycleBuyRule = cycleBuyRule;
    }

    public void setCycleOrderDesc(String cycleOrderDesc) {
        this.cycleOrderDesc = cycleOrderDesc;
    }

    public void setCycleShippingDescription(String cycleShippingDescription) {
        this.cycleShippingDescription = cycleShippingDescription;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setNextCycleOrderShippingDesc(String nextCycleOrderShippingDesc) {
        this.nextCycleOrderShippingDesc = nextCycleOrderShippingDesc;
    }

    public void setNextCycleOrderStatusDesc(String nextCycleOrderStatusDesc) {
        this.nextCycleOrderStatusDesc = nextCycleOrderStatusDesc;
    }

    public void setNextCycleOrderStatusFlag(int nextCycleOrderStatusFlag) {
        this.nextCycleOrderStatusFlag = nextCycleOrderStatusFlag;
    }

    public void setRemindSmsDate(Date remindSmsDate) {
        this.remindSmsDate = remindSmsDate;
    }

    public CycleBuyOrderModel() {
        // The constructor runs the OrderModel constructor, and every cycle-specific field keeps
        // its default of null or 0.
        super();
    }
}
