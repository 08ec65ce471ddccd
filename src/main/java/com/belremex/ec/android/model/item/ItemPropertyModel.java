package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * A property badge of an item: icon and name.
 */
public class ItemPropertyModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String img;
    private String name;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
