package com.belremex.ec.android.model.column;

import java.io.Serializable;
import java.util.List;

/**
 * A column chapter with its content blocks.
 */
public class ColumnChapterModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String img;
    private String releaseDateTimeStr;
    private String readCountStr;
    /**
     * 点赞数 as display text.
     */
    private String likeCountStr;
    private boolean liked;
    private String socialShareUrl;
    private List<ColumnContentModel> contentList;

    public List<ColumnContentModel> getContentList() {
        return contentList;
    }

    public String getImg() {
        return img;
    }

    public String getLikeCountStr() {
        return likeCountStr;
    }

    public String getReadCountStr() {
        return readCountStr;
    }

    public String getReleaseDateTimeStr() {
        return releaseDateTimeStr;
    }

    public String getSocialShareUrl() {
        return socialShareUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Updates the shown like count after a like (1) or an unlike (-1).
     */
    public void addLikeCount(int delta) {
        likeCountStr = addToCountStr(likeCountStr, delta);
    }

    /**
     * Adds delta to a count held as text. Only a plain whole number (or no text, read as 0) can be
     * changed; the result never goes below 0. Formatted text such as "1.2万" is left as it is.
     */
    private static String addToCountStr(String countStr, int delta) {
        String text = countStr == null ? "" : countStr.trim();
        try {
            long count = text.isEmpty() ? 0 : Long.parseLong(text);
            return String.valueOf(Math.max(0, count + delta));
        } catch (NumberFormatException e) {
            return countStr;
        }
    }
}
