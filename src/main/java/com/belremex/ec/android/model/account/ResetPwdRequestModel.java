/*
 * Request body for a password reset, holding the account and the new password. Both values are set
 * through setters only.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class ResetPwdRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;
    private String newPassword;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
