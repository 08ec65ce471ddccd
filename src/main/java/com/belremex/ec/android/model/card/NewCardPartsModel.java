package com.belremex.ec.android.model.card;

import java.io.Serializable;

/**
 * One part of a card's code; callers join the parts to show the full code.
 */
public class NewCardPartsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardCode;

    public String getCardCode() {
        return cardCode;
    }
}
