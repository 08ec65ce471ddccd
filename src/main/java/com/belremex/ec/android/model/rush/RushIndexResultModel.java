/*
 * Serializable bean that gathers the data for one index screen: banners, a cart count, a location
 * item, shop categories, a shop timer, a store, and two flags for whether an address and a store
 * exist. It only stores what callers set and derives no field from another. The flags can
 * therefore disagree with the store and location objects unless whoever fills the bean keeps them
 * consistent.
 */
package com.belremex.ec.android.model.rush;

import com.belremex.ec.android.model.home.HomeBannerModel;

import java.io.Serializable;
import java.util.List;

public class RushIndexResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<HomeBannerModel> banners;

    /**
     * Primitive int, so it reads 0 until set; nothing here keeps it in step with any list.
     */
    private int cartCount;

    private PoiItemModel poiItem;

    private List<ShopCategoryModel> shopCategories;

    private ShopTimerModel shopTimer;

    private StoreModel store;

    private boolean hasAddress;

    private boolean hasStore;

    public List<HomeBannerModel> getBanners() {
        return banners;
    }

    public int getCartCount() {
        return cartCount;
    }

    public PoiItemModel getPoiItem() {
        return poiItem;
    }

    public List<ShopCategoryModel> getShopCategories() {
        return shopCategories;
    }

    public ShopTimerModel getShopTimer() {
        return shopTimer;
    }

    public StoreModel getStore() {
        return store;
    }

    public boolean isHasAddress() {
        return hasAddress;
    }

    public boolean isHasStore() {
        return hasStore;
    }

    public void setBanners(List<HomeBannerModel> banners) {
        this.banners = banners;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public void setHasAddress(boolean hasAddress) {
        this.hasAddress = hasAddress;
    }

    public void setHasStore(boolean hasStore) {
        this.hasStore = hasStore;
    }

    public void setPoiItem(PoiItemModel poiItem) {
        this.poiItem = poiItem;
    }

    public void setShopCategories(List<ShopCategoryModel> shopCategories) {
        this.shopCategories = shopCategories;
    }

    public void setShopTimer(ShopTimerModel shopTimer) {
        this.shopTimer = shopTimer;
    }

    public void setStore(StoreModel store) {
        this.store = store;
    }

    @Override
    public String toString() {
        // Builds the debug text from store, timer, categories, location item, cart count and
        // hasStore; banners and hasAddress do not appear in it.
        return "RushIndexResultModel [store=" + store + ", shopTimer=" + shopTimer + ", shopCategories="
                + shopCategories + ", poiItem=" + poiItem + ", cartCount=" + cartCount + ", hasStore=" + hasStore + "]";
    }
}
