/*
 * Read-only link to a cookbook from an item page, holding its cover, name and refer url; with no
 * setters, the fields are filled reflectively.
 */
package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * A cookbook linked from an item detail page.
 */
public class CookbookReferModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cover;
    private String name;
    private String referUrl;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getReferUrl() {
        return referUrl;
    }
}
