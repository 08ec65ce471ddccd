/*
 * Serializable holder that pairs a list of ItemCategoryModel categories with one HomeTagModel,
 * storing and returning exactly the references it is given.
 */
package com.belremex.ec.android.model.category;

import java.io.Serializable;
import java.util.List;

public class CategoryWithTagModel implements Serializable {

    /**
     * A fixed serial version keeps Java-serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private List<ItemCategoryModel> categories;

    public List<ItemCategoryModel> getCategories() {
        return categories;
    }

    private HomeTagModel tags;

    public void setCategories(List<ItemCategoryModel> categories) {
        this.categories = categories;
    }

    public HomeTagModel getTags() {
        return tags;
    }

    public void setTags(HomeTagModel tags) {
        this.tags = tags;
    }
}
