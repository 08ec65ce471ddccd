/*
 * Feedback request body with a category id, the text and a list of image byte arrays. Each field
 * has a setter and no getter.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;
import java.util.List;

public class FeedbackModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int categoryId;
    private String content;
    private List<byte[]> imgBytes;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgBytes(List<byte[]> imgBytes) {
        this.imgBytes = imgBytes;
    }
}
