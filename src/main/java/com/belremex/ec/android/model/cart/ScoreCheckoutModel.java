/*
 * Holds the score section of a checkout as a Serializable bean: a title and tips, whether the
 * score can be used and whether it is chosen, the maximum score and the amount it can deduct, and
 * the chosen score with its deduction. Every member only stores or returns a field, and no method
 * derives or checks one value from another.
 */
package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.math.BigDecimal;

public class ScoreCheckoutModel implements Serializable {
    /**
     * Fixed version id for Java serialization; keep it while fields change in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Integer codes 1 and 0 for the score choice, while this class itself stores that choice as
     * the boolean chooseScore.
     */
    public static final int CHOOSE_SCORE_YES = 1;
    public static final int CHOOSE_SCORE_NO = 0;

    private String title;
    private String tips;
    private boolean canUseScore;
    private boolean chooseScore;
    /**
     * Boxed, so maxScoreAmount, chooseScoreAmount and the BigDecimal amounts read back as null
     * until set, whereas the two booleans default to false.
     */
    private Integer maxScoreAmount;
    private BigDecimal maxDeductAmount;
    private Integer chooseScoreAmount;
    private BigDecimal deductAmount;

    public Integer getChooseScoreAmount() {
        return chooseScoreAmount;
    }

    public BigDecimal getDeductAmount() {
        return deductAmount;
    }

    public BigDecimal getMaxDeductAmount() {
        return maxDeductAmount;
    }

    public Integer getMaxScoreAmount() {
        return maxScoreAmount;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanUseScore() {
        return canUseScore;
    }

    public boolean isChooseScore() {
        return chooseScore;
    }

    public void setCanUseScore(boolean canUseScore) {
        this.canUseScore = canUseScore;
    }

    public void setChooseScore(boolean chooseScore) {
        this.chooseScore = chooseScore;
    }

    public void setChooseScoreAmount(Integer chooseScoreAmount) {
        this.chooseScoreAmount = chooseScoreAmount;
    }

    public void setDeductAmount(BigDecimal deductAmount) {
        this.deductAmount = deductAmount;
    }

    public void setMaxDeductAmount(BigDecimal maxDeductAmount) {
        this.maxDeductAmount = maxDeductAmount;
    }

    public void setMaxScoreAmount(Integer maxScoreAmount) {
        this.maxScoreAmount = maxScoreAmount;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
