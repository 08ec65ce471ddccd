package com.belremex.ec.android.model.rush;

import java.io.Serializable;

/**
 * A delivery location: a map POI, optionally tied to a saved address (addressId > 0), with
 * the contact filled in at checkout. Cached as the current rush location, so it stays
 * Serializable.
 */
public class PoiItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * District name.
     */
    private String adName;
    private int addressId;
    private String cityCode;
    private String cityName;
    private String contactName;
    private String contactPhone;
    private String exactAddress;
    /**
     * Where the location was chosen: 3 nearby list, 4 saved address, 5 search, 6 map.
     */
    private int fromType;
    /**
     * "longitude,latitude".
     */
    private String location;
    private String poiName;
    private String street;

    public String getAdName() {
        return adName;
    }

    public int getAddressId() {
        return addressId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getExactAddress() {
        return exactAddress;
    }

    public String getLocation() {
        return location;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getStreet() {
        return street;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setExactAddress(String exactAddress) {
        this.exactAddress = exactAddress;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
