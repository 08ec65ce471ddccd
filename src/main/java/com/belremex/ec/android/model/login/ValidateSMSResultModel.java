/*
 * The result of checking an SMS code. It holds a success flag, a status, auth tokens, a name,
 * coupons and the business type that the check served. isLoginBiz is the only derived value: it
 * compares the stored type with the LOGIN constant. All other members simply store and return
 * their values.
 */
package com.belremex.ec.android.model.login;

import com.belremex.ec.android.model.coupon.CouponResponseModel;

import java.io.Serializable;
import java.util.List;

/**
 * ValidateSMSResult model
 */
public class ValidateSMSResultModel implements Serializable {

    // 业务类型：1-注册、2-登录
    public static final int REGISTER = 1;
    /**
     * These constants are the bizType values the class knows; only LOGIN is compared in this
     * class.
     */
    public static final int LOGIN = 2;

    /**
     * The class declares no serialVersionUID, so the runtime computes one from its structure;
     * adding or removing fields changes that id.
     */
    private boolean result;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int status;
    private String authToken;
    private String authTokenSSL;
    private String name;
    private List<CouponResponseModel> coupons;
    // 业务类型
    private int bizType;

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthTokenSSL() {
        return authTokenSSL;
    }

    /**
     * It returns the raw stored value; 0 means it was never set.
     */
    public int getBizType() {
        return bizType;
    }

    public List<CouponResponseModel> getCoupons() {
        return coupons;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    /**
     * It is true only when bizType is 2. REGISTER (1), an unset 0 and any other value all give
     * false.
     */
    public boolean isLoginBiz() {
        return bizType == LOGIN;
    }

    /**
     * A primitive, so it is false until setResult(true) is called.
     */
    public boolean isResult() {
        return result;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAuthTokenSSL(String authTokenSSL) {
        this.authTokenSSL = authTokenSSL;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setCoupons(List<CouponResponseModel> coupons) {
        this.coupons = coupons;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
