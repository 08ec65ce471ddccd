package com.belremex.ec.android.model.home;

import java.io.Serializable;
import java.util.List;

/**
 * One page of home index modules; totalSize is the count over all pages, used to stop
 * loading more.
 */
public class AppIndexListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AppIndexModel> appIndexList;
    private int totalSize;

    public List<AppIndexModel> getAppIndexList() {
        return appIndexList;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
