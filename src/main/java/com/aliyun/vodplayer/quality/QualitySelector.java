/*
 * Picks a play URL for a requested quality. The quality string maps to an index 0 to 6, is shifted
 * to an available index by an offset table, and turns back into a name. Entries with that name are
 * then searched by format in a fixed preference order. A successful pick is kept as the current
 * quality.
 */
package com.aliyun.vodplayer.quality;

import android.text.TextUtils;

import com.aliyun.vodplayer.core.data.model.play.PlayInfo;
import com.aliyun.vodplayer.core.data.model.play.PlayInfoList;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualitySelector {

	private static final String TAG =  QualitySelector.class.getSimpleName();
	
	private PlayInfoList playInfoList;

	
	/**
	 * Index into qualityNames; it changes only when selectPlayUrl finds a non-empty name.
	 */
	private int currentQualityIndex = 6;
	private String currentQualityName = "";
	private static final String[] qualityNames = new String[] {"", "", "", "", "", "", ""};

	 private static final int[] offsets = new int[] {

	 };

	public QualitySelector(PlayInfoList playInfolist) {
		this.playInfoList = playInfolist;
	}

	/**
	 * Returns the requested index plus the first offset, in table order, whose sum some PlayInfo
	 * offers; otherwise it returns the requested index, which is -1 for an unknown string.
	 */
	private int resolveQualityIndex(String selectQualityStr) {
		int selectQuality = qualityToIndex(selectQualityStr);

		List<Integer> availableQualities = getAvailableQualities();

		int highQuality = selectQuality;

		for (int element : offsets) {
			highQuality = selectQuality + element;
			if (availableQualities.contains(highQuality)) {
				return highQuality;
			}
		}
		return selectQuality;
	}

	/**
	 * Returns the position of the first matching name, or -1 when none matches.
	 */
	private int qualityToIndex(String qualityStr) {
		if ("".equals(qualityStr)) {
			return 0;
		} else if ("".equals(qualityStr)) {
			return 1;
		} else if ("".equals(qualityStr)) {
			return 2;
		} else if ("".equals(qualityStr)) {
			return 3;
		} else if ("".equals(qualityStr)) {
			return 4;
		} else if ("".equals(qualityStr)) {
			return 5;
		} else if ("".equals(qualityStr)) {
			return 6;
		}
		return -1;
	}

	public String getCurrentQualityName() {
		return this.currentQualityName;
	}
	public String selectPlayUrl(String selectQualityStr) {
		if (playInfoList == null) {
			VcPlayerLog.w(TAG, "mPlayInfoList == null");
			return null;
		}
		List<PlayInfo> list = playInfoList.getPlayInfos();
		if (list == null) {
			VcPlayerLog.w(TAG, "playInfos == null");
			return null;
		}

		int selectIndex = resolveQualityIndex(selectQualityStr);
		// an unknown quality has no name
		String finalQualityStr = selectIndex < 0 ? null : qualityNames[selectIndex];
		VcPlayerLog.w(TAG, "finalQualityStr == " +finalQualityStr);
		// An index of -1 or one with an empty name returns null and leaves the current quality
		// unchanged.
		if (TextUtils.isEmpty(finalQualityStr)) {
			return null;
		}

		this.currentQualityIndex = selectIndex;
		this.currentQualityName = finalQualityStr;
		// format -> url of the selected quality
		Map<String,String> urls = new HashMap<String,String>();
		// Formats are lowercased as keys; when two entries share a format, the later URL wins.
		for (PlayInfo playInfo1 : list) {
			if( finalQualityStr.equals(playInfo1.getQuality())){
				urls.put(playInfo1.getFormat().toLowerCase(),playInfo1.getPlayUrl());
			}

		}
		// Three format keys are tried in order; the first non-empty URL is returned, or null if
		// all three are absent or empty.
		String url  = urls.get("");
		VcPlayerLog.w(TAG, ""+url);
		if(!TextUtils.isEmpty(url)){
			return url;
		}
		url =  urls.get("");

		VcPlayerLog.w(TAG, ""+url);
		if(!TextUtils.isEmpty(url)){
			return url;
		}
		url =  urls.get("");
		VcPlayerLog.w(TAG, ""+url);
		if(!TextUtils.isEmpty(url)){
			return url;
		}

		VcPlayerLog.w(TAG, "return null ");

		return null;
	}

	/**
	 * Collects each distinct known quality index in the order first seen and skips those that map
	 * to -1.
	 */
	private List<Integer> getAvailableQualities() {

		List<Integer> availableQualities = new ArrayList();
		int qualityIndex;
		List<PlayInfo> playInfos = playInfoList.getPlayInfos();
		if (playInfoList == null || playInfos == null) {
			return availableQualities;
		}

		for (PlayInfo playInfo : playInfos) {
			qualityIndex = qualityToIndex(playInfo.getQuality());
			if (qualityIndex == -1) {
				continue;
			}
			if (!availableQualities.contains(qualityIndex)) {
				availableQualities.add(qualityIndex);
			}
		}
		return availableQualities;
	}

}
