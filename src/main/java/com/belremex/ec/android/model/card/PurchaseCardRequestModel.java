/*
 * Request body for buying a card, carrying a name and a phone number set through setters only.
 */
package com.belremex.ec.android.model.card;

import java.io.Serializable;

public class PurchaseCardRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
