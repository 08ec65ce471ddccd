package com.belremex.ec.android.model.login;

import java.io.Serializable;

/**
 * A sent SMS validation code: its id and how long to wait before resending.
 */
public class ValidateCodeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int resendWaitSeconds;

    public int getId() {
        return id;
    }

    public int getResendWaitSeconds() {
        return resendWaitSeconds;
    }
}
