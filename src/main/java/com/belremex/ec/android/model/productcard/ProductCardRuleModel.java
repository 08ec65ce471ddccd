package com.belremex.ec.android.model.productcard;

import java.io.Serializable;

/**
 * A product card rule (set meal): its name, image and how many cards it gives.
 */
public class ProductCardRuleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int cardQty;
    private String img;
    private String itemSpecialDesc;
    private String ruleName;

    public int getCardQty() {
        return cardQty;
    }

    public String getImg() {
        return img;
    }

    public String getItemSpecialDesc() {
        return itemSpecialDesc;
    }

    public String getRuleName() {
        return ruleName;
    }
}
