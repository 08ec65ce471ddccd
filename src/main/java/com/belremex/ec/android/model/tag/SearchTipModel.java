/*
 * One read-only suggestion holding only the tag name to show.
 */
package com.belremex.ec.android.model.tag;

import java.io.Serializable;

/**
 * A search suggestion.
 */
public class SearchTipModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
