/*
 * Login request body that can only be written: a login name and a password, set through the
 * constructor or the setters, with no getters.
 */
package com.belremex.ec.android.model.login;

import java.io.Serializable;

/**
 * Login request body.
 */
public class LoginModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String loginName;
    private String password;

    /**
     * No-argument constructor, so fields can be set one at a time or filled reflectively.
     */
    public LoginModel() {
    }

    public LoginModel(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
