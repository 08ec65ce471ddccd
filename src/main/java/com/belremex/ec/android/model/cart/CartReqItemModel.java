package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One change to the cart, sent in CartReqModel's list.
 */
public class CartReqItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * type: 商品
     */
    public static final int CART_REQ_TYPE_ITEM = 1;
    /**
     * type: 套餐
     */
    public static final int CART_REQ_TYPE_COMBO = 2;
    /**
     * type: 促销赠品, with promotionGiftId naming the gift
     */
    public static final int CART_REQ_TYPE_PROMOTION = 3;

    /**
     * actionType: add qty to the cart
     */
    public static final int CART_REQ_ACTIONTYPE_ADD = 1;
    /**
     * actionType: set the quantity or gift choice
     */
    public static final int CART_REQ_ACTIONTYPE_UPDATE = 2;
    /**
     * actionType: take out of the cart
     */
    public static final int CART_REQ_ACTIONTYPE_REMOVE = 3;
    /**
     * actionType: change only the selected flag
     */
    public static final int CART_REQ_ACTIONTYPE_SELECTED = 4;

    private Integer id;
    private Integer type;
    private Integer actionType;
    private Integer qty;
    private Integer promotionGiftId;
    private Boolean selected;

    /**
     * An ADD of qty for the given id and type, selected, with no promotion gift.
     */
    public static CartReqItemModel getDefaultInstance(Integer id, Integer qty, Integer type) {
        CartReqItemModel model = new CartReqItemModel();
        model.setId(id);
        model.setQty(qty);
        model.setType(type);
        model.setActionType(CART_REQ_ACTIONTYPE_ADD);
        model.setPromotionGiftId(0);
        model.setSelected(true);
        return model;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPromotionGiftId(Integer promotionGiftId) {
        this.promotionGiftId = promotionGiftId;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    /**
     * For quantities read from an order; the fraction, if any, is dropped.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty == null ? null : qty.intValue();
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
