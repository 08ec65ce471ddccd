/*
 * Carries four separate lists of banner, recipe, chapter and event entries as a serializable bean,
 * filled through setters and read through getters. No method links one list to another, and
 * nothing is checked or copied on the way in or out.
 */
package com.belremex.ec.android.model.discovery;

import com.belremex.ec.android.model.club.ClubEventSimpleModel;
import com.belremex.ec.android.model.column.ColumnChapterSimpleModel;
import com.belremex.ec.android.model.home.HomeBannerModel;
import com.belremex.ec.android.model.recipe.RecipeSimpleModel;

import java.io.Serializable;
import java.util.List;

public class DiscoveryModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each list field stays null until its setter runs, so callers must handle null as well as an
	 * empty list.
	 */
	private List<HomeBannerModel> banners;
	private List<RecipeSimpleModel> recipeSimpelList;
	private List<ColumnChapterSimpleModel> chapterSimpleList;
	private List<ClubEventSimpleModel> eventSimpelList;

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<HomeBannerModel> getBanners() {
		return banners;
	}

	public List<ColumnChapterSimpleModel> getChapterSimpleList() {
		return chapterSimpleList;
	}

	public List<ClubEventSimpleModel> getEventSimpelList() {
		return eventSimpelList;
	}

	public List<RecipeSimpleModel> getRecipeSimpelList() {
		return recipeSimpelList;
	}

	public void setBanners(List<HomeBannerModel> banners) {
		this.banners = banners;
	}

	public void setChapterSimpleList(List<ColumnChapterSimpleModel> chapterSimpleList) {
		this.chapterSimpleList = chapterSimpleList;
	}

	public void setEventSimpelList(List<ClubEventSimpleModel> eventSimpelList) {
		this.eventSimpelList = eventSimpelList;
	}

	public void setRecipeSimpelList(List<RecipeSimpleModel> recipeSimpelList) {
		this.recipeSimpelList = recipeSimpelList;
	}
}
