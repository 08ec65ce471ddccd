/*
 * A read-only item entry of a top list, with its id, name and first image; with no setters, the
 * fields are filled reflectively.
 */
package com.belremex.ec.android.model.home;

import java.io.Serializable;

/**
 * An item shown in a home top list.
 */
public class ListTopItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String img1;
    private int itemId;
    private String name;

    public String getImg1() {
        return img1;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }
}
