/*
 * Holds the name, avatar and level of a combo's recommending nutritionist as read-only values; it
 * has no setters, so its fields can only be filled reflectively.
 */
package com.belremex.ec.android.model.combo;

import java.io.Serializable;

/**
 * The nutritionist who recommends a combo.
 */
public class NutritionistModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String avatar;
    private String level;

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}
