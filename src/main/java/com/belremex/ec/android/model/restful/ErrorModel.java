/*
 * Holds the single message of a system error body. Unlike the business error body, it has no code
 * and no list.
 */
package com.belremex.ec.android.model.restful;

import java.io.Serializable;

/**
 * Body of a system error response (HTTP 400, 401, 403, 404, 500): {"message": "..."}.
 */
public class ErrorModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
