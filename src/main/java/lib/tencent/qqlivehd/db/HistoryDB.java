/*
 * Static read and write helpers for history_table, each taking an already open SQLiteDatabase such
 * as Database.mDb. Lookups bind the video id as a query argument; "" + id turns a null id into the
 * text "null". addHistory performs an upsert: it selects by id, then updates or inserts. The list
 * query sorts the text playtime column in descending order, so ordering follows string comparison.
 */
package lib.tencent.qqlivehd.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lib.tencent.qqlivehd.db.History.HistoryItem;

public class HistoryDB {
	public static final String HISTORY_TABLE = "history_table";

	/**
	 * Does the video exist in history ?
	 * 
	 * @param videdoId
	 * @return true : exist, false : none
	 */
	public static boolean isWatched(SQLiteDatabase mDb, String videdoId) {
		// Only SQLException is caught; in that case the result is false, the same as when no row
		// is found.
		boolean watched;
		try {
			Cursor videos = mDb.rawQuery("SELECT * FROM " + HistoryDB.HISTORY_TABLE
					+ " WHERE " + History.HistoryKey.VIDEO_ID + "=?",
					new String[] { "" + videdoId });
			if (videos.getCount() == 0) {
				watched = false;
			} else {
				watched = true;
			}
			if (videos != null)
				videos.close();
		} catch (SQLException e) {
			watched = false;
			e.printStackTrace();
		}
		return watched;
	}

	/**
	 * get all history items
	 * 
	 * @return history items, latest play time first
	 */
	public static List<History.HistoryItem> getAllHistoryItem(SQLiteDatabase mDb) {
		List<History.HistoryItem> result = new ArrayList<HistoryItem>();
		Cursor videos = mDb.rawQuery("SELECT * FROM " + HistoryDB.HISTORY_TABLE
				+ " order by " + History.HistoryKey.PLAY_TIME + " DESC", null);
		// Visits positions 0 to count-1, so an empty table yields an empty list rather than null.
		for (int i = 0; i < videos.getCount(); i++) {
			videos.moveToPosition(i);
			result.add(Cursor2HistoryItem(videos));
		}

		if (videos != null)
			videos.close();
		return result;
	}

	public static HistoryItem getHistoryItem(SQLiteDatabase mDb, String videoId) {
		HistoryItem historyItem = null;
		Cursor videos = mDb.rawQuery("SELECT * FROM " + HistoryDB.HISTORY_TABLE
				+ " WHERE " + History.HistoryKey.VIDEO_ID + "=?",
				new String[] { "" + videoId });
		// Because the id is the primary key, at most one row matches; null is returned when none
		// does.
		if(videos.getCount() > 0) {
			videos.moveToFirst();
			historyItem = Cursor2HistoryItem(videos);
		}
		if (videos != null)
			videos.close();
		return historyItem;
	}

	/**
	 * get cursor info
	 * 
	 * @param videos
	 *            history cursor
	 * @return HistoryItem
	 */
	private static HistoryItem Cursor2HistoryItem(Cursor videos) {
		// getColumnIndexOrThrow throws if a column is missing; every column read here exists in
		// the table created by Database.
		HistoryItem historyItem = new HistoryItem();

		historyItem.videoId = (videos.getString(videos.getColumnIndexOrThrow(History.HistoryKey.VIDEO_ID)));
		historyItem.videoName = (videos.getString(videos.getColumnIndexOrThrow(History.HistoryKey.VIDEO_NAME)));
		historyItem.videoImgUrl = (videos.getString(videos.getColumnIndexOrThrow(History.HistoryKey.VIDEO_IMGURL)));
		historyItem.episodeId = (videos.getString(videos.getColumnIndexOrThrow(History.HistoryKey.EPISODE_ID)));
		historyItem.episodeName = (videos.getString(videos.getColumnIndexOrThrow(History.HistoryKey.EPISODE_NAME)));
		historyItem.playTime = (videos.getString(videos.getColumnIndexOrThrow(History.HistoryKey.PLAY_TIME)));
		historyItem.watchedTime = (videos.getInt(videos.getColumnIndexOrThrow(History.HistoryKey.WATCHED_TIME)));
		return historyItem;
	}

	/**
	 * add one video into history table
	 * 
	 * @param historyItem
	 * @return true if a row was written
	 */
	public static boolean addHistory(SQLiteDatabase mDb, HistoryItem historyItem) {
		// Holds either the number of rows updated or the new row id from insert, which is -1 on
		// failure.
		long result;
		ContentValues values = new ContentValues();
		values = putCommonHistoryValues(historyItem, values);

		Cursor search = mDb.rawQuery("SELECT * FROM " + HistoryDB.HISTORY_TABLE
				+ " WHERE " + History.HistoryKey.VIDEO_ID + "=?",
				new String[] { "" + historyItem.videoId });

		// if exist just update,else insert
		if (search.getCount() != 0) {
			result = mDb.update(HistoryDB.HISTORY_TABLE, values,
					History.HistoryKey.VIDEO_ID + "=?", new String[] { "" + historyItem.videoId });
		} else {
			result = mDb.insert(HistoryDB.HISTORY_TABLE, null, values);
		}

		if (search != null)
			search.close();
		return result > 0;
	}

	/**
	 * delete one video
	 * 
	 * @param videoId
	 */
	public static void deleteVideo(SQLiteDatabase mDb, String videoId) {
		// delete video from table
		mDb.delete(HistoryDB.HISTORY_TABLE,
				History.HistoryKey.VIDEO_ID + "=?", new String[] { "" + videoId });
	}

	/**
	 * put History Item into ContentValues
	 * 
	 * @param historyItem
	 *            : one history item
	 * @param values
	 *            : values to fill
	 * @return the filled values
	 */
	private static ContentValues putCommonHistoryValues(HistoryItem historyItem, ContentValues values) {
		// All seven columns are written, so an update overwrites every stored value, including
		// with null from fields left unset.
		values.put(History.HistoryKey.VIDEO_ID, historyItem.videoId);
		values.put(History.HistoryKey.VIDEO_NAME, historyItem.videoName);
		values.put(History.HistoryKey.VIDEO_IMGURL, historyItem.videoImgUrl);

		values.put(History.HistoryKey.EPISODE_ID, historyItem.episodeId);
		values.put(History.HistoryKey.EPISODE_NAME, historyItem.episodeName);

		values.put(History.HistoryKey.PLAY_TIME, historyItem.playTime);
		values.put(History.HistoryKey.WATCHED_TIME, historyItem.watchedTime);
		return values;
	}
}
