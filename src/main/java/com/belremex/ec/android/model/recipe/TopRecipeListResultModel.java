package com.belremex.ec.android.model.recipe;

import com.belremex.ec.android.model.home.ListTopModel;

import java.io.Serializable;

/**
 * A page of a recipe top list together with the list's header.
 */
public class TopRecipeListResultModel extends RecipeListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private ListTopModel top;

    public ListTopModel getTop() {
        return top;
    }
}
