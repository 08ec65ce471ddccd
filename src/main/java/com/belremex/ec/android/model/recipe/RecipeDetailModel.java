package com.belremex.ec.android.model.recipe;

import java.io.Serializable;

/**
 * One step of a recipe: its text and optional image.
 */
public class RecipeDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String stepDesc;
    private String stepImg;

    public String getStepDesc() {
        return stepDesc;
    }

    public String getStepImg() {
        return stepImg;
    }
}
