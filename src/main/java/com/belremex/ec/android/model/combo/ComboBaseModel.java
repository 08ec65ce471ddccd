/*
 * Serializable bean for a combo product with prices, images, shipping and on/off-shelf data, plus
 * two derived reads and an ordering. getImg falls back to the first entry of the comma-separated
 * imgs list when img is blank, and getIsPutOff recomputes the off-shelf state from status,
 * putOnDate and putOffDate against the current time instead of returning what setIsPutOff stored.
 * compareTo orders combos by the sort field, so sorted lists follow ascending sort values.
 */
package com.belremex.ec.android.model.combo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ComboBaseModel implements Comparable<ComboBaseModel>, Serializable {
    private static final long serialVersionUID = 1L;
    public static final int NONE = -1;
    public static final int TODAY = 0;
    public static final int TOMORROW = 1;
    public static final int DAY_AFTER_TOMORROW = 2;
    /**
     * String.format template with a single %s placeholder for building an in-app link.
     */
    public static final String APP_NAV_URL = "belremex://app/combos/%s";

    private String categoryName; //分类名称
    private Date createDate; //创建时间
    private Integer createUserId; //创建用户id
    private String createUserName; //创建用户名
    private String digest; //摘要
    /**
     * Monetary values use BigDecimal so prices and discounts keep exact decimal digits; each may
     * be null.
     */
    private BigDecimal discount; //折扣
    private Integer erpId; // erpId
    private BigDecimal finalPrice; // 最终价格
    private int id; // 组合商品id


    private String img; // 首图
    private String imgs; // 所有图片  ","隔开
    private Boolean isPutOff; // 是否下架 true(下架)false(上架)
    private String name; // 名称
    private BigDecimal normalPrice; // 原价
    private String promotionTip; // 活动提示
    private Date putOffDate; // 下架时间
    private Date putOnDate; // 上架时间
    private Integer q4s;
    private Date shippingDate; // 发货时间
    private String shippingDescription; // 发货描述
    /**
     * shippingFlag and sort are primitive ints defaulting to 0, while type, soldCount and erpId
     * are boxed and may be null.
     */
    private int shippingFlag;
    private Integer soldCount; // 已售数量
    private int sort; // 排序
    private Boolean status; // 上下架状态  true(上架)false(下架)
    private String story; // 故事
    private String storyTitle; // 故事标题
    private Integer type; // 组合商品类型

    public String getCategoryName() {
        return categoryName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getDigest() {
        return digest;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public Integer getErpId() {
        return erpId;
    }

    public BigDecimal getFinalPrice() {
        return finalPrice;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns img when it has non-whitespace text; otherwise, if imgs is non-blank, returns its
     * first comma-separated entry untrimmed. Example: img "" with imgs "a.jpg,b.jpg" gives
     * "a.jpg"; imgs "," splits to an empty array, so the blank img is returned; both null gives
     * null.
     */
    public String getImg() {
        if (img == null || img.trim().equals("")) {
            if (imgs != null && !imgs.trim().equals("")) {
                int length = imgs.split(",").length;
                // split drops trailing empty strings, so this length check covers an imgs made
                // only of commas.
                return length > 0 ? imgs.split(",")[0] : img;
            }
        }
        return img;
    }

    public String getImgs() {
        return imgs;
    }

    /**
     * Starts from true (off shelf) and becomes false only when status is true, both dates are set,
     * putOffDate lies strictly after now and putOnDate strictly before now. Example: status true,
     * on yesterday, off tomorrow gives false; status null, a missing date, or an off date equal to
     * now all give true.
     */
    public Boolean getIsPutOff() {
        // Writes the result into the isPutOff field on every call, so a value stored by
        // setIsPutOff is replaced the next time this getter runs.
        isPutOff = true;
        if (getStatus() == null || getStatus() == false)
            return isPutOff;
        else if (getPutOffDate() == null || getPutOnDate() == null)
            return isPutOff;
        else if (!getPutOffDate().after(new Date()) || !getPutOnDate().before(new Date()))
            return isPutOff;
        isPutOff = false;
        return isPutOff;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getNormalPrice() {
        return normalPrice;
    }

    public String getPromotionTip() {
        return promotionTip;
    }

    public Date getPutOffDate() {
        return putOffDate;
    }

    public Date getPutOnDate() {
        return putOnDate;
    }

    public Integer getQ4s() {
        return q4s;
    }

    public Date getShippingDate() {
        return shippingDate;
    }

    public String getShippingDescription() {
        return shippingDescription;
    }

    public int getShippingFlag() {
        return shippingFlag;
    }

    public Integer getSoldCount() {
        return soldCount;
    }

    public int getSort() {
        return sort;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStory() {
        return story;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public Integer getType() {
        return type;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setErpId(Integer erpId) {
        this.erpId = erpId;
    }

    public void setFinalPrice(BigDecimal finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Sets the field only; getIsPutOff ignores it and recomputes from status and dates.
     */
    public void setIsPutOff(Boolean isPutOff) {
        this.isPutOff = isPutOff;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalPrice(BigDecimal normalPrice) {
        this.normalPrice = normalPrice;
    }

    public void setPromotionTip(String promotionTip) {
        this.promotionTip = promotionTip;
    }

    public void setPutOffDate(Date putOffDate) {
        this.putOffDate = putOffDate;
    }

    public void setPutOnDate(Date putOnDate) {
        this.putOnDate = putOnDate;
    }

    public void setQ4s(Integer q4s) {
        this.q4s = q4s;
    }

    public void setShippingDate(Date shippingDate) {
        this.shippingDate = shippingDate;
    }

    public void setShippingDescription(String shippingDescription) {
        this.shippingDescription = shippingDescription;
    }

    public void setShippingFlag(int shippingFlag) {
        this.shippingFlag = shippingFlag;
    }

    public void setSoldCount(Integer soldCount) {
        this.soldCount = soldCount;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Ascending by sort: a larger sort returns 1, equal returns 0, smaller returns -1, and a null
     * argument also returns -1 instead of throwing. Example: sort 3 against 5 gives -1, 5 against
     * 3 gives 1.
     */
    @Override
    public int compareTo(ComboBaseModel o) {
        if (o != null && this.sort > o.sort) {
            return 1;
        }
        if (o != null && this.sort == o.sort) {
            return 0;
        }

        return -1;
    }
}
