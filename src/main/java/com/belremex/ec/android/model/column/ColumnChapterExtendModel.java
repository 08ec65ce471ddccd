/*
 * Serializable bundle that combines one full ColumnChapterModel with its ColumnMasterModel, a list
 * of lighter ColumnChapterSimpleModel entries for the latest chapters, and a showAllLink flag.
 */
package com.belremex.ec.android.model.column;

import java.io.Serializable;
import java.util.List;

public class ColumnChapterExtendModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private ColumnChapterModel columnChapter;
    private ColumnMasterModel columnMaster;
    private List<ColumnChapterSimpleModel> latestChapterList;
    /**
     * Defaults to false when never set; the getter uses the is-prefix boolean form, so bean-style
     * mappers see the property as showAllLink.
     */
    private boolean showAllLink;

    public ColumnChapterModel getColumnChapter() {
        return columnChapter;
    }

    public ColumnMasterModel getColumnMaster() {
        return columnMaster;
    }

    public List<ColumnChapterSimpleModel> getLatestChapterList() {
        return latestChapterList;
    }

    public boolean isShowAllLink() {
        return showAllLink;
    }

    public void setColumnChapter(ColumnChapterModel columnChapter) {
        this.columnChapter = columnChapter;
    }

    public void setColumnMaster(ColumnMasterModel columnMaster) {
        this.columnMaster = columnMaster;
    }

    public void setLatestChapterList(List<ColumnChapterSimpleModel> latestChapterList) {
        this.latestChapterList = latestChapterList;
    }

    public void setShowAllLink(boolean showAllLink) {
        this.showAllLink = showAllLink;
    }
}
