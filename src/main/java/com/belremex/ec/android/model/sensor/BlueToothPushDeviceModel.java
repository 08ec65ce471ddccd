package com.belremex.ec.android.model.sensor;

import java.io.Serializable;

/**
 * What a store sensor pushes when discovered: notification title and text, and the url
 * the notification opens.
 */
public class BlueToothPushDeviceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String desc;
    private String title;
    private String url;

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
