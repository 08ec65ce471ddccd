/*
 * Cycle-delivery rule that holds the shipping quantities, counts and a comma-separated list of
 * weekday codes. Two methods parse that list, and both turn each code into a label through the
 * static getWeekNameByUnit. getDayModels builds DayModel objects from the raw split pieces.
 * getShippingAvailableDaysStr trims and parses each piece first, then keys the labels by int in
 * the listed order. The two methods treat spaces, nulls and bad entries differently, so the same
 * string can give different results from each.
 */
package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 循环递送规则信息
 */

public class CycleBuyRuleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // 规则ID
    private int id;

    // ERP ID
    private int erpId;

    // 关联产品ID
    private int itemId;

    // 规则名称
    private String name;

    // 每次配送数量
    private int shippingEachTime;

    // 配送周期
    private int shippingCycle;

    // 配送次数
    private int shippingTimes;

    // 可配送的星期（逗号分隔，0为周日）
    private String shippingAvailableDays;

    // 状态
    private int status;

    // 是否可以享有会员折扣
    private Short isUsingMemberDiscount;

    // 创建时间
    private Date createDatetime;

    /************************ Getters & Setters *******************/

    public Date getCreateDatetime() {
        return createDatetime;
    }

    /**
     * This method needs shippingAvailableDays to be non-null, because split on null throws
     * NullPointerException. Pieces are not trimmed: "1, 3" gives one DayModel with id "1" labelled
     * 周一 and another with id " 3" and an empty label. Every new DayModel has select set to false.
     */
    public List<DayModel> getDayModels() {
        List<DayModel> models = new ArrayList<>();
        // String.split drops trailing empty pieces, so "1,3," gives two entries. An empty string
        // still gives one entry, [""], which produces a DayModel with an empty id and an empty
        // label.
        String[] shippingAvailableDaysAry = shippingAvailableDays.split(",");
        for (String dayId : shippingAvailableDaysAry) {
            DayModel model = new DayModel();
            model.setId(dayId);
            model.setDateStr(getWeekNameByUnit(model.getId()));
            models.add(model);
        }
        return models;
    }

    public int getErpId() {
        return erpId;
    }

    public int getId() {
        return id;
    }

    public Short getIsUsingMemberDiscount() {
        return isUsingMemberDiscount;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getShippingAvailableDays() {
        return shippingAvailableDays;
    }

    public int getShippingCycle() {
        return shippingCycle;
    }

    public int getShippingEachTime() {
        return shippingEachTime;
    }

    public int getShippingTimes() {
        return shippingTimes;
    }

    public int getStatus() {
        return status;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setErpId(int erpId) {
        this.erpId = erpId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsUsingMemberDiscount(Short isUsingMemberDiscount) {
        this.isUsingMemberDiscount = isUsingMemberDiscount;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShippingAvailableDays(String shippingAvailableDays) {
        this.shippingAvailableDays = shippingAvailableDays;
    }

    public void setShippingCycle(int shippingCycle) {
        this.shippingCycle = shippingCycle;
    }

    public void setShippingEachTime(int shippingEachTime) {
        this.shippingEachTime = shippingEachTime;
    }

    public void setShippingTimes(int shippingTimes) {
        this.shippingTimes = shippingTimes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static String getWeekNameByUnit(String unit) {
        // The switch compares exact strings. "0" maps to Sunday and "1" to "6" map to Monday
        // through Saturday. Anything else, such as "7", " 3" or "03", falls through to the empty
        // string, and a null unit throws NullPointerException.
        switch (unit) {
            case "1":
                return "周一";
            case "2":
                return "周二";
            case "3":
                return "周三";
            case "4":
                return "周四";
            case "5":
                return "周五";
            case "6":
                return "周六";
            case "0":
                return "周日";
        }
        return "";
    }

    /**
     * Weekday labels of shippingAvailableDays keyed by day code, in the listed order: "1,3"
     * gives {1=周一, 3=周三}. Entries that are not whole numbers are left out, and a null field
     * gives an empty map.
     */
    public Map<Integer, String> getShippingAvailableDaysStr() {
        Map<Integer, String> days = new LinkedHashMap<>();
        // The null check is what makes this method usable before setShippingAvailableDays, unlike
        // getDayModels.
        if (shippingAvailableDays == null) {
            return days;
        }
        for (String day : shippingAvailableDays.split(",")) {
            try {
                // Trimming before parsing lets " 3" map to 周三. Re-stringifying the parsed int
                // turns "03" into "3", so that form also gets a label. A code outside 0 to 6, such
                // as 9, is still kept but with an empty label. A repeated code such as "1,1"
                // overwrites the same key and keeps its first position.
                int code = Integer.parseInt(day.trim());
                days.put(code, getWeekNameByUnit(String.valueOf(code)));
            } catch (NumberFormatException e) {
                // not a day code
            }
        }
        return days;
    }
}
