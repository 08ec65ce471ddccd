/*
 * Serializable holder for one list of search tip entries; the getter returns the stored reference
 * itself, which is null until set.
 */
package com.belremex.ec.android.model.tag;

import java.io.Serializable;
import java.util.List;

public class SearchTipResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SearchTipModel> searchTipList;

    public List<SearchTipModel> getSearchTipList() {
        return searchTipList;
    }

    public void setSearchTipList(List<SearchTipModel> searchTipList) {
        this.searchTipList = searchTipList;
    }


}
