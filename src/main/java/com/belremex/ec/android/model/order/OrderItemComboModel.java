package com.belremex.ec.android.model.order;

import java.io.Serializable;

/**
 * A combo entry of an order's item list. No member is read by the app.
 */
public class OrderItemComboModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
