/*
 * Wraps one page of delivery locations as a read-only list. Unlike the other page results, it
 * carries no total count.
 */
package com.belremex.ec.android.model.rush;

import java.io.Serializable;
import java.util.List;

/**
 * One page of address search results.
 */
public class PoiItemListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PoiItemModel> items;

    public List<PoiItemModel> getItems() {
        return items;
    }
}
