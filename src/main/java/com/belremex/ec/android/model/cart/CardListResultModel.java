/*
 * A card offered for sale, with a name, a small image and two lists of text lines. It has getters
 * only, and either list stays null when no value is set.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.util.List;

/**
 * A member card on sale.
 */
public class CardListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 特征, one line each
     */
    private List<String> advances;
    /**
     * 说明, one line each
     */
    private List<String> descriptions;
    private String imgSmall;
    private String name;

    public List<String> getAdvances() {
        return advances;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public String getName() {
        return name;
    }
}
