/*
 * Result of a password change: a boolean result flag plus the authToken and authTokenSSL strings
 * returned with it.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class PasswordChangeResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String authToken;
    private String authTokenSSL;
    private boolean result;

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthTokenSSL() {
        return authTokenSSL;
    }

    public boolean getResult() {
        return result;
    }
}
