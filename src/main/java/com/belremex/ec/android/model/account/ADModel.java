/*
 * Serializable holder for two strings, an image URL and a navigation URL, each with a plain getter
 * and setter that do no checking; either may be null.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

/**
 * 广告页面
 */
public class ADModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String startImgUrl;
    private String startNavUrl;
    public String getStartImgUrl() {
        return startImgUrl;
    }
    public String getStartNavUrl() {
        return startNavUrl;
    }

    public void setStartImgUrl(String startImgUrl) {
        this.startImgUrl = startImgUrl;
    }

    public void setStartNavUrl(String startNavUrl) {
        this.startNavUrl = startNavUrl;
    }

}
