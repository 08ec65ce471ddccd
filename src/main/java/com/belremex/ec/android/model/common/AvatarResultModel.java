package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * Where the uploaded avatar can be loaded from.
 */
public class AvatarResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
