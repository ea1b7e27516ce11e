/*
 * Holds the string keys that name video, episode and season attributes as shared constants, so
 * every user spells a key the same way. Some keys repeat across groups: both season ids are
 * "season_id", both series ids are "series_id", and EPISODE_COMBINEDNUMBER and SEASON_COMBINED are
 * both "combinednr".
 */
package com.tencent.qqlivecore.protocol;

public class VideoDescriptor {
	public static final String VIDEO_ID = "_id";
	public static final String VIDEO_NAME = "videotitle";
	public static final String VIDEO_STT = "simpletitle";
	public static final String VIDEO_IMGURL = "imageurl";
	public static final String VIDEO_YEAR = "year";
	public static final String VIDEO_DEFINITION = "definition";
	public static final String VIDEO_ACTORS = "actors";
	public static final String VIDEO_DIRECTORS = "directors";
	public static final String VIDEO_RATING = "rating";
	public static final String VIDEO_IMAGE = "image";
	public static final String VIDEO_OVERVIEW = "overview";
	public static final String VIDEO_TYPE = "videotype";
	public static final String VIDEO_AREA = "area";
	public static final String VIDEO_WATCH_END = "videoWatchEnd";
	public static final String VIDEO_CHANNEL_ID = "channel_id";
	
	public static final String EPISODE_ID = "episode_id";
	public static final String EPISODE_TITLE = "episodetitle";
	public static final String EPISODE_COMBINEDNUMBER = "combinednr";
	public static final String EPISODE_COMBINEDSEASON = "combinedseason";
	public static final String EPISODE_NUMBER = "episodenumber";
	public static final String EPISODE_OVERVIEW = "episodedescription";
	public static final String EPISODE_SEASON_ID = "season_id";
	public static final String EPISODE_SERIES_ID = "series_id";
	public static final String EPISODE_WATCHED = "watched";
	
	/**
	 * Same text as EPISODE_SEASON_ID, so a lookup by either constant reaches the same entry;
	 * changing one without the other splits them.
	 */
	public static final String SEASON_ID = "season_id"; 
	public static final String SEASON_NAME = "seasonname";
	public static final String SEASON_SERIES_ID = "series_id";
	/**
	 * Equal to EPISODE_COMBINEDNUMBER, so season and episode combined numbers are read and written
	 * under one key.
	 */
	public static final String SEASON_COMBINED = "combinednr"; 
	public static final String SEASON_WATCHCOUNT = "watchcount"; 

	public static final String SHORT_VIDEO = "shortvideo";
	public static final String SERIES_INDEX = "seriesIndex";
	public static final String PLAY_DATE = "playdate";
}
