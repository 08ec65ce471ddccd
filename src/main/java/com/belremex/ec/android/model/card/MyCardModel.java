/*
 * Groups a single balance card with a list of cards, both using the same card model; the two
 * fields are independent and may each be null.
 */
package com.belremex.ec.android.model.card;

import java.io.Serializable;
import java.util.List;

public class MyCardModel implements Serializable {

    private CardResultModel balance;
    private List<CardResultModel> cards;

    public CardResultModel getBalance() {
        return balance;
    }

    public List<CardResultModel> getCards() {
        return cards;
    }

    public void setBalance(CardResultModel balance) {
        this.balance = balance;
    }

    public void setCards(List<CardResultModel> cards) {
        this.cards = cards;
    }
}
