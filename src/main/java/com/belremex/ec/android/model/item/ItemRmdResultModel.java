/*
 * A serializable holder for two lists of recommended items and a last-modified timestamp. Each
 * value is set and read through a plain setter and getter.
 */
package com.belremex.ec.android.model.item;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐商品结果
 */

public class ItemRmdResultModel implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    // 猜你喜欢
    private List<RecommendItemModel> guessULikeResult;
    /**
     * A second list of the same element type, separate from guessULikeResult.
     */
    private List<RecommendItemModel> tryItemsResult;
    // 最后修改时间戳
    private long lastModifiedDate;

    public List<RecommendItemModel> getGuessULikeResult() {
        return guessULikeResult;
    }

    /**
     * A primitive long, so it returns 0 when the value was never set.
     */
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public List<RecommendItemModel> getTryItemsResult() {
        return tryItemsResult;
    }

    public void setGuessULikeResult(List<RecommendItemModel> guessULikeResult) {
        this.guessULikeResult = guessULikeResult;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setTryItemsResult(List<RecommendItemModel> tryItemsResult) {
        this.tryItemsResult = tryItemsResult;
    }
}
