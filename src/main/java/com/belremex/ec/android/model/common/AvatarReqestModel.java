package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * Upload of a new avatar.
 */
public class AvatarReqestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The new avatar image.
     */
    private byte[] bytes;

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
