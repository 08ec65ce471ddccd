package com.belremex.ec.android.model.home;

import java.io.Serializable;
import java.util.Date;

/**
 * Weather of the current city as shown on the home header; cached on disk, so it stays
 * Serializable.
 */
public class WeatherModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String city;
    private Date date;
    /**
     * Weekday text shown before the date.
     */
    private String division;
    private String img;
    private String pm;
    private String temp;
    private String weather;

    public String getCity() {
        return city;
    }

    public Date getDate() {
        return date;
    }

    public String getDivision() {
        return division;
    }

    public String getImg() {
        return img;
    }

    public String getPm() {
        return pm;
    }

    public String getTemp() {
        return temp;
    }

    public String getWeather() {
        return weather;
    }
}
