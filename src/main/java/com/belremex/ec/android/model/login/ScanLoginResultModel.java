package com.belremex.ec.android.model.login;

import java.io.Serializable;

/**
 * Result of a QR-code login step; sessionId identifies the scan session.
 */
public class ScanLoginResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;
    private String sessionId;

    public boolean getResult() {
        return result;
    }

    public String getSessionId() {
        return sessionId;
    }
}
