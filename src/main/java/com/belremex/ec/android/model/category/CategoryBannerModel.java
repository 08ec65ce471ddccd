package com.belremex.ec.android.model.category;

import java.io.Serializable;

/**
 * A banner shown above a category's subcategories.
 */
public class CategoryBannerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String img;
    private String title;
    /**
     * Opened through ActivityNavigator.openUrl on tap.
     */
    private String url;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
