/*
 * Read-only view of one owned product card, or of several cards grouped into one list entry. The
 * int status code decides what the member can do with the entry, and the text fields only feed the
 * display.
 */
package com.belremex.ec.android.model.productcard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product card owned by the member.
 * status: -1 usable, 1 frozen, 3 refunding, 4 being given away, -2 refunded.
 */
public class ProductCardModel implements Serializable {

    /**
     * Kept at 1L so serialized cards stay readable while field changes remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Several display lines, unlike the single-string description fields below.
     */
    private List<String> appDescs;
    /**
     * Shown only for cash cards.
     */
    private BigDecimal balance;
    private int cardId;
    /**
     * Ids of the cards grouped in this entry.
     */
    private List<Integer> cardIds;
    private String cardName;
    private boolean cashCard;
    private String description;
    private String expireDateDesc;
    private String img;
    private String itemDesc;
    private String localCardDesc;
    private int qty;
    private int ruleId;
    private String sn;
    /**
     * Compare against the codes in the class comment. Usable is negative (-1), so a test such as
     * status > 0 matches frozen, refunding and given-away cards, not usable ones.
     */
    private int status;

    public List<String> getAppDescs() {
        return appDescs;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public int getCardId() {
        return cardId;
    }

    public List<Integer> getCardIds() {
        return cardIds;
    }

    public String getCardName() {
        return cardName;
    }

    public String getDescription() {
        return description;
    }

    public String getExpireDateDesc() {
        return expireDateDesc;
    }

    public String getImg() {
        return img;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getLocalCardDesc() {
        return localCardDesc;
    }

    public int getQty() {
        return qty;
    }

    public int getRuleId() {
        return ruleId;
    }

    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCashCard() {
        return cashCard;
    }
}
