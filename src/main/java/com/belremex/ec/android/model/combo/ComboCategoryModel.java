/*
 * Read-only id and name pair for one combo sub-category tab.
 */
package com.belremex.ec.android.model.combo;

import java.io.Serializable;

/**
 * A combo sub-category tab.
 */
public class ComboCategoryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so a missing id reads as 0.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
