/*
 * A serializable result of a login, holding two auth tokens and a name, set and read through plain
 * getters and setters.
 */
package com.belremex.ec.android.model.login;

import java.io.Serializable;

public class LoginResultModel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * authToken and authTokenSSL are separate fields; setting one does not set the other.
     */
    private String authToken;
    private String authTokenSSL;
    private String name;

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthTokenSSL() {
        return authTokenSSL;
    }

    public String getName() {
        return name;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAuthTokenSSL(String authTokenSSL) {
        this.authTokenSSL = authTokenSSL;
    }

    public void setName(String name) {
        this.name = name;
    }
}
