/*
 * Serializable holder that pairs one HomeTagModel with a list of ItemCategoryModel entries, read
 * and written through plain getters and setters.
 */
package com.belremex.ec.android.model.tag;

import com.belremex.ec.android.model.category.HomeTagModel;
import com.belremex.ec.android.model.category.ItemCategoryModel;

import java.io.Serializable;
import java.util.List;

public class CategoryWithTagModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private HomeTagModel tags;

    private List<ItemCategoryModel> categories;

    public HomeTagModel getTags() {
        return tags;
    }

    public void setTags(HomeTagModel tags) {
        this.tags = tags;
    }

    public List<ItemCategoryModel> getCategories() {
        return categories;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getCategories.
     */
    public void setCategories(List<ItemCategoryModel> categories) {
        this.categories = categories;
    }
}
