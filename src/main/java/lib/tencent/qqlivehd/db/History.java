/*
 * Holds the history table's column names and a plain record for one row. The static historyItem is
 * one mutable instance that is shared across the program.
 */
package lib.tencent.qqlivehd.db;

public class History {

	public static class HistoryKey {
		/**
		 * The video id is stored in the "_id" column, which is the table's primary key.
		 */
		public static final String VIDEO_ID 	= "_id";
		public static final String VIDEO_NAME 	= "videotitle";
		public static final String VIDEO_IMGURL = "imageurl";
		public static final String EPISODE_ID 	= "episode_id";
		public static final String EPISODE_NAME = "episodetitle";
		public static final String PLAY_TIME 	= "playtime";
		public static final String WATCHED_TIME = "watchedtime";
	}
	
	/**
	 * A single shared instance; VODPlayer.playVideo writes its id, name and image fields.
	 */
	public static HistoryItem historyItem = new HistoryItem();
	
	public static class HistoryItem {
		public String videoId;
		public String videoName;
		public String videoImgUrl;
		public String episodeId;
		public String episodeName;
		public String playTime;
		/** watched time */
		public int watchedTime;
	}
}
