/*
 * Serializable value object for a route: a title, a destination address and location, and an
 * optional start address and location. All of them are raw strings, with no parsing or validation.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class GuideModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    //目的地
    private String dAddress;
    private String dLocation;
    //起始地址
    private String sAddress;
    private String sLocation;


    /**
     * Leaves every field null; the setters fill them in later.
     */
    public GuideModel() {
        super();
    }
    public String getTitle() {
        return title;
    }

    public String getdAddress() {
        return dAddress;
    }

    public String getdLocation() {
        return dLocation;
    }

    public String getsAddress() {
        return sAddress;
    }

    public String getsLocation() {
        return sLocation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setdAddress(String dAddress) {
        this.dAddress = dAddress;
    }

    public void setdLocation(String dLocation) {
        this.dLocation = dLocation;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public void setsLocation(String sLocation) {
        this.sLocation = sLocation;
    }

    /**
     * 目的地
     */
    public GuideModel(String title,
                      String dAddress,
                      String dLocation) {
        // Only title and destination are set here; the start pair stays null.
        this.title=title;
        this.dAddress=dAddress;
        this.dLocation=dLocation;

    }

    /**
     * Delegates to the three-argument constructor for title and destination, then adds the start
     * address and location.
     */
    public GuideModel(String title,
                      String dAddress,
                      String dLocation,
                      String sAddress,
                      String sLocation) {
        this(title, dAddress, dLocation);
        this.sAddress=sAddress;
        this.sLocation=sLocation;

    }


}
