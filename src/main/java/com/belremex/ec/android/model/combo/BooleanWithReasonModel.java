package com.belremex.ec.android.model.combo;

import java.io.Serializable;

/**
 * A yes/no reply with the server's reason.
 */
public class BooleanWithReasonModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;
    /**
     * Message to show, mostly when result is false.
     */
    private String reason;

    public String getReason() {
        return reason;
    }

    public boolean getResult() {
        return result;
    }
}
