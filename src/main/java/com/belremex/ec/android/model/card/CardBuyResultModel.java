/*
 * Bundles three separate values in one serializable result: a list of card levels, one tip model
 * from the account package and a list of card results; each field has its own getter and setter
 * and none depends on another.
 */
package com.belremex.ec.android.model.card;

import com.belremex.ec.android.model.account.CardTipModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CardBuyResultModel implements Serializable {

    private static final long serialVersionUID = 6442582175545678303L;

    /**
     * Declared as ArrayList rather than List, so the setters need an ArrayList instance.
     */
    private ArrayList<CardLevelModel> cardLevels;
    private CardTipModel cardTip;
    private ArrayList<CardResultModel> onlinepayCardList;

    public ArrayList<CardLevelModel> getCardLevels() {
        return cardLevels;
    }

    public CardTipModel getCardTip() {
        return cardTip;
    }

    public ArrayList<CardResultModel> getOnlinepayCardList() {
        return onlinepayCardList;
    }

    public void setCardLevels(ArrayList<CardLevelModel> cardLevels) {
        this.cardLevels = cardLevels;
    }

    public void setCardTip(CardTipModel cardTip) {
        this.cardTip = cardTip;
    }

    public void setOnlinepayCardList(ArrayList<CardResultModel> onlinepayCardList) {
        this.onlinepayCardList = onlinepayCardList;
    }
}
