/*
 * A serializable holder for a list of tab entries of reports and certificates, set and read
 * through one plain getter and setter.
 */
package com.belremex.ec.android.model.item;

import java.io.Serializable;
import java.util.List;

public class ProductReportCertModel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until set; the stored list is returned as the same reference.
     */
    private List<TabReportCertModel> tabList;

    public List<TabReportCertModel> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabReportCertModel> tabList) {
        this.tabList = tabList;
    }
}
