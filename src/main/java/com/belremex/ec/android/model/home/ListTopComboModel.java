/*
 * A read-only combo entry of a top list, with its id, name and first image; with no setters, the
 * fields are filled reflectively.
 */
package com.belremex.ec.android.model.home;

import java.io.Serializable;

/**
 * A combo shown in a home top list.
 */
public class ListTopComboModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int comboId;
    private String img1;
    private String name;

    public int getComboId() {
        return comboId;
    }

    public String getImg1() {
        return img1;
    }

    public String getName() {
        return name;
    }
}
