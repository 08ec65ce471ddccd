/*
 * Read-only header data for a top list: titles, an introduction, a cover image, an app image with
 * its optional size, a background color string, a video url and a type. With no setters, its
 * fields can only be filled reflectively.
 */
package com.belremex.ec.android.model.home;

import java.io.Serializable;

/**
 * A top list (ranking) header. width and height are the size of appImg and are boxed, so
 * an unknown size reads null.
 */
public class ListTopModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appBgColor;
    private String appImg;
    /**
     * Check width and height for null before dividing them, e.g. 750 and 300 give a ratio of 2.5;
     * unboxing a null throws.
     */
    private Integer height;
    private int id;
    private String img1;
    private String introduction;
    /**
     * Primitive, so a missing flag reads false.
     */
    private boolean showDescCoverImg;
    private String subtitle;
    private String title;
    /**
     * Primitive, so a missing type reads 0.
     */
    private int type;
    private String video;
    private Integer width;

    public String getAppBgColor() {
        return appBgColor;
    }

    public String getAppImg() {
        return appImg;
    }

    public Integer getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getImg1() {
        return img1;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public Integer getWidth() {
        return width;
    }

    public boolean isShowDescCoverImg() {
        return showDescCoverImg;
    }
}
