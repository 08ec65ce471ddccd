/*
 * Stand-in for entity.AbstractExpandableItem of the BaseRecyclerViewAdapterHelper 2.x library
 * (not served by any registry here). Written from the project's callers.
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list item with sub-items that the adapter shows below it while it is expanded
 * (BaseQuickAdapter.expand / collapse).
 *
 * @param <T> type of the sub-items
 */
public abstract class AbstractExpandableItem<T> {

    private boolean mExpandable = false;
    private List<T> mSubItems;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public boolean hasSubItem() {
        return mSubItems != null && mSubItems.size() > 0;
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * Nesting level of the item in the list (0 for top level).
     */
    public abstract int getLevel();
}
