package com.belremex.ec.android.model.order;

import java.io.Serializable;

/**
 * A stock entry of an order's items. No member is read by the app.
 */
public class OrderItemStockModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
