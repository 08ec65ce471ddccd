package com.belremex.ec.android.model.cart;

import java.io.Serializable;

/**
 * The 加工选项 chosen for one item or combo item, sent with the checkout.
 */
public class ReqProcessInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * itemType of a plain item, sent when the server gave none.
     */
    public static final int ITEM_TYPE_ITEM = 1;

    private Integer itemId;
    private Integer itemType;
    private Integer comboId;
    private String selectedProcessInfo;

    public void setComboId(Integer comboId) {
        this.comboId = comboId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public void setSelectedProcessInfo(String selectedProcessInfo) {
        this.selectedProcessInfo = selectedProcessInfo;
    }
}
