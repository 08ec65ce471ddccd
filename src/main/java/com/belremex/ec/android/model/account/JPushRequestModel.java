/*
 * Request body pairing a key with a registrationId. Both values are supplied through setters only.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class JPushRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String registrationId;

    public void setKey(String key) {
        this.key = key;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
