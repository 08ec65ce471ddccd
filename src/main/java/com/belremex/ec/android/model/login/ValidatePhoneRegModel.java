package com.belremex.ec.android.model.login;

import java.io.Serializable;

/**
 * Request to send an SMS validation code to a phone number.
 */
public class ValidatePhoneRegModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String phone;

    public ValidatePhoneRegModel(String phone) {
        this.phone = phone;
    }
}
