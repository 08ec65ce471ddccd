/*
 * Extends ComboBaseModel with the detail page's extra content: description, card name, cookbook
 * and share links, a nutritionist and the combo's items. Every field here is read-only.
 */
package com.belremex.ec.android.model.combo;

import java.io.Serializable;
import java.util.List;

/**
 * A combo with its detail-page content.
 */
public class ComboDetailModel extends ComboBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private String cardName;
    private String cookbookUrl;
    private String socialShareUrl;
    /**
     * When true, the add-to-cart button shows the supply-for label and is disabled.
     */
    private boolean isSupplyFor;
    private NutritionistModel nutritionist;
    /**
     * Returned as held, and may be null.
     */
    private List<ComboItemModel> items;

    public String getCardName() {
        return cardName;
    }

    public String getCookbookUrl() {
        return cookbookUrl;
    }

    public String getDescription() {
        return description;
    }

    public List<ComboItemModel> getItems() {
        return items;
    }

    public NutritionistModel getNutritionist() {
        return nutritionist;
    }

    public String getSocialShareUrl() {
        return socialShareUrl;
    }

    /**
     * Returns the raw flag. Because the field is a primitive boolean, it is also false when no
     * value was ever set.
     */
    public boolean getIsSupplyFor() {
        return isSupplyFor;
    }
}
