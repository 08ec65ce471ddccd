package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;

/**
 * Result of a cycle-buy order change.
 */
public class OrderMsgResultModle implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;
    /**
     * Shown when result is false.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public boolean getResult() {
        return result;
    }
}
