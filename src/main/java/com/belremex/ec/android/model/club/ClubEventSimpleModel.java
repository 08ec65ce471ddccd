/*
 * Read-only summary of one club event for list rows. The fuller form of the event is
 * ClubEventModel.
 */
package com.belremex.ec.android.model.club;

import java.io.Serializable;

/**
 * A club event in a list.
 */
public class ClubEventSimpleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so a missing id reads as 0.
     */
    private int id;
    private String name;
    private String categoryName;
    /**
     * Held as ready-made text. No date parsing happens here.
     */
    private String holdDatetimeStr;
    /**
     * Comma-separated image URLs.
     */
    private String imgs;
    private String video;

    public String getCategoryName() {
        return categoryName;
    }

    public String getHoldDatetimeStr() {
        return holdDatetimeStr;
    }

    public int getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getName() {
        return name;
    }

    public String getVideo() {
        return video;
    }
}
