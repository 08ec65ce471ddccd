/*
 * Gathers several banner lists, shortcuts, tags, combos, a slogan and rush-order settings into one
 * serializable bean. Values go in through setters and come back unchanged through getters. No
 * method depends on another or on call order, and list references are stored and returned as
 * given.
 */
package com.belremex.ec.android.model.home;

import com.belremex.ec.android.model.combo.ComboBaseModel;
import com.belremex.ec.android.model.tag.TagModel;

import java.io.Serializable;
import java.util.List;

public class HomeModel implements Serializable {

	/**
	 * Kept at 1 so serialized forms stay readable after compatible field changes such as adding a
	 * field.
	 */
	private static final long serialVersionUID = 1L;

	private List<HomeBannerModel> banners;
	private List<ListTopModel> specialListTops;
	private List<HomeShortcutModel> shortcuts;
	private List<TagModel> tags;
	private String slogan;
	private List<ComboBaseModel> combos;
	/**
	 * memberCenterBanners and newBanners share the element type of banners but are separate lists,
	 * and setting one never touches the others.
	 */
	private List<HomeBannerModel> memberCenterBanners;
	private List<HomeBannerModel> newBanners;
	/**
	 * The field is named isSupportRushOrder, but the accessors isSupportRushOrder and
	 * setSupportRushOrder give the bean property supportRushOrder. Field-based and accessor-based
	 * mappers therefore use different keys for it. It reads false when never set.
	 */
	private boolean isSupportRushOrder;
	private String rushTabName;

	public List<HomeBannerModel> getBanners() {
		return banners;
	}

	public List<ComboBaseModel> getCombos() {
		return combos;
	}

	public List<HomeBannerModel> getMemberCenterBanners() {
		return memberCenterBanners;
	}

	public List<HomeBannerModel> getNewBanners() {
		return newBanners;
	}

	public String getRushTabName() {
		return rushTabName;
	}

	public List<HomeShortcutModel> getShortcuts() {
		return shortcuts;
	}

	public String getSlogan() {
		return slogan;
	}

	public List<ListTopModel> getSpecialListTops() {
		return specialListTops;
	}

	public List<TagModel> getTags() {
		return tags;
	}

	public boolean isSupportRushOrder() {
		return isSupportRushOrder;
	}

	public void setBanners(List<HomeBannerModel> banners) {
		this.banners = banners;
	}

	public void setCombos(List<ComboBaseModel> combos) {
		this.combos = combos;
	}

	public void setMemberCenterBanners(List<HomeBannerModel> memberCenterBanners) {
		this.memberCenterBanners = memberCenterBanners;
	}

	public void setNewBanners(List<HomeBannerModel> newBanners) {
		this.newBanners = newBanners;
	}

	public void setRushTabName(String rushTabName) {
		this.rushTabName = rushTabName;
	}

	public void setShortcuts(List<HomeShortcutModel> shortcuts) {
		this.shortcuts = shortcuts;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public void setSpecialListTops(List<ListTopModel> specialListTops) {
		this.specialListTops = specialListTops;
	}

	public void setSupportRushOrder(boolean isSupportRushOrder) {
		this.isSupportRushOrder = isSupportRushOrder;
	}

	public void setTags(List<TagModel> tags) {
		this.tags = tags;
	}

}
