/*
 * A menu entry with a name, description, icon and url. It exposes getters only, so its values
 * cannot be changed through this class.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class MenuItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private String icon;
    private String name;
    private String url;

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
