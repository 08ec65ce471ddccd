package com.belremex.ec.android.model.restful;

import java.io.Serializable;

/**
 * One business error: a server code (compared as a string, e.g. "200000" forces an
 * update) and the message to show.
 */
public class BizErrorItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
