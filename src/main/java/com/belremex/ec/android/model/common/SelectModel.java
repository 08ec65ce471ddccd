package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * Base for models that can be picked in a list; the flag is local and starts unselected.
 */
public class SelectModel implements ISelect, Serializable {

    private static final long serialVersionUID = 1L;

    private boolean selected;

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
