/*
 * Interface holding only two int type codes, 1 and 2, shared by the classes that implement it.
 */
package com.belremex.ec.android.model.rush;

public interface StoreType {
    public static final int STORE_MODEL_TYPE_LIFE_HALL = 1;
    public static final int STORE_MODEL_TYPE_POINT = 2;

}
