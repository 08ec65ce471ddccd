/*
 * Carries one order item's processing options as sent to the app, along with the current choice.
 * Only defaultProcessInfo and selectedProcessInfo have setters, so they are the only fields the
 * client changes; every other field is only read.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.util.List;

/**
 * 加工选项 of one item in the order.
 */
public class ProcessInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer itemId;
    /**
     * Null is sent as ReqProcessInfoModel.ITEM_TYPE_ITEM.
     */
    private Integer itemType;
    /**
     * Kept together with itemId and itemType, the same three ids that ReqProcessInfoModel carries.
     */
    private Integer comboId;
    private String itemName;
    /**
     * 加工选项
     */
    private List<String> processInfos;
    private String defaultProcessInfo;
    /**
     * Kept apart from defaultProcessInfo. Each has its own setter, so the two can differ.
     */
    private String selectedProcessInfo;
    /**
     * When false the choice cannot be changed and reason says why.
     */
    private boolean available;
    private String reason;

    public Integer getComboId() {
        return comboId;
    }

    public String getDefaultProcessInfo() {
        return defaultProcessInfo;
    }

    public Integer getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Integer getItemType() {
        return itemType;
    }

    /**
     * May be null. The getter returns the held list itself, not a copy.
     */
    public List<String> getProcessInfos() {
        return processInfos;
    }

    public String getReason() {
        return reason;
    }

    public String getSelectedProcessInfo() {
        return selectedProcessInfo;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setDefaultProcessInfo(String defaultProcessInfo) {
        this.defaultProcessInfo = defaultProcessInfo;
    }

    public void setSelectedProcessInfo(String selectedProcessInfo) {
        this.selectedProcessInfo = selectedProcessInfo;
    }
}
