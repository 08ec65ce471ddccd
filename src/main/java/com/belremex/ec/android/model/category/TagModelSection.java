package com.belremex.ec.android.model.category;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.belremex.ec.android.model.tag.TagModel;

/**
 * A tag tile or a section header in the category tag grid.
 */
public class TagModelSection extends SectionEntity<TagModel> {

    /**
     * Index of the tile within its section, starting at 0 in each section; the adapter uses it to
     * pick the left or right margin.
     */
    private int position;

    public TagModelSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public TagModelSection(TagModel tag, int position) {
        super(tag);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
