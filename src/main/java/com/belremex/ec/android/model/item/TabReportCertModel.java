package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * A report/certificate tab; tabIcon is the name of a mipmap resource.
 */
public class TabReportCertModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tabIcon;
    private int tabId;
    private String tabName;

    public String getTabIcon() {
        return tabIcon;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }
}
