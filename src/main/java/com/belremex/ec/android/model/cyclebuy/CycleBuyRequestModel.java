/*
 * Request that carries three optional Integer values: item, oldFlag and card. Any of them may be
 * left null to mark it as absent.
 */
package com.belremex.ec.android.model.cyclebuy;

import java.io.Serializable;

/**
 * 立即递送
 * 请求参数类
 */

public class CycleBuyRequestModel implements Serializable {

    /**
     * The int literal 1 widens to long, so this is the same value as 1L.
     */
    private static final long serialVersionUID = 1;

    // 产品ID（缺省项）
    private Integer itemId;

    // 仅加入会员（缺省项）
    private Integer oldFlag;

    // 设定循环递送账户的记忆卡CardId（缺省项）
    private Integer cardId;

    /********************* Getters & Setters ********************/

    public Integer getCardId() {
        return cardId;
    }

    public Integer getItemId() {
        return itemId;
    }

    public Integer getOldFlag() {
        return oldFlag;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setOldFlag(Integer oldFlag) {
        this.oldFlag = oldFlag;
    }

    public CycleBuyRequestModel() {
        // The constructor only calls the Object constructor, so all three fields start as null.
        super();
    }
}
