/*
 * Serializable result of an address change. It holds a location item, a flag telling whether the
 * store changed, and a tip text, all reached only through plain accessors.
 */
package com.belremex.ec.android.model.rush;

import java.io.Serializable;

public class ChangeAddressPoiItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private PoiItemModel poiItemModel;
    /**
     * Primitive boolean, so isStoreChanged reads false until it is set.
     */
    private boolean storeChanged;
    private String tips;


    public PoiItemModel getPoiItemModel() {
        return poiItemModel;
    }
    public String getTips() {
        return tips;
    }
    public boolean isStoreChanged() {
        return storeChanged;
    }
    public void setPoiItemModel(PoiItemModel poiItemModel) {
        this.poiItemModel = poiItemModel;
    }
    public void setStoreChanged(boolean storeChanged) {
        this.storeChanged = storeChanged;
    }
    public void setTips(String tips) {
        this.tips = tips;
    }

}
