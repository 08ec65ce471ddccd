package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * An entry with a display name, as listed in an ItemSelectDialog. Subclasses set name themselves.
 */
public class ItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;

    public String getName() {
        return name;
    }
}
