package com.belremex.ec.android.model.item;

import com.belremex.ec.android.model.category.ItemCategoryModel;

import java.io.Serializable;
import java.util.List;

/**
 * What an item list screen should load, passed between screens as an Intent extra: the
 * request id, its type, titles and optional sub categories.
 */
public class ReqItemsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * String resource id of the back button text.
     */
    private int backTitle;
    private String description;
    private int reqId;
    private List<ItemCategoryModel> subCategories;
    private String title;
    private int type;

    public String getDescription() {
        return description;
    }

    public int getReqId() {
        return reqId;
    }

    public List<ItemCategoryModel> getSubCategories() {
        return subCategories;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBackTitle(int backTitle) {
        this.backTitle = backTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

    public void setSubCategories(List<ItemCategoryModel> subCategories) {
        this.subCategories = subCategories;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
