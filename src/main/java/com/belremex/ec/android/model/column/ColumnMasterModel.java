package com.belremex.ec.android.model.column;

import java.io.Serializable;

/**
 * A column (专栏) and its author.
 */
public class ColumnMasterModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String slogan;
    private String description;
    /**
     * Comma-separated image URLs.
     */
    private String imgs;
    private String authorAvatar;
    private String authorNickName;
    /**
     * 关注数 as display text.
     */
    private String followerCountStr;
    private boolean followed;

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getAuthorNickName() {
        return authorNickName;
    }

    public String getDescription() {
        return description;
    }

    public String getFollowerCountStr() {
        return followerCountStr;
    }

    public int getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Updates the shown follower count after a follow (1) or an unfollow (-1).
     */
    public void addFollowerCount(int delta) {
        followerCountStr = addToCountStr(followerCountStr, delta);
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
