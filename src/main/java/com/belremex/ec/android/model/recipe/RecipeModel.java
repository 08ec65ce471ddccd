package com.belremex.ec.android.model.recipe;

import com.belremex.ec.android.model.cart.CartItemModel;

import java.io.Serializable;
import java.util.List;

/**
 * A recipe with its steps and the cart items it uses. liked/saved and both counts are
 * changed locally after a successful (un)mark, without reloading.
 */
public class RecipeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CartItemModel> cartItems;
    private String description;
    private List<RecipeDetailModel> details;
    private int favoriteCount;
    /**
     * Display text of favoriteCount; the server may abbreviate large counts.
     */
    private String favoriteCountStr;
    private int id;
    private String imgs;
    private int likeCount;
    /**
     * Display text of likeCount; the server may abbreviate large counts.
     */
    private String likeCountStr;
    private boolean liked;
    private boolean saved;
    private String socialShareUrl;
    private String title;
    private String video;

    public List<CartItemModel> getCartItems() {
        return cartItems;
    }

    public String getDescription() {
        return description;
    }

    public List<RecipeDetailModel> getDetails() {
        return details;
    }

    public String getFavoriteCountStr() {
        return favoriteCountStr;
    }

    public int getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getLikeCountStr() {
        return likeCountStr;
    }

    public String getSocialShareUrl() {
        return socialShareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Adds delta (1 or -1) to the favorite count, never going below 0. The display text follows
     * only while it is the plain number, so a server abbreviation such as "1.2万" is kept.
     */
    public void addFavoriteCount(int delta) {
        int count = Math.max(0, favoriteCount + delta);
        if (favoriteCountStr == null || favoriteCountStr.equals(String.valueOf(favoriteCount))) {
            favoriteCountStr = String.valueOf(count);
        }
        favoriteCount = count;
    }

    /**
     * Same as addFavoriteCount for the like count.
     */
    public void addLikeCount(int delta) {
        int count = Math.max(0, likeCount + delta);
        if (likeCountStr == null || likeCountStr.equals(String.valueOf(likeCount))) {
            likeCountStr = String.valueOf(count);
        }
        likeCount = count;
    }
}
