/*
 * Request body holding the new email address; it has a setter only.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class ChangeEmailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
