/*
 * A serializable request body for a scan login that carries one SSL auth token.
 */
package com.belremex.ec.android.model.login;

import java.io.Serializable;

public class ScanLoginReqModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setSslAuthToken is called.
     */
    private String sslAuthToken;

    public String getSslAuthToken() {
        return sslAuthToken;
    }

    public void setSslAuthToken(String sslAuthToken) {
        this.sslAuthToken = sslAuthToken;
    }
}
