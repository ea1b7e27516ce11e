/*
 * Holds the content URIs and column-name lists for the three tables that QQLiveTVProvider serves.
 * Each URI's authority and path match a pattern that provider registers, so appending a numeric id
 * segment gives a single-row URI.
 */
package com.tencent.qqlivetv.model.persistence;

import android.net.Uri;

public class HistoryContract {

	public static final Uri SEARCH_HISTORY_URI = Uri
			.parse("content://QQLiveTV/search_history_info");

	/**
	 * Each column list starts with _id, the column the provider filters on for single-row URIs.
	 */
	public static final String[] SEARCH_HISTORY_COLUMNS = new String[] {
			"_id", "_search_history_type",
			"_search_history_name", "_search_history_area",
			"_search_history_class", "_search_history_lang",
			"_search_history_video_ID", "_search_history_edit",
			"_search_history_ib", "_search_history_st",
			"_search_history_year", "_search_history_time", };

	public static final Uri PLAY_HISTORY_URI = Uri
			.parse("content://QQLiveTV/play_history_info");

	public static final String[] PLAY_HISTORY_COLUMNS = new String[] {
			"_id", "cid", "vid",
			"videotitle", "play_pos", "duration",
			"uin", "episode_id",
			"episodetitle", "horizonimageurl",
			"verticalimageurl", "playdate",
			"_play_history_definition", "playTimeStamp",
			"watched","episodenumber", 
			"shortvideo","ctye",
			"paytype","channel_id",
			"uin_new","play_from",
			"play_state","local_tag",
			"update_time","play_complete",
			"tag"};

	/**
	 * Matches the watch_follow_info collection pattern; with an id segment added, the provider
	 * limits update, delete and query to that one row.
	 */
	public static final Uri WATCH_FOLLOW_URI = Uri.parse("content://QQLiveTV/watch_follow_info");

	public static final String[] WATCH_FOLLOW_COLUMNS = new String[] {
			"_id", "_cid", "_vid",
			"_video_title", "_video_update", "_vertical_imageurl",
			"_script", "_play_Time_Stamp",
			"_video_type", "_ctye"};

}
