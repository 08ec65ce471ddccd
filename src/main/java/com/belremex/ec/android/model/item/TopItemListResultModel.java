/*
 * A list result that adds a top section model and a list of hot items to everything
 * ItemListResultModel holds, through plain getters and setters.
 */
package com.belremex.ec.android.model.item;

import com.belremex.ec.android.model.home.ListTopModel;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表结果模型
 */

public class TopItemListResultModel extends
        ItemListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; it is separate from anything the superclass holds.
     */
    private ListTopModel top;
    /**
     * The list reference passed to setHotItems is returned unchanged by getHotItems.
     */
    private List<ItemBaseModel> hotItems;

    public List<ItemBaseModel> getHotItems() {
        return hotItems;
    }

    public ListTopModel getTop() {
        return top;
    }

    public void setHotItems(List<ItemBaseModel> hotItems) {
        this.hotItems = hotItems;
    }

    public void setTop(ListTopModel top) {
        this.top = top;
    }
}
