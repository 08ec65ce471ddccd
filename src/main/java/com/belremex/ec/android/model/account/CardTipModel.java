/*
 * Data for a card tip popup: a title, an image, description lines and a named button that leads to
 * linkAddress. The count and readCount values decide whether the popup is shown. Every field has a
 * getter and no setter.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;
import java.util.List;

public class CardTipModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String buttonName;
    private int count;
    private List<String> descriptions;
    private String img;
    private String linkAddress;
    /**
     * The tip pops up while count is above readCount.
     */
    private int readCount;
    private String title;
    /**
     * Type 6 pops up even when every tip has been read.
     */
    private Integer type;

    public String getButtonName() {
        return buttonName;
    }

    public int getCount() {
        return count;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public String getImg() {
        return img;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }
}
