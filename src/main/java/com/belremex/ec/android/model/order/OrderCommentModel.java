package com.belremex.ec.android.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * The comment form of an order, sent back filled in.
 */
public class OrderCommentModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<OrderCommentListResModel> commentList;
    private String tips;

    public List<OrderCommentListResModel> getCommentList() {
        return commentList;
    }

    public String getTips() {
        return tips;
    }
}
