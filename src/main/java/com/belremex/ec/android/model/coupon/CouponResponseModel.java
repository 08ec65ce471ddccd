/*
 * Describes one of the member's coupons: server-side id, code, rule, amount, validity window and
 * status flags, plus flags the client fills in. Only cartAvailable and personEnter have setters,
 * so those two are the only values client code can change here; all the others, selected included,
 * can only be read.
 */
package com.belremex.ec.android.model.coupon;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A coupon of the member.
 */
public class CouponResponseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a coupon without an id reads null, and unboxing it into an int would throw.
     */
    private Integer id;
    private String code;
    private String ruleName;
    /**
     * 4 兑换券, exchanged for goods; 6 立即使用, used on the spot.
     */
    private Integer ruleType;
    /**
     * BigDecimal keeps the amount exact, with no binary floating-point rounding.
     */
    private BigDecimal amount;
    /**
     * With endDatetime this forms the validity window; Date is mutable and the getters return
     * these same instances, so changing a returned Date changes this coupon.
     */
    private Date beginDatetime;
    private Date endDatetime;
    private String useDesc;
    private String sourceTypeDesc;
    /**
     * getAttachDescList returns this list itself, not a copy.
     */
    private List<String> attachDescList;
    /**
     * available, hasUsed and hasExpired are separate flags; nothing in this class keeps them
     * consistent with each other.
     */
    private boolean available;
    private boolean hasUsed;
    private boolean hasExpired;
    /**
     * True for the coupon chosen for this checkout.
     */
    private boolean selected;
    /**
     * Set on the client: usable with the current cart.
     */
    private boolean cartAvailable;
    /**
     * Set on the client: listed in the member's own coupon screens.
     */
    private boolean personEnter;

    public BigDecimal getAmount() {
        return amount;
    }

    public List<String> getAttachDescList() {
        return attachDescList;
    }

    public Date getBeginDatetime() {
        return beginDatetime;
    }

    public String getCode() {
        return code;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public Integer getId() {
        return id;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public String getSourceTypeDesc() {
        return sourceTypeDesc;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public boolean isHasUsed() {
        return hasUsed;
    }

    public boolean getCartAvailable() {
        return cartAvailable;
    }

    public boolean getPersonEnter() {
        return personEnter;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setCartAvailable(boolean cartAvailable) {
        this.cartAvailable = cartAvailable;
    }

    public void setPersonEnter(boolean personEnter) {
        this.personEnter = personEnter;
    }
}
