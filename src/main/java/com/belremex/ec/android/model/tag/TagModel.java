package com.belremex.ec.android.model.tag;

import java.io.Serializable;

/**
 * An item tag. Negative ids are used locally for the expand/fold entries of tag lists.
 */
public class TagModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private int id;
    private String name;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
