/*
 * Serializable bean for one category node: display text, normal and focused image and font colour,
 * ranking and status codes, optional banners, and a quality panel (title, image, link, button
 * text, description) switched on by showQuality. subCategories holds children of the same type, so
 * categories can nest to any depth, with parentId kept as a separate numeric link.
 */
package com.belremex.ec.android.model.category;

import java.io.Serializable;
import java.util.List;

public class ItemCategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private String fontColor;
    private String focusedFontColor;
    private int id;
    private String img;
    private String name;
    private int parentId;
    /**
     * rankValue and status are plain ints taken as given, with no range checks and a default of 0
     * when never set.
     */
    private int rankValue;
    private int status;
    /**
     * Child categories of the same class; the list may be null, so code walking the tree has to
     * handle null as well as empty.
     */
    private List<ItemCategoryModel> subCategories;
    private int type;
    /**
     * Stored as an int code but exposed through getShowQuality as a boolean.
     */
    private int showQuality;
    private String qualityTitle;
    private String qualityAppImg;
    private String qualityAppLink;
    private String qualityButton;
    private String qualityDesc;
    private String focusedImg;

    /**
     * Codes 1 and 2; setType accepts any int, so type is not limited to these values.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_COMBO = 2;

    /**
     * Elements of this type are the ones CategoryMultiItemEntity reports as BANNER.
     */
    private List<CategoryBannerModel> banners;

    public List<CategoryBannerModel> getBanners() {
        return banners;
    }

    public String getDescription() {
        return description;
    }

    public String getFocusedFontColor() {
        return focusedFontColor;
    }

    public String getFocusedImg() {
        return focusedImg;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String getQualityAppImg() {
        return qualityAppImg;
    }

    public String getQualityAppLink() {
        return qualityAppLink;
    }

    public String getQualityButton() {
        return qualityButton;
    }

    public String getQualityDesc() {
        return qualityDesc;
    }

    public String getQualityTitle() {
        return qualityTitle;
    }

    public int getRankValue() {
        return rankValue;
    }

    /**
     * True only when the stored value is exactly 1; 0, 2 or a negative value all give false, so
     * any other non-zero code also reads as false.
     */
    public boolean getShowQuality() {
        return showQuality == 1 ? true : false;
    }

    public int getStatus() {
        return status;
    }

    public List<ItemCategoryModel> getSubCategories() {
        return subCategories;
    }

    public int getType() {
        return type;
    }

    public void setBanners(List<CategoryBannerModel> banners) {
        this.banners = banners;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFocusedFontColor(String focusedFontColor) {
        this.focusedFontColor = focusedFontColor;
    }

    public void setFocusedImg(String focusedImg) {
        this.focusedImg = focusedImg;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setQualityAppImg(String img) {
        this.qualityAppImg = img;
    }

    public void setQualityAppLink(String link) {
        this.qualityAppLink = link;
    }

    public void setQualityButton(String button) {
        this.qualityButton = button;
    }

    public void setQualityDesc(String desc) {
        this.qualityDesc = desc;
    }

    public void setQualityTitle(String title) {
        this.qualityTitle = title;
    }

    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }

    /**
     * Takes the raw int code rather than a boolean; pass 1 to make getShowQuality return true.
     */
    public void setShowQuality(int showQuality) {
        this.showQuality = showQuality;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubCategories(List<ItemCategoryModel> subCategories) {
        this.subCategories = subCategories;
    }

    public void setType(int type) {
        this.type = type;
    }
}
