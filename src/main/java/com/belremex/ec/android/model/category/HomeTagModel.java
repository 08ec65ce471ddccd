/*
 * Serializable bean for one tag: its name, an image and font colour for the normal state, a second
 * image and font colour for the focused state, and a list of HomeTagCateModel entries under it.
 */
package com.belremex.ec.android.model.category;

import java.io.Serializable;
import java.util.List;

public class HomeTagModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String img;
    private String focusedImg;
    /**
     * Colours and image references are kept as raw strings; nothing here parses or validates them,
     * so an empty or malformed value reaches the caller unchanged.
     */
    private String fontColor;
    private String focusedFontColor;

    public String getFocusedFontColor() {
        return focusedFontColor;
    }

    public String getFocusedImg() {
        return focusedImg;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public List<HomeTagCateModel> getTagCategories() {
        return tagCategories;
    }

    private List<HomeTagCateModel> tagCategories;

    public void setFocusedFontColor(String focusedFontColor) {
        this.focusedFontColor = focusedFontColor;
    }

    public void setFocusedImg(String focusedImg) {
        this.focusedImg = focusedImg;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagCategories(List<HomeTagCateModel> tagCategories) {
        this.tagCategories = tagCategories;
    }
}
