package com.belremex.ec.android.model.combo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of combos of a category; cached so the list shows at once on return.
 */
public class ComboListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ComboDetailModel> combos;
    /**
     * Count over all pages.
     */
    private int totalSize;

    public List<ComboDetailModel> getCombos() {
        return combos;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setCombos(List<ComboDetailModel> combos) {
        this.combos = combos;
    }
}
