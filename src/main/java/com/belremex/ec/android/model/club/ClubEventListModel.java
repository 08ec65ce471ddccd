package com.belremex.ec.android.model.club;

import java.io.Serializable;
import java.util.List;

/**
 * One page of club events of a category.
 */
public class ClubEventListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ClubEventSimpleModel> events;
    /**
     * Count over all pages.
     */
    private int totalSize;

    public List<ClubEventSimpleModel> getEvents() {
        return events;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
