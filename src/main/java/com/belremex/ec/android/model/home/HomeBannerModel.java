package com.belremex.ec.android.model.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A banner slide: image, target url and the description used for tracking.
 */
public class HomeBannerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private int id;
    private String img;
    private String navUrl;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getNavUrl() {
        return navUrl;
    }

    /**
     * Image urls of the banners in list order; a null list gives an empty list.
     */
    public static List<String> getBannerImages(List<HomeBannerModel> banners) {
        List<String> images = new ArrayList<>();
        if (banners != null) {
            for (HomeBannerModel banner : banners) {
                images.add(banner.getImg());
            }
        }
        return images;
    }
}
