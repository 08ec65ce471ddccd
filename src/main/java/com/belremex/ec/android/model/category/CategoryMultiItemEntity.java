/*
 * Wraps an arbitrary category-screen object so a multi-type list adapter can pick a row layout;
 * getItemType maps the wrapped object's runtime class to BANNER or NORMAL.
 */
package com.belremex.ec.android.model.category;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CategoryMultiItemEntity implements MultiItemEntity,Serializable {
    private Object object;
    public static final int BANNER = 0;
    public static final int NORMAL = 1;

    public CategoryMultiItemEntity(Object object) {
        this.object = object;
    }

    /**
     * Only a CategoryBannerModel yields BANNER; an ItemCategoryModel, null or any other object all
     * fall through to NORMAL.
     */
    @Override
    public int getItemType() {
        if (object instanceof CategoryBannerModel) {
            return BANNER;
        } else if (object instanceof ItemCategoryModel) {
            return NORMAL;
        }
        return NORMAL;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
