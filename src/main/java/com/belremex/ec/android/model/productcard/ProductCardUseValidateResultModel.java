package com.belremex.ec.android.model.productcard;

import java.io.Serializable;

/**
 * Whether a product card can be used now: the url to open when it can, the reason when
 * it cannot.
 */
public class ProductCardUseValidateResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reason;
    private boolean result;
    private String url;

    public String getReason() {
        return reason;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResult() {
        return result;
    }
}
