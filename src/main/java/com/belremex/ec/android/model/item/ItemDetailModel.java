/*
 * A serializable data holder for the full detail of one item, adding story, media, recipe, origin,
 * property and audit fields on top of what ItemBaseModel carries. Every member is a plain field
 * with a getter and setter that neither check nor convert values. Fields are filled by calling
 * setters and read back through getters in any order. Fields not set stay null, since none is a
 * primitive.
 */
package com.belremex.ec.android.model.item;

import com.belremex.ec.android.model.recipe.RecipeSimpleModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ItemDetailModel extends ItemBaseModel implements Serializable {

    /**
     * Fixed at 1, so instances serialized earlier still deserialize after compatible field
     * changes; changing the value makes those earlier forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String seoKeywords;
    // 社交化分享地址
    private String socialShareUrl;
    // 视频Url
    private String video;
    /**
     * A Boolean wrapper, so it is null until set; unboxing it into a boolean while null throws
     * NullPointerException.
     */
    private Boolean isYukiAndConversion;
    private String cardName;
    private String foodDescription;
    private String yukiDescription;
    // 商品相关信息
    private String story;
    private String storyTitle;
    /**
     * List fields hold whatever list the setter was given; the getters hand back that same
     * reference, so changes made through a getter show up in this model.
     */
    private List<CookbookReferModel> cookbooks;
    private List<RecipeSimpleModel> recipes;
    /**
     * The single origin, the origin list and originId are separate fields; setting one leaves the
     * others as they were, so callers must keep them consistent.
     */
    private OriginModel origin;
    private List<OriginModel> origins;
    private List<ItemBaseModel> relativeItems;
    private String cookbookUrl;
    private String originArea;
    // 商品属性List
    private List<ItemPropertyModel> properties;

    /**
     * An Integer rather than int, so a missing id reads as null instead of 0.
     */
    private Integer originId;

    // 创建相关
    private Integer createUserId;
    /**
     * Date is mutable and is stored and returned by reference, so changing a returned Date changes
     * this model's value.
     */
    private Date createTime;

    // 更新相关
    private Date updateTime;

    public String getCardName() {
        return cardName;
    }

    public String getCookbookUrl() {
        return cookbookUrl;
    }

    public List<CookbookReferModel> getCookbooks() {
        return cookbooks;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public String getFoodDescription() {
        return foodDescription;
    }

    /**
     * The getter keeps the is prefix after get and returns the wrapper, so it may return null.
     */
    public Boolean getIsYukiAndConversion() {
        return isYukiAndConversion;
    }

    public OriginModel getOrigin() {
        return origin;
    }

    public String getOriginArea() {
        return originArea;
    }

    public Integer getOriginId() {
        return originId;
    }

    public List<OriginModel> getOrigins() {
        return origins;
    }

    public List<ItemPropertyModel> getProperties() {
        return properties;
    }

    public List<RecipeSimpleModel> getRecipes() {
        return recipes;
    }

    public List<ItemBaseModel> getRelativeItems() {
        return relativeItems;
    }

    public String getSeoKeywords() {
        return seoKeywords;
    }

    public String getSocialShareUrl() {
        return socialShareUrl;
    }

    public String getStory() {
        return story;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getVideo() {
        return video;
    }

    public String getYukiDescription() {
        return yukiDescription;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCookbookUrl(String cookbookUrl) {
        this.cookbookUrl = cookbookUrl;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list reach this model.
     */
    public void setCookbooks(List<CookbookReferModel> cookbooks) {
        this.cookbooks = cookbooks;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public void setFoodDescription(String foodDescription) {
        this.foodDescription = foodDescription;
    }

    public void setIsYukiAndConversion(Boolean isYukiAndConversion) {
        this.isYukiAndConversion = isYukiAndConversion;
    }

    /**
     * Does not update originId or origins.
     */
    public void setOrigin(OriginModel origin) {
        this.origin = origin;
    }

    public void setOriginArea(String originArea) {
        this.originArea = originArea;
    }

    public void setOriginId(Integer originId) {
        this.originId = originId;
    }

    public void setOrigins(List<OriginModel> origins) {
        this.origins = origins;
    }

    public void setProperties(List<ItemPropertyModel> properties) {
        this.properties = properties;
    }

    public void setRecipes(List<RecipeSimpleModel> recipes) {
        this.recipes = recipes;
    }

    public void setRelativeItems(List<ItemBaseModel> relativeItems) {
        this.relativeItems = relativeItems;
    }

    public void setSeoKeywords(String seoKeywords) {
        this.seoKeywords = seoKeywords;
    }

    public void setSocialShareUrl(String socialShareUrl) {
        this.socialShareUrl = socialShareUrl;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setYukiDescription(String yukiDescription) {
        this.yukiDescription = yukiDescription;
    }
}
