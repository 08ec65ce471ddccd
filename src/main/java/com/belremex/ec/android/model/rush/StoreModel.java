package com.belremex.ec.android.model.rush;

import java.io.Serializable;
import java.util.List;

/**
 * A store (life hall or pick-up point, see StoreType). Passed in Intent extras and
 * fragment arguments, so it stays Serializable.
 */
public class StoreModel implements Serializable, StoreType {

    private static final long serialVersionUID = 1L;

    private String address;
    private boolean availableInCurrentLocation;
    private String deliveryDescription;
    /**
     * Distance as a plain number string; distanceStr is its display text.
     */
    private String distance;
    private String distanceStr;
    private int id;
    private String imgs;
    private String linkPhone;
    private String longitudeLatitude;
    private String name;
    private String openingTime;
    private String rushingTime;
    private List<StorePromotionModel> storePromotionList;
    /**
     * 1 when the store takes rush orders, 0 when not.
     */
    private int supportRushOrder;
    private int type;

    public String getAddress() {
        return address;
    }

    public String getDeliveryDescription() {
        return deliveryDescription;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    public int getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getLongitudeLatitude() {
        return longitudeLatitude;
    }

    public String getName() {
        return name;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getRushingTime() {
        return rushingTime;
    }

    public List<StorePromotionModel> getStorePromotionList() {
        return storePromotionList;
    }

    public int getSupportRushOrder() {
        return supportRushOrder;
    }

    public int getType() {
        return type;
    }

    public boolean isAvailableInCurrentLocation() {
        return availableInCurrentLocation;
    }
}
