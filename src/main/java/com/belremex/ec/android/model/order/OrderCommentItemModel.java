package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One commented line of an order comment: the item shown, and the score, text and
 * photos the member gives it. commentImgs holds the uploaded image names, comma-separated.
 */
public class OrderCommentItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<byte[]> commentImgBytes;
    private String commentImgs;
    private String content;
    private String itemImg;
    private String itemName;
    private BigDecimal score;

    public String getItemImg() {
        return itemImg;
    }

    public String getItemName() {
        return itemName;
    }

    public void setCommentImgBytes(List<byte[]> commentImgBytes) {
        this.commentImgBytes = commentImgBytes;
    }

    public void setCommentImgs(String commentImgs) {
        this.commentImgs = commentImgs;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }
}
