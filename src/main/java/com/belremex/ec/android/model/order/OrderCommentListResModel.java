/*
 * Serializable holder for one group of comment entries: a type code, a display name and a list of
 * OrderCommentItemModel. Its toString prints all three fields.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * 周期购订餐领礼评价
 * 
 */
public class OrderCommentListResModel implements Serializable {

    /**
     * Codes for the type field, from 1 to 4. The field is a boxed Integer that is null when unset,
     * so compare with equals or check for null before unboxing.
     */
    public final static int COMMENT_TYPE_TRANSPORT = 1;
    public final static int COMMENT_TYPE_400 = 2;
    public final static int COMMENT_TYPE_PRODUCT = 3;
    public final static int COMMENT_TYPE_STORE = 4;

    private static final long serialVersionUID = 1L;

    private Integer type;

    private String name;

    private List<OrderCommentItemModel> orderItems;

    public String getName() {
        return name;
    }

    public List<OrderCommentItemModel> getOrderItems() {
        return orderItems;
    }

    public Integer getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderItems(List<OrderCommentItemModel> orderItems) {
        this.orderItems = orderItems;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "OrderCommentListResModel [type=" + type + ", name=" + name + ", orderItems=" + orderItems + "]";
    }

}
