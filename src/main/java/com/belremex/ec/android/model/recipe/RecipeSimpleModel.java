/*
 * Read-only list entry for a recipe, lighter than the full recipe model. Its counts arrive only as
 * display strings, and it has no numeric counts, steps or cart items.
 */
package com.belremex.ec.android.model.recipe;

import java.io.Serializable;

/**
 * A recipe as listed. imgs holds comma-separated image urls; video is a video id.
 */
public class RecipeSimpleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Display text only. With no int count beside it, this entry cannot be adjusted locally the
     * way the full recipe's counts can.
     */
    private String favoriteCountStr;
    private int id;
    private String imgs;
    private String likeCountStr;
    private String subTitle;
    private String title;
    private String video;

    public String getFavoriteCountStr() {
        return favoriteCountStr;
    }

    public int getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getLikeCountStr() {
        return likeCountStr;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }
}
