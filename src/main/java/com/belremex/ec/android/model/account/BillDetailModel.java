package com.belremex.ec.android.model.account;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One line of a monthly bill, shown as item type 1 under its BillListModel.
 */
public class BillDetailModel implements MultiItemEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private String img;
    private Integer orderId;
    /**
     * 1 普通订单, 3 周期购, 5 生鲜卡
     */
    private Integer orderType;
    private Date time;
    /**
     * Bill type; types 1 and 4 link to an order.
     */
    private Integer type;
    private String typeStr;
    /**
     * Set on the last detail of a month so the adapter can close the group.
     */
    private boolean lastPosition;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getImg() {
        return img;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Date getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public boolean isLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(boolean lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
