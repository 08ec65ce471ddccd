/*
 * Read-only holder for one recommendation shown after an add to cart. It has getters only, so
 * every value is set from outside the class.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An item recommended after adding to cart.
 */
public class RecommendsCartResModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from recommendItemId, which is the id that goes into the cart.
     */
    private Integer id;
    /**
     * The item that is added to the cart.
     */
    private Integer recommendItemId;
    private String sn;
    private String name;
    /**
     * Comma-separated image URLs.
     */
    private String imgs;
    /**
     * Held as BigDecimal, so the price keeps its exact decimal value.
     */
    private BigDecimal finalPrice;
    private String specification;
    private String rmdReason;

    public BigDecimal getFinalPrice() {
        return finalPrice;
    }

    public Integer getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getName() {
        return name;
    }

    public Integer getRecommendItemId() {
        return recommendItemId;
    }

    public String getRmdReason() {
        return rmdReason;
    }

    public String getSn() {
        return sn;
    }

    public String getSpecification() {
        return specification;
    }
}
