/*
 * Serializable bean describing one store for map display: address, id, a combined
 * longitude/latitude string, name, a list of location entries and a type code. Implementing
 * StoreType makes its int constants visible here without qualification. The boxed type field is
 * not restricted to those values.
 */
package com.belremex.ec.android.model.rush;

import java.io.Serializable;
import java.util.List;

public class StoreMapModel implements Serializable ,StoreType{
    private static final long serialVersionUID = 1L;
    private String address;
    /**
     * Boxed Integer fields, so getId and getType return null until set, and unboxing them then
     * throws NullPointerException.
     */
    private Integer id;
    /**
     * Longitude and latitude are kept together in one string and are not split or parsed here.
     */
    private String longitudeLatitude;
    private String name;
    private List<StoreLocationModel> storeLocationList;
    private Integer type;

    public String getAddress() {
        return address;
    }

    public Integer getId() {
        return id;
    }

    public String getLongitudeLatitude() {
        return longitudeLatitude;
    }

    public String getName() {
        return name;
    }

    public List<StoreLocationModel> getStoreLocationList() {
        return storeLocationList;
    }

    public Integer getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLongitudeLatitude(String longitudeLatitude) {
        this.longitudeLatitude = longitudeLatitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreLocationList(List<StoreLocationModel> storeLocationList) {
        this.storeLocationList = storeLocationList;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
