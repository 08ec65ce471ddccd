/*
 * Serializable model with no fields beyond its serialVersionUID.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class ShippingAreaModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
