/*
 * Two read-only keyword lists returned together. Either list stays null when it is not filled in,
 * because nothing here supplies a default.
 */
package com.belremex.ec.android.model.tag;

import java.io.Serializable;
import java.util.List;

/**
 * Hot search keywords and the member's search history.
 */
public class HotAndHistoryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> hotKeywords;
    private List<String> searchHistories;

    public List<String> getHotKeywords() {
        return hotKeywords;
    }

    public List<String> getSearchHistories() {
        return searchHistories;
    }
}
