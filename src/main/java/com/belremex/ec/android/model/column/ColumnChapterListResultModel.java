/*
 * Pairs one page of chapter summaries with the total across all pages, so a caller can compare the
 * loaded count with totalSize to tell whether more pages remain.
 */
package com.belremex.ec.android.model.column;

import java.io.Serializable;
import java.util.List;

/**
 * One page of chapter summaries.
 */
public class ColumnChapterListResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ColumnChapterSimpleModel> chapters;
    /**
     * Count over all pages.
     */
    private int totalSize;

    public List<ColumnChapterSimpleModel> getChapters() {
        return chapters;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
