/*
 * Stand-in for entity.SectionEntity of the BaseRecyclerViewAdapterHelper 2.x library (not served
 * by any registry here). Written from the project's callers.
 */
package com.chad.library.adapter.base.entity;

/**
 * An item of a sectioned list: either a section header (with its title) or a content item.
 *
 * @param <T> type of the content
 */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    /** A header item (when isHeader is true) with its title. */
    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    /** A content item. */
    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
