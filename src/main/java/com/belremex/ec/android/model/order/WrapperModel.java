/*
 * Holds a wrapping option for an order: its id, name, extra amount and a selected flag that can be
 * toggled after loading.
 */
package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;

public class WrapperModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The ids are Integer objects, so compare wrapperId with equals. wrapperId may also be null if
     * it was never set.
     */
    public static final Integer ID_NORMAL = 1;
    public static final Integer ID_GIFT = 2;

    private Integer wrapperId;
    private String wrapperName;
    private BigDecimal wrapperAmount;
    /**
     * Defaults to false for a new instance.
     */
    private boolean selected;

    public BigDecimal getWrapperAmount() {
        return wrapperAmount;
    }

    public Integer getWrapperId() {
        return wrapperId;
    }

    public String getWrapperName() {
        return wrapperName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setWrapperAmount(BigDecimal wrapperAmount) {
        this.wrapperAmount = wrapperAmount;
    }

    public void setWrapperId(Integer wrapperId) {
        this.wrapperId = wrapperId;
    }

    public void setWrapperName(String wrapperName) {
        this.wrapperName = wrapperName;
    }
}
