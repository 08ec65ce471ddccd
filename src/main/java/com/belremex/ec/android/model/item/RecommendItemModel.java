package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * A recommended item (type 0) or combo (other types) with the reason it is recommended.
 */
public class RecommendItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String img;
    private String name;
    private String rmdReason;
    private int type;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getRmdReason() {
        return rmdReason;
    }

    public int getType() {
        return type;
    }
}
