package com.belremex.ec.android.model.recipe;

import java.io.Serializable;
import java.util.List;

/**
 * One page of recipes; totalSize is the count over all pages.
 */
public class RecipeListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RecipeSimpleModel> recipes;
    private int totalSize;

    public List<RecipeSimpleModel> getRecipes() {
        return recipes;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
