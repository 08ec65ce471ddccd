package com.belremex.ec.android.model.club;

import java.io.Serializable;

/**
 * One block of a club event's description.
 */
public class ClubEventDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1 text in content, 2 image at imgUrl, 3 video whose id is in content; null counts as 1.
     */
    private Integer type;
    private String content;
    private String imgUrl;

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getType() {
        return type;
    }
}
