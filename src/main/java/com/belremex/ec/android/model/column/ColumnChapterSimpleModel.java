/*
 * Flat serializable summary of one chapter, holding display-ready strings and an int id, with no
 * logic beyond getters and setters.
 */
package com.belremex.ec.android.model.column;

import java.io.Serializable;

public class ColumnChapterSimpleModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every field except id is a string, so values arrive preformatted and nothing here parses or
     * computes them.
     */
    private String authorAvatar;/** 作者头像 **/
    private String columnTitle;/** 专辑名 **/
    /**
     * Defaults to 0 when no id is set.
     */
    private int id;/** id **/
    private String img;/** 首图 **/
    /**
     * Like and read counts are kept as text rather than numbers, so they cannot be summed or
     * compared numerically without parsing.
     */
    private String likeCountStr;/** 点赞 **/
    private String readCountStr;/** 阅读数 **/
    /**
     * Two independent release-date strings; neither setter derives one from the other, so each
     * must be filled separately.
     */
    private String releaseDateStr1;/** 发布日期 **/
    private String releaseDateStr2;/** 发布日期 **/
    private String title;/** 标题 **/

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public int getId() {
        return id;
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

    public String getReleaseDateStr1() {
        return releaseDateStr1;
    }

    public String getReleaseDateStr2() {
        return releaseDateStr2;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLikeCountStr(String likeCountStr) {
        this.likeCountStr = likeCountStr;
    }

    public void setReadCountStr(String readCountStr) {
        this.readCountStr = readCountStr;
    }

    public void setReleaseDateStr1(String releaseDateStr1) {
        this.releaseDateStr1 = releaseDateStr1;
    }

    public void setReleaseDateStr2(String releaseDateStr2) {
        this.releaseDateStr2 = releaseDateStr2;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
