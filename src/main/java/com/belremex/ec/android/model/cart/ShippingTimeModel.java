/*
 * Describes one selectable delivery time slot: its id, description, day code, order time,
 * availability and reason, plus default, on-time and overload flags. Every member only stores or
 * returns a field, except getShippingDescription, which passes the text through
 * ParseUtils.toTrimmedString.
 */
package com.belremex.ec.android.model.cart;

import com.belremex.ec.android.util.ParseUtils;

import java.io.Serializable;

public class ShippingTimeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer codes for the day field; compare them with equals, because day is also an
     * Integer and may be null.
     */
    public static final Integer DAY_TODAY = 1;
    public static final Integer DAY_TOMORROW = 2;
    public static final Integer DAY_AFTER_TOMORROW = 3;

    /**
     * The time-scale codes reuse the day constants, so TIME_SCALE_NOON equals DAY_TODAY (1) and
     * TIME_SCALE_AFTERNOON equals DAY_TOMORROW (2); a bare 1 or 2 cannot tell by itself which
     * scale it belongs to.
     */
    public static final Integer TIME_SCALE_NOON = DAY_TODAY;
    public static final Integer TIME_SCALE_AFTERNOON = DAY_TOMORROW;

    private Integer id;

    private String shippingDescription;

    /**
     * 对应日: 1代表今天；2代表明天；3代表后天
     */
    private Integer day;

    private String orderTime;

    private boolean isAvailable;

    private String reason;

    private String dayStr;

    private Integer isOnTime;
    private boolean isDefault;
    private boolean isOverLoad;

    public Integer getDay() {
        return day;
    }

    public Integer getId() {
        return id;
    }

    /**
     * getIsAvailable and isAvailable return the same field, so both naming styles read one value.
     */
    public boolean getIsAvailable() {
        return isAvailable;
    }

    public Integer getIsOnTime() {
        return isOnTime;
    }

    public boolean getIsOverLoad() {
        return isOverLoad;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getReason() {
        return reason;
    }

    public String getShippingDescription() {
        return ParseUtils.toTrimmedString(shippingDescription);
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Delegates to setAvailable, so both setter names write the same isAvailable field.
     */
    public void setIsAvailable(boolean isAvailable) {
        setAvailable(isAvailable);
    }

    public void setIsOnTime(Integer isOnTime) {
        this.isOnTime = isOnTime;
    }

    public void setIsOverLoad(boolean isOverLoad) {
        this.isOverLoad = isOverLoad;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setShippingDescription(String shippingDescription) {
        this.shippingDescription = shippingDescription;
    }

}
