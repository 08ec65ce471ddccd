/*
 * Stand-in for entity.MultiItemEntity of the BaseRecyclerViewAdapterHelper 2.x library (not
 * served by any registry here). Written from the project's callers.
 */
package com.chad.library.adapter.base.entity;

/**
 * An item of a multi-type list; its type picks the row layout.
 */
public interface MultiItemEntity {

    int getItemType();
}
