/*
 * Serializable wrapper around a list of ClubEventCategoryModel entries, holding the list reference
 * as given, which may be null.
 */
package com.belremex.ec.android.model.club;

import java.io.Serializable;
import java.util.List;

public class ClubEventCategoryListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ClubEventCategoryModel> categories;

    public List<ClubEventCategoryModel> getCategories() {
        return categories;
    }

    public void setCategories(List<ClubEventCategoryModel> categories) {
        this.categories = categories;
    }
}
