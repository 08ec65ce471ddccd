package com.belremex.ec.android.model.login;

import java.io.Serializable;

/**
 * Request to check an SMS code against the code id it was sent under.
 */
public class ValidateCodeRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String code;
    private String bizFlag;

    public ValidateCodeRequestModel(int id, String code, String bizFlag) {
        this.id = id;
        this.code = code;
        this.bizFlag = bizFlag;
    }
}
