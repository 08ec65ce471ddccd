package com.belremex.ec.android.model.club;

import com.belremex.ec.android.model.account.MemberModel;

import java.io.Serializable;
import java.util.List;

/**
 * A club event with everything its detail and sign-up screens show.
 */
public class ClubEventModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String introduction;
    /**
     * Comma-separated image URLs.
     */
    private String imgs;
    /**
     * Video id, empty when there is none.
     */
    private String video;
    private String holdDatetimeStr;
    private String address;
    /**
     * "longitude,latitude" of the address.
     */
    private String location;
    private String qtyLimitStr;
    /**
     * 1 when only members may sign up.
     */
    private Integer memberLimit;
    private String signUpDatetimeStr;
    private Integer signedUpQty;
    private String signUpButtonStr;
    private boolean signUpAvailable;
    private List<ClubEventCostModel> costs;
    /**
     * Quantities that can be signed up for, each with its fee text.
     */
    private List<ClubEventQtyModel> qtys;
    private List<ClubEventDetailModel> details;
    private List<ArticleModel> articles;
    /**
     * The signed-in member, used to prefill the sign-up form; null when signed out.
     */
    private MemberModel member;

    public String getAddress() {
        return address;
    }

    public List<ArticleModel> getArticles() {
        return articles;
    }

    public List<ClubEventCostModel> getCosts() {
        return costs;
    }

    public List<ClubEventDetailModel> getDetails() {
        return details;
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

    public String getIntroduction() {
        return introduction;
    }

    public String getLocation() {
        return location;
    }

    public MemberModel getMember() {
        return member;
    }

    public Integer getMemberLimit() {
        return memberLimit;
    }

    public String getName() {
        return name;
    }

    public String getQtyLimitStr() {
        return qtyLimitStr;
    }

    public List<ClubEventQtyModel> getQtys() {
        return qtys;
    }

    public String getSignUpButtonStr() {
        return signUpButtonStr;
    }

    public String getSignUpDatetimeStr() {
        return signUpDatetimeStr;
    }

    public Integer getSignedUpQty() {
        return signedUpQty;
    }

    public String getVideo() {
        return video;
    }

    public boolean isSignUpAvailable() {
        return signUpAvailable;
    }
}
