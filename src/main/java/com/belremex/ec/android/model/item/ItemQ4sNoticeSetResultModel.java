/*
 * A serializable result of setting a notice, holding a success flag, a notice type and the title
 * for the notice button.
 */
package com.belremex.ec.android.model.item;

import java.io.Serializable;

public class ItemQ4sNoticeSetResultModel implements Serializable {

    private static final long serialVersionUID = 1L;
    // Q4s提醒设置结果
    private boolean result;
    /**
     * Integer, so it is null when no type was set.
     */
    private Integer q4sNoticeType;
    // 提醒显示按钮名
    private String q4sNoticeButtonTitle;

    public Integer getQ4sNoticeType() {
        return q4sNoticeType;
    }

    public String getQ4sNoticeButtonTitle() {
        return q4sNoticeButtonTitle;
    }

    /**
     * A primitive, so it reads false until setResult(true) is called.
     */
    public boolean isResult() {
        return result;
    }

    public void setQ4sNoticeType(Integer q4sNoticeType) {
        this.q4sNoticeType = q4sNoticeType;
    }

    public void setQ4sNoticeButtonTitle(String q4sNoticeButtonTitle) {
        this.q4sNoticeButtonTitle = q4sNoticeButtonTitle;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
