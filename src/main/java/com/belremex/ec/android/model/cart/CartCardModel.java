package com.belremex.ec.android.model.cart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A way to pay for the cart: one of the member's cards, or online payment (oldFlag 2).
 */
public class CartCardModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * oldFlag of the online payment entry.
     */
    private static final int OLD_FLAG_ONLINE = 2;

    /**
     * -1 until a card is chosen, the value the checkout requests send for "no card".
     */
    private Integer cardId = -1;
    private String cardName;
    /**
     * Card name as shown in the pay-way line.
     */
    private String cardNamePayWay;
    /**
     * 1, 2 and 4 have their own card artwork.
     */
    private int cardType;
    /**
     * 卡标志; 2 is online payment. -1 until a card is chosen, as cardId.
     */
    private Integer oldFlag = -1;
    private BigDecimal balance;
    private String img;
    private String description;
    /**
     * Colour string such as "#ff7a5c", passed to Color.parseColor.
     */
    private String backgroundColor;
    private boolean selected;
    /**
     * False when the card cannot pay for this order; notAvailableReason says why and
     * notAvailableTips is shown when such a card is tapped.
     */
    private boolean available;
    private String notAvailableReason;
    private String notAvailableTips;
    /**
     * The balance does not cover the order; such a card cannot be chosen.
     */
    private boolean insufficientBalance;

    /**
     * 会员账户: the cards that are not online payment, in their original order. A null list gives
     * an empty one.
     */
    public static List<CartCardModel> filterNormalCartCartModel(List<CartCardModel> cards) {
        List<CartCardModel> normalCards = new ArrayList<>();
        if (cards != null) {
            for (CartCardModel card : cards) {
                if (!card.isOnline()) {
                    normalCards.add(card);
                }
            }
        }
        return normalCards;
    }

    /**
     * 在线支付: the online payment entries, in their original order. A null list gives an empty
     * one.
     */
    public static List<CartCardModel> filterOnlineCartCartModel(List<CartCardModel> cards) {
        List<CartCardModel> onlineCards = new ArrayList<>();
        if (cards != null) {
            for (CartCardModel card : cards) {
                if (card.isOnline()) {
                    onlineCards.add(card);
                }
            }
        }
        return onlineCards;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public Integer getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNamePayWay() {
        return cardNamePayWay;
    }

    public int getCardType() {
        return cardType;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public Integer getOldFlag() {
        return oldFlag;
    }

    public String getNotAvailableReason() {
        return notAvailableReason;
    }

    public String getNotAvailableTips() {
        return notAvailableTips;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isInsufficientBalance() {
        return insufficientBalance;
    }

    /**
     * True for online payment, which is the entry with oldFlag 2.
     */
    public boolean isOnline() {
        return oldFlag != null && oldFlag == OLD_FLAG_ONLINE;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
