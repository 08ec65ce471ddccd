package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * A request that turns a setting on or off.
 */
public class BooleanReqestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean value;

    public void setValue(boolean value) {
        this.value = value;
    }
}
