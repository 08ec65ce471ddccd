package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * Whether the user has accepted the user protocol.
 */
public class UserProtocolModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * False when the user has not accepted the protocol yet.
     */
    private boolean result;
    private String reason;

    public String getReason() {
        return reason;
    }

    public boolean isResult() {
        return result;
    }
}
