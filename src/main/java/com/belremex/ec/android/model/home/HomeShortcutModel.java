package com.belremex.ec.android.model.home;

import java.io.Serializable;

/**
 * A home shortcut entry; statusIcon is an optional badge image shown over the icon.
 */
public class HomeShortcutModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String icon;
    private String name;
    private String statusIcon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getStatusIcon() {
        return statusIcon;
    }

    public String getUrl() {
        return url;
    }
}
