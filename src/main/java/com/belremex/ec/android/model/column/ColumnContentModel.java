package com.belremex.ec.android.model.column;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One block of a chapter's content; its type is also its item type in the content list.
 */
public class ColumnContentModel implements MultiItemEntity, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1 title, 2 text, 3 image, 4 subtitle, 5 link ("label###url"), 6 and 7 group of
     * contentList, 8 video id.
     */
    private int type;
    private String content;
    /**
     * Image size in pixels, for type 3.
     */
    private Integer width;
    private Integer height;
    /**
     * Child blocks of a group.
     */
    private List<ColumnContentModel> contentList;

    public String getContent() {
        return content;
    }

    public List<ColumnContentModel> getContentList() {
        return contentList;
    }

    public Integer getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public Integer getWidth() {
        return width;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
