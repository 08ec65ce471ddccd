/*
 * Wraps a single list of tags, read through getTags.
 */
package com.belremex.ec.android.model.category;

import com.belremex.ec.android.model.tag.TagModel;

import java.io.Serializable;
import java.util.List;

/**
 * One group of tags under a HomeTagModel.
 */
public class HomeTagCateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TagModel> tags;

    /**
     * Returns the held list directly, which may be null.
     */
    public List<TagModel> getTags() {
        return tags;
    }
}
