/*
 * Read-only details of an item's origin: location, build time, certificate type, description,
 * images and a detail url. Fields can only be filled reflectively because there are no setters.
 */
package com.belremex.ec.android.model.item;

import java.io.Serializable;

/**
 * An origin (farm) of items. imgs holds comma-separated image urls.
 */
public class OriginModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String area;
    private String buildTime;
    /**
     * 0 is an origin certificate, 2 or null means none.
     */
    private Integer certificateType;
    private String description;
    private int id;
    private String img1;
    /**
     * One string, not a list; split it on commas to get the urls, e.g. "a,b" gives two.
     */
    private String imgs;
    private String name;
    private String navOriginDetailUrl;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getBuildTime() {
        return buildTime;
    }

    /**
     * Compare with equals or check for null first, since unboxing a null throws.
     */
    public Integer getCertificateType() {
        return certificateType;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImg1() {
        return img1;
    }

    public String getImgs() {
        return imgs;
    }

    public String getName() {
        return name;
    }

    public String getNavOriginDetailUrl() {
        return navOriginDetailUrl;
    }
}
