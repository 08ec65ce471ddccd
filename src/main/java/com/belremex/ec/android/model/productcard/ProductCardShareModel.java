package com.belremex.ec.android.model.productcard;

import java.io.Serializable;

/**
 * What to share when giving a product card away. When gotUrl is false, reason says why
 * no share url was given.
 */
public class ProductCardShareModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean gotUrl;
    private String img;
    private String reason;
    private String smsContent;
    private String title;
    private String url;
    private String wxContent;

    public String getImg() {
        return img;
    }

    public String getReason() {
        return reason;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWxContent() {
        return wxContent;
    }

    public boolean isGotUrl() {
        return gotUrl;
    }
}
