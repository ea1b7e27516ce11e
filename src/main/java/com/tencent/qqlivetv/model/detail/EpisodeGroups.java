/*
 * Splits an episode list into pages of ten with 1-based group numbers, and builds a range label
 * for each page. The constructor computes the group count and the size of the last partial group
 * once. getGroupSize and buildGroupLabels read those values.
 */
package com.tencent.qqlivetv.model.detail;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.util.QQLiveUtils;

import java.util.ArrayList;

/**
 * 将电视剧集数按每组10集进行分组
 */
public class EpisodeGroups {
	
	private EpisodeChooserListener chooser = null;
	
	//所有电视集的集合
	private ArrayList videos = null;
	//所有数据正好可以分成多少组
	private int groupCount = 0;
	//最后一组的集数，为0表示最后一组已满
	private int lastGroupSize = 0;
	private int minGroup = 1;
	//最后一页
	private int lastPage = 1;
	public final int pageSize;

	
	public EpisodeGroups(ArrayList videos) {
		pageSize = 1;
		this.videos = videos;
		this.computeGroups();
	}
	
	/**
	 * 获取每一个item的title
	 */
	public static String episodeLabel(BaseItem video, int pos) {
		// Takes the number between 第 and 集 (or 话), or a leading number before it, so "第12集" gives
		// "12". A null item or any other title falls back to pos + 1.
		String label = video == null ? String.valueOf(pos) : video.title;
		if (label.contains("集")) {
			return (label.contains("第")) ? label.substring(label.indexOf("第") + 1, label.indexOf("集")) : label
					.matches("\\d+集.*") ? label.substring(0, label.indexOf("集")) : String.valueOf(pos + 1);

		} else if (label.contains("话")) {
			return (label.contains("第")) ? label.substring(label.indexOf("第") + 1, label.indexOf("话")) : label
					.matches("\\d+话.*") ? label.substring(0, label.indexOf("话")) : String.valueOf(pos + 1);

		} else {
			return String.valueOf(pos + 1);
		}

	}

	public int getGroupCount() {
		return groupCount;
	}


	/**
	 * With 23 videos there are 3 groups: groups 1 and 2 hold 10 each, group 3 holds 3, and group 4
	 * returns 0.
	 */
	public int getGroupSize(int group) {
		if (group > groupCount) {
			return 0;
		}
		int counts = 10;
		if (group == groupCount && lastGroupSize != 0) {
			counts = lastGroupSize;
		}
		return counts;
	}

	public Video getVideo(int index) {
		return index >= videos.size() ? null : ((Video) videos.get(index));
	}

	/**
	 * 以10个item为一组，生成每组的标签
	 */
	public ArrayList buildGroupLabels() {
		if (QQLiveUtils.isEmptyList(videos)) {
			return null;
		}

		ArrayList labels = new ArrayList();
		int length = videos.size();
		for (int i = 0; i < groupCount; i++) {
			int start = i * 10;
			int end = start + 10 - 1;
			// Clamping keeps the last, partial group in range. With 23 plainly titled videos,
			// group 3 spans indexes 20 to 22 and gives "21-23"; a one-item group gives a single
			// label.
			if (start >= length) {
				start = length - 1;
			}
			if (end >= length) {
				end = length - 1;
			}
			if (start == end) {
				labels.add(episodeLabel((BaseItem) videos.get(start), start));
			} else {
				String item = episodeLabel((BaseItem) videos.get(start), start) + "-"
						+ episodeLabel((BaseItem) videos.get(end), end);
				labels.add(item);
			}
		}
		return labels;
	}
	
	/**
	 * 计算分成多少组
	 */
	public void computeGroups() {
		if (videos != null) {
			int counts = videos.size();
			groupCount = (counts / 10);
			lastGroupSize = counts % 10;
			if (lastGroupSize != 0) {
				groupCount += 1;
			}
		}
	}

	public int getLastGroupSize() {
		return lastGroupSize;
	}



	/**
	 * ep is 1-based: 25 maps to page 3, 20 maps to page 2, and anything up to 1 maps to page 1. A
	 * result above 1 is also kept in lastPage.
	 */
	public int pageForEpisode(int ep) {
		if (ep > 1) {
			if (ep  % 10 != 0) {
				lastPage = ep / 10 + 1;
			} else {
				lastPage = ep / 10;
			}
			return lastPage;
		} else {
			return 1;
		}
	}
}
