/*
 * Read-only article summary with its id, title, cover image and creation time.
 */
package com.belremex.ec.android.model.club;

import java.io.Serializable;
import java.util.Date;

/**
 * An article linked from a club event.
 */
public class ArticleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String title;
    private String cover;
    private Date createTime;

    public String getCover() {
        return cover;
    }

    /**
     * Returns the stored Date itself, so changes a caller makes to it also change this model.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
