/*
 * Holds one home index module as read-only data for a multi-type list adapter. getItemType returns
 * the same int as getType, so the module's own type picks the view it is bound to. Counts and the
 * datetime arrive as ready-made strings, next to media urls, a link, a theme flag and an optional
 * list of hot items.
 */
package com.belremex.ec.android.model.home;

import com.belremex.ec.android.model.item.ItemBaseModel;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One home index module. The server type doubles as the adapter item type, so
 * AppIndexAdapter must register a layout for every type it can receive.
 */
public class AppIndexModel implements MultiItemEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String authorAvatar;
    /**
     * Primitive, so a module without this value reads false.
     */
    private boolean blackTheme;
    private String datetimeStr;
    private String favoriteCountStr;
    /**
     * Stays null unless filled, and getHotItems returns it unchanged.
     */
    private List<ItemBaseModel> hotItems;
    private String img;
    private String likeCountStr;
    private String link;
    /**
     * Boxed: custom modules without a position read null.
     */
    private Integer position;
    private String readCountStr;
    private String subTitle;
    private String title;
    /**
     * Primitive, so a missing type reads 0 and the module is then bound as item type 0.
     */
    private int type;
    private String video;

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getDatetimeStr() {
        return datetimeStr;
    }

    public String getFavoriteCountStr() {
        return favoriteCountStr;
    }

    public List<ItemBaseModel> getHotItems() {
        return hotItems;
    }

    public String getImg() {
        return img;
    }

    public String getLikeCountStr() {
        return likeCountStr;
    }

    public String getLink() {
        return link;
    }

    public Integer getPosition() {
        return position;
    }

    public String getReadCountStr() {
        return readCountStr;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public boolean isBlackTheme() {
        return blackTheme;
    }

    /**
     * Passes the type through unmapped, so a new server type reaches the adapter exactly as sent.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
