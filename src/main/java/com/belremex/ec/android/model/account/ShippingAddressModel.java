package com.belremex.ec.android.model.account;

import android.content.Context;

import com.belremex.ec.android.R;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.model.cart.StoreSimpleModel;
import com.belremex.ec.android.model.rush.PoiItemModel;

import java.io.Serializable;

/**
 * A member's shipping address. Type 3 is a self pick-up address, whose store is in
 * selfPickUpStore. An id of 0 marks an address that is not saved yet.
 */
public class ShippingAddressModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String phone;
    private String city;
    private String cityCode;
    private String street;
    private String address;
    /**
     * "longitude,latitude"
     */
    private String longitudeLatitude;
    /**
     * 1 for the default address. Boxed, so callers read it through a null-safe default.
     */
    private Integer isDefault;
    /**
     * 1 when the ERP marks this as the default address.
     */
    private int isErpDefault;
    private int type;
    private PoiItemModel poiItem;
    private StoreSimpleModel selfPickUpStore;

    /**
     * Checks that an address has been chosen before an order is submitted. A null id or an id of 0
     * or less prompts the user to add an address and gives false.
     */
    public static boolean checkShippingAddress(Context context, Integer shippingAddressId) {
        if (shippingAddressId == null || shippingAddressId <= 0) {
            AlertDialogHelper.showMessageAlert(context.getString(R.string.str_please_add_shipping_address),
                    context.getString(R.string.action_OK), null);
            return false;
        }
        return true;
    }

    /**
     * Same check for an address model; a null model fails it as well.
     */
    public static boolean checkShippingAddress(Context context, ShippingAddressModel shippingAddress) {
        return checkShippingAddress(context, shippingAddress == null ? null : shippingAddress.getId());
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public int getIsErpDefault() {
        return isErpDefault;
    }

    public String getLongitudeLatitude() {
        return longitudeLatitude;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public PoiItemModel getPoiItem() {
        return poiItem;
    }

    public StoreSimpleModel getSelfPickUpStore() {
        return selfPickUpStore;
    }

    public String getStreet() {
        return street;
    }

    public int getType() {
        return type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoiItem(PoiItemModel poiItem) {
        this.poiItem = poiItem;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ShippingAddressModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", street='" + street + '\'' +
                ", address='" + address + '\'' +
                ", longitudeLatitude='" + longitudeLatitude + '\'' +
                ", isDefault=" + isDefault +
                ", isErpDefault=" + isErpDefault +
                ", type=" + type +
                ", poiItem=" + poiItem +
                ", selfPickUpStore=" + selfPickUpStore +
                '}';
    }
}
