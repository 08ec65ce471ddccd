package com.belremex.ec.android.model.item;

import com.belremex.ec.android.model.item.ItemBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of items; totalSize is the count over all pages. Cached whole on disk, so it
 * stays Serializable.
 */
public class ItemListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ItemBaseModel> items;
    /**
     * Title of the list the items belong to, when the list has one.
     */
    private String listTopName;
    private int totalSize;

    public List<ItemBaseModel> getItems() {
        return items;
    }

    public String getListTopName() {
        return listTopName;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setItems(List<ItemBaseModel> items) {
        this.items = items;
    }
}
