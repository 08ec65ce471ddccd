/*
 * Holds one month's bill total and average, keyed by year and month, as the top row of an
 * expandable list whose children are BillDetailModel lines.
 */
package com.belremex.ec.android.model.account;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Monthly bill summary (item type 0). Its BillDetailModel lines are loaded on demand and
 * attached as sub-items.
 */
public class BillListModel extends AbstractExpandableItem<BillDetailModel> implements MultiItemEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private BigDecimal avg;
    private Integer month;
    private Integer year;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAvg() {
        return avg;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getYear() {
        return year;
    }

    /**
     * Type 0 tells the adapter this is a summary row, separate from the detail rows, which return
     * 1.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Level 0 places this row at the top of the expandable hierarchy.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
