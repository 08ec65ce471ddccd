package com.belremex.ec.android.model.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A bill line of a card, or a page of them (bills, totalSize) depending on the request.
 */
public class BillModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    /**
     * One page of a card's bill lines; totalSize is the count over all pages.
     */
    private List<BillDetailModel> bills;
    private String img;
    private String name;
    private Integer orderId;
    private Integer orderType;
    private Date time;
    private int totalSize;
    private Integer type;

    public BigDecimal getAmount() {
        return amount;
    }

    public List<BillDetailModel> getBills() {
        return bills;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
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

    public int getTotalSize() {
        return totalSize;
    }

    public Integer getType() {
        return type;
    }
}
