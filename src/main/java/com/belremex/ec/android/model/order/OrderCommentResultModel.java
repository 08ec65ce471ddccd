/*
 * Serializable result holding a count of uncommented orders and a list of CycleBuyOrderModel
 * entries. The count is stored separately, and nothing here keeps it equal to the list size.
 */
package com.belremex.ec.android.model.order;

import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;

import java.io.Serializable;
import java.util.List;

/**
 * 周期购订餐领礼获取用户周期购评价取数据
 * 
 */
public class OrderCommentResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer that stays null until set; unboxing it directly then throws
     * NullPointerException.
     */
    private Integer unCommentedOrderCount;

    private List<CycleBuyOrderModel> unCommentedOrderList;

    public Integer getUnCommentedOrderCount() {
        return unCommentedOrderCount;
    }

    public List<CycleBuyOrderModel> getUnCommentedOrderList() {
        return unCommentedOrderList;
    }

    public void setUnCommentedOrderCount(Integer unCommentedOrderCount) {
        this.unCommentedOrderCount = unCommentedOrderCount;
    }

    public void setUnCommentedOrderList(List<CycleBuyOrderModel> unCommentedOrderList) {
        this.unCommentedOrderList = unCommentedOrderList;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null instead of throwing.
        return "OrderCommentResultModel [unCommentedOrderCount=" + unCommentedOrderCount + ", unCommentedOrderList="
                + unCommentedOrderList + "]";
    }

}
