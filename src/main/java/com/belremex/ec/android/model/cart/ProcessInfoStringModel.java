package com.belremex.ec.android.model.cart;

import java.io.Serializable;

/**
 * One 加工选项 row in the chooser list.
 */
public class ProcessInfoStringModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String processInfoName;
    /**
     * Marks the option that is currently chosen.
     */
    private boolean isDefault;
    /**
     * Position of the item row the option belongs to.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public String getProcessInfoName() {
        return processInfoName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProcessInfoName(String processInfoName) {
        this.processInfoName = processInfoName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
