package com.belremex.ec.android.model.combo;

import com.belremex.ec.android.model.home.ListTopModel;

import java.io.Serializable;
import java.util.List;

/**
 * A combo top list: its header, one page of its combos and the hot combos.
 */
public class TopComboListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private ListTopModel top;
    private List<ComboDetailModel> combos;
    private List<ComboDetailModel> hotCombos;
    /**
     * Count of combos over all pages.
     */
    private int totalSize;

    public List<ComboDetailModel> getCombos() {
        return combos;
    }

    public List<ComboDetailModel> getHotCombos() {
        return hotCombos;
    }

    public ListTopModel getTop() {
        return top;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
