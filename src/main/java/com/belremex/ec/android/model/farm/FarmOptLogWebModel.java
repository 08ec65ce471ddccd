package com.belremex.ec.android.model.farm;

import java.io.Serializable;

/**
 * One day of a farm's work log.
 */
public class FarmOptLogWebModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int farmId;
    private String logDate;
    private String weather;
    /**
     * What was done on the farm that day.
     */
    private String optLog;
    private String img;

    public int getFarmId() {
        return farmId;
    }

    public String getImg() {
        return img;
    }

    public String getLogDate() {
        return logDate;
    }

    public String getOptLog() {
        return optLog;
    }

    public String getWeather() {
        return weather;
    }
}
