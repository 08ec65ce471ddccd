package com.belremex.ec.android.model.club;

import com.belremex.ec.android.model.common.ItemModel;

import java.io.Serializable;

/**
 * A club event category; its name comes from ItemModel, so it can be picked in an ItemSelectDialog.
 */
public class ClubEventCategoryModel extends ItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    public int getId() {
        return id;
    }
}
