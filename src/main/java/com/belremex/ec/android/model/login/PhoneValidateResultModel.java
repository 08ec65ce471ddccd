/*
 * Holds the server's answer about a phone number as read-only values, since there are no setters.
 * The three flags stay false until the fields are filled in.
 */
package com.belremex.ec.android.model.login;

import java.io.Serializable;

/**
 * Result of checking a phone number before login or registration.
 */
public class PhoneValidateResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Whether an account is already registered for the number.
     */
    private boolean exists;
    private boolean hasPassword;
    private boolean needInviteCode;
    private String phone;

    public String getPhone() {
        return phone;
    }

    public boolean isExists() {
        return exists;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public boolean isNeedInviteCode() {
        return needInviteCode;
    }
}
