package com.belremex.ec.android.model.account;

import java.io.Serializable;

/**
 * Remembers which card was shared and when, so the card can be offered for giving away later.
 */
public class ShareTagModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardName;
    private int cardId;
    /**
     * Milliseconds since the epoch.
     */
    private long shareTime;

    public ShareTagModel(String cardName, int cardId, long shareTime) {
        this.cardName = cardName;
        this.cardId = cardId;
        this.shareTime = shareTime;
    }

    public int getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public long getShareTime() {
        return shareTime;
    }
}
