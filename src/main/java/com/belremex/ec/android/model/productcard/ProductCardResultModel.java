/*
 * Serializable wrapper around one list of product cards; the getter returns the stored reference
 * itself, which is null until set.
 */
package com.belremex.ec.android.model.productcard;

import java.io.Serializable;
import java.util.List;

public class ProductCardResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ProductCardModel> cards;

    public List<ProductCardModel> getCards() {
        return cards;
    }

    public void setCards(List<ProductCardModel> cards) {
        this.cards = cards;
    }
}
