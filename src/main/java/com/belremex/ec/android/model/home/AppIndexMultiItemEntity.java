/*
 * Wraps one AppIndexModel so a multi-item list adapter can choose a row layout from the model's
 * numeric type. getItemType maps types 1 to 6 onto the five view-type constants. Type 5 is split
 * by its position, and every unlisted type falls back to the bottom layout.
 */
package com.belremex.ec.android.model.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belremex.ec.android.util.ParseUtils;

import java.io.Serializable;

public class AppIndexMultiItemEntity implements MultiItemEntity, Serializable {
    public final static int TYPE_LTOP_OR_CUSTOM_TOP = 0;
    public final static int TYPE_PRO_OR_CUSTOM_BOTTOM = 1;
    public final static int TYPE_RECIPE = 2;
    public final static int TYPE_CHAPTER = 3;
    public final static int TYPE_CLUB = 4;

    private static final long serialVersionUID = 1L;

    private AppIndexModel appIndexModel;

    /**
     * The model is not checked here, but getItemType reads it directly, so it must be set before
     * the adapter asks for a type.
     */
    public AppIndexMultiItemEntity(AppIndexModel appIndexModel) {
        this.appIndexModel = appIndexModel;
    }

    public AppIndexModel getAppIndexModel() {
        return appIndexModel;
    }

    public void setAppIndexModel(AppIndexModel appIndexModel) {
        this.appIndexModel = appIndexModel;
    }

    @Override
    public int getItemType() {
        int viewType = TYPE_LTOP_OR_CUSTOM_TOP;
        switch (appIndexModel.getType()) {
            case 1:
                viewType = TYPE_LTOP_OR_CUSTOM_TOP;
                break;
            case 2:
                viewType = TYPE_PRO_OR_CUSTOM_BOTTOM;
                break;
            case 3:
                viewType = TYPE_RECIPE;
                break;
            case 4:
                viewType = TYPE_CHAPTER;
                break;
            case 5:
                // Custom module: its position decides whether it goes on top or at the bottom
                if (Integer.compare(ParseUtils.intValueOrDefault(appIndexModel.getPosition(), 0), 2) != 1) {
                    viewType = TYPE_LTOP_OR_CUSTOM_TOP;
                } else {
                    viewType = TYPE_PRO_OR_CUSTOM_BOTTOM;
                }
                break;
            case 6:
                viewType = TYPE_CLUB;
                break;
            // Any type outside 1 to 6, such as 0 or 7, is drawn with the bottom layout rather than
            // failing.
            default:
                viewType = TYPE_PRO_OR_CUSTOM_BOTTOM;
                break;
        }
        return viewType;
    }

}
