/*
 * Serializable pair of search results, one item list and one recipe list; either stays null until
 * set.
 */
package com.belremex.ec.android.model.tag;

import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.model.recipe.RecipeListResultModel;

import java.io.Serializable;

public class SearchResultModel implements Serializable {
    /**
     * Fixed, non-default serialVersionUID; serialized forms stay compatible only while it stays
     * unchanged and the fields keep matching types.
     */
    private static final long serialVersionUID = 8187293513147824312L;

    // 商品列表
    public ItemListResultModel itemListResult;
    // 食谱列表
    public RecipeListResultModel recipeListResult;


    public ItemListResultModel getItemListResult() {
        return itemListResult;
    }

    public RecipeListResultModel getRecipeListResult() {
        return recipeListResult;
    }

    public void setItemListResult(ItemListResultModel itemListResult) {
        this.itemListResult = itemListResult;
    }

    public void setRecipeListResult(RecipeListResultModel recipeListResult) {
        this.recipeListResult = recipeListResult;
    }
}
