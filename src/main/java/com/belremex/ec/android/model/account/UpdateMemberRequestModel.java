package com.belremex.ec.android.model.account;

import java.io.Serializable;

/**
 * Member fields to update. Unset fields stay null and are left out of the request body.
 */
public class UpdateMemberRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * yyyy-MM-dd
     */
    private String birthday;
    private String nickName;
    /**
     * 0 female, 1 male
     */
    private Integer sex;

    public Integer getSex() {
        return sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Takes the sex as a decimal string, e.g. "1"; null or blank clears it.
     */
    public void setSex(String sex) {
        this.sex = sex == null || sex.trim().isEmpty() ? null : Integer.valueOf(sex.trim());
    }
}
