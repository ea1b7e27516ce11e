/*
 * Keeps a play-history table in a local SQLite database, with one row per video id, and converts
 * rows to and from history records. Each public operation calls open(), runs one query or write on
 * the shared mDb handle, and closes the helper before returning, so callers need no open and close
 * pairing of their own. Row reading goes through dispathDataForCursor, which maps columns by
 * position and closes both the cursor and the database. Schema changes drop and recreate the
 * table, so an upgrade or clear() discards all stored history.
 */
package com.tencent.qqlivecore.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.tencent.qqlivecore.content.HistoryRecord;

import java.util.ArrayList;

public class QQLiveDatabase {
	private static final String TAG = "QQLiveDatabase";
	/**
	 * Created lazily by open() and then reused; close() closes it but keeps the reference, so the
	 * next open() reopens through the same helper.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Handle from the last open(), shared by every query; it can no longer be used once close()
	 * has run.
	 */
	private SQLiteDatabase mDb;
	private final Context mApplicationCtx;
	private static final String DATABASE_NAME = "qqlivehddatabase";
	/**
	 * resetDbConnection prefixes this with the data directory and opens the file directly, without
	 * going through the helper.
	 */
	public static final String DATABASE_PATH = 
		"/data/com.tencent.qqlivehd/databases/qqlivehddatabase";

	/**
	 * Raising this makes the helper run onUpgrade, which drops the table, so existing history is
	 * lost.
	 */
	public static final int DATABASE_VERSION = 2;
	private static final String HISTORY_TABLE = "history_table";
	public static final int WATCH_FINISHED = -2;
	
	
	public QQLiveDatabase(Context ctx) {
		this.mApplicationCtx = ctx;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			QQLiveLog.i(TAG, "[DatabaseHelper]CreateDB :" + HISTORY_TABLE);

			// dispathDataForCursor reads columns 0 to 11 by position in this exact order, so
			// adding or moving a column means changing both places. _id is the primary key, which
			// allows at most one row per video and is why addHistory updates instead of inserting
			// when the id exists.
			String CREATE_HISTORY_TABLE = "create table " + HISTORY_TABLE + " " + "(" + "_id text, "
					+ "videotitle text, " 
					+ "episode_id text, "
					+ "episodetitle text, " 
					+ "imageurl text, "
					+ "playdate text, " 
					+ "watched " + "INTEGER DEFAULT 0, " 
					+ "episodenumber " + "INTEGER DEFAULT 0, "
					+ "shortvideo " + "INTEGER DEFAULT 0, "
					+ "videotype " + "INTEGER DEFAULT 0, "
					+ "seriesIndex " + "INTEGER DEFAULT 0, "
					+ "videoWatchEnd " + "INTEGER DEFAULT 0, "
				 + "PRIMARY KEY (_id));"; 
			
			db.execSQL(CREATE_HISTORY_TABLE);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No data is migrated: the table is dropped and rebuilt empty whatever oldVersion and
			// newVersion are.
			db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
			// The explicit version write matters when resetDbConnection calls this on a raw
			// connection that the helper does not manage.
			db.setVersion(DATABASE_VERSION);
			onCreate(db);
		}
	}

	/**
	 * Returns this so calls can be chained; getWritableDatabase may create or upgrade the database
	 * on first use and throws SQLException if it cannot be opened.
	 */
	public QQLiveDatabase open() throws SQLException {
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(this.mApplicationCtx);
		}
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper also closes mDb; does nothing if open() has never run.
	 */
	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}
	
	/**
	 * open() must have run at least once, because mDbHelper is used without a null check. The file
	 * is opened directly, and if its stored version differs from DATABASE_VERSION the table is
	 * rebuilt; a file at version 1 ends up empty at version 2. mDb is left closed.
	 */
	public void resetDbConnection() {
		mDbHelper.close();
    	mDb = SQLiteDatabase.openDatabase(Environment.getDataDirectory() + QQLiveDatabase.DATABASE_PATH, null,SQLiteDatabase.OPEN_READWRITE);
    	if (mDb.getVersion() != QQLiveDatabase.DATABASE_VERSION) {
    		mDbHelper.onUpgrade(mDb, mDb.getVersion(), QQLiveDatabase.DATABASE_VERSION);
    	}
    	mDb.close();
	}
	
	public ArrayList<HistoryRecord> fetchAllWatchedVideo() {
		open();
		// playdate is a text column, so the newest-first order is textual and the stored date
		// strings must sort chronologically as text.
		Cursor mCursor = mDb.rawQuery("SELECT * FROM " + HISTORY_TABLE
				+ " order by playdate DESC", null);
		return dispathDataForCursor(mCursor);
	}
	
	/**
	 * Reads all rows of the cursor into history records, then closes the cursor and the database.
	 */
	private ArrayList<HistoryRecord> dispathDataForCursor(Cursor mCursor) {
		ArrayList<HistoryRecord> mHistoryList = new ArrayList<HistoryRecord>();
		// Columns are read by position, index 0 being _id and 11 videoWatchEnd, so every caller
		// must pass a SELECT * cursor over this table.
		while (mCursor.moveToNext()) {
			HistoryRecord mHistoryRecord = new HistoryRecord(); 
			mHistoryRecord.setVideoId(mCursor.getString(0));
			mHistoryRecord.setVideoName(mCursor.getString(1));
			mHistoryRecord.setEpisodeId(mCursor.getString(2));
			mHistoryRecord.setEpisodeName(mCursor.getString(3));
			mHistoryRecord.setVideoImgUrl(mCursor.getString(4));
			mHistoryRecord.setPlayDate(mCursor.getString(5));
			mHistoryRecord.setWatchedTime(mCursor.getInt(6));
			mHistoryRecord.setEpisodeNumber(mCursor.getInt(7));
			mHistoryRecord.setShortvideo(mCursor.getInt(8));
			mHistoryRecord.setVideoType(mCursor.getInt(9));
			mHistoryRecord.setSeriesIndex(mCursor.getInt(10));
			// Only a stored 1 means ended; 0 or any other value yields false.
			int endTag = mCursor.getInt(11);
			if (endTag == 1) {
				mHistoryRecord.setEnd(true);
			}else {
				mHistoryRecord.setEnd(false);
			}
			mHistoryList.add(mHistoryRecord);
		}
		mCursor.close();
		// After this mDb cannot be used, so a caller needing another query must call open() again.
		close();
		return mHistoryList;
	}
	
	/**
	 * True when any row has this id; a failed query is logged and gives false. The "" + _id
	 * concatenation binds a null id as the text "null" rather than failing.
	 */
	public boolean isWatched(String _id) {
		boolean bret = false;
		open();
		Cursor mCursor = null;
		try {
			mCursor = mDb.rawQuery("SELECT * FROM " + HISTORY_TABLE
					+ " WHERE _id=?", new String[] { ""+_id });
			if (mCursor.getCount() == 0) {
				bret = false;
			}else {
				bret = true;
			}
		} catch (SQLException e) {
			QQLiveLog.d(TAG, e.toString());
			e.printStackTrace();
		} finally {
			if(mCursor!=null){
				close();
				mCursor.close();
			}
		}
		return bret;
	}

	/**
	 * Returns the row for the id, or null when none matches or the query throws SQLException.
	 */
	public HistoryRecord getHistoryRecord(String _id) {
		Cursor mCursor=null;
		try {
			open();
			mCursor = mDb.rawQuery("SELECT * FROM "
					+ HISTORY_TABLE + " WHERE _id=? ORDER BY playdate DESC",
							new String[] { _id });
			ArrayList<HistoryRecord> mHistoryList = dispathDataForCursor(mCursor);
			if (mHistoryList != null && mHistoryList.size() > 0) {
				return mHistoryList.get(0);
			}
		}catch(SQLException e) { 
			e.printStackTrace();
		} finally {
			if(mCursor!=null){
				close();
				mCursor.close();
			}
		}
		return null;
	}
	
	/**
	 * The id is bound as a parameter while seriesIndx is appended to the SQL as integer text; the
	 * first matching row or null is returned.
	 */
	public HistoryRecord getHistoryRecord(String _id,int seriesIndx) {
		Cursor mCursor=null;
		try {
			open();
			mCursor = mDb.rawQuery("SELECT * FROM "
					+ HISTORY_TABLE + " WHERE _id=?" +" and seriesIndex="+ seriesIndx,
							new String[] { "" + _id });
			ArrayList<HistoryRecord> mHistoryList = dispathDataForCursor(mCursor);
			if (null != mHistoryList && mHistoryList.size() > 0) {
				return mHistoryList.get(0);
			}
		}catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if (mCursor!=null){
				close();
				mCursor.close();
			}
		}		
		return null;
	}
	
	/**
	 * Both values are bound as parameters; null comes back when no row has this video and episode
	 * pair.
	 */
	public HistoryRecord getHistoryRecord(String _id,String episodeId) {
		Cursor mCursor=null;
		try {
			open();
			mCursor = mDb.rawQuery("SELECT * FROM "
					+ HISTORY_TABLE + " WHERE _id=? and episode_id=?",
							new String[] { _id,episodeId });
			ArrayList<HistoryRecord> mHistoryList = dispathDataForCursor(mCursor);
			if (null != mHistoryList && mHistoryList.size() > 0) {
				return mHistoryList.get(0);
			}
		}catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if (mCursor!=null){
				close();
				mCursor.close();
			}
		}		
		return null;
	}

	/**
	 * Reads episodetitle by column name from the first row; null is returned if the query throws
	 * SQLException.
	 */
	public String getWatchedEpisodeName(String _id) {
		Cursor mCursor=null;
		String episodeName = null;
		try {
			open();
			mCursor = mDb.rawQuery("SELECT * FROM "
					+ HISTORY_TABLE + " WHERE _id=?",
							new String[] { "" + _id });
			mCursor.moveToFirst();
			episodeName = mCursor.getString(mCursor.getColumnIndexOrThrow("episodetitle"));
		}catch(SQLException e) {
			e.printStackTrace();
		} finally {
			if(mCursor!=null){
				close();
				mCursor.close();
			}
		}
		return episodeName;
	}

	/**
	 * Columns are looked up by name, so this mapping does not depend on column order; eight of the
	 * twelve columns are copied. An empty result or any exception gives null.
	 */
	public Episode getHistoryEpisode(String _id) {
		Cursor mCursor = null;
		Episode episode = null;
		try {
			open();
			mCursor = mDb.rawQuery("SELECT * FROM "
					+ HISTORY_TABLE + " WHERE _id=?",
					new String[] { "" + _id });
			if (mCursor.moveToFirst()) {
				episode = new Episode();
				episode.setVideoId(mCursor.getString(mCursor.getColumnIndexOrThrow("_id")));
				episode.setVideoName(mCursor.getString(mCursor.getColumnIndexOrThrow("videotitle")));
				episode.setVidoeImgUrl(mCursor.getString(mCursor.getColumnIndexOrThrow("imageurl")));
				episode.setId(mCursor.getString(mCursor.getColumnIndexOrThrow("episode_id")));
				episode.setEpisodeName(mCursor.getString(mCursor.getColumnIndexOrThrow("episodetitle")));
				episode.setWatchedTime(mCursor.getInt(mCursor.getColumnIndexOrThrow("watched")));
				episode.setEpisodeNumber(mCursor.getInt(mCursor.getColumnIndexOrThrow("episodenumber")));
				episode.setShortVideoFlag(mCursor.getInt(mCursor.getColumnIndexOrThrow("shortvideo")));
			}
		}catch(SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor!=null){
				mCursor.close();
				close();
			}
		}
		return episode;
	}

	/**
	 * Updates the record of the video if one exists, otherwise inserts it.
	 */
	public boolean addHistory(HistoryRecord mRecord, String playDate) {
		boolean bret = true;
		ContentValues mInitialValues = new ContentValues();
		mInitialValues.put("_id", mRecord.getVideoId()); //vid
		mInitialValues.put("videotitle", mRecord.getVideoName());
		mInitialValues.put("playdate", playDate);
		mInitialValues.put("imageurl", mRecord.getVideoImgUrl());
		mInitialValues.put("episode_id", mRecord.getEpisodeId());
		mInitialValues.put("episodetitle", mRecord.getEpisodeName());
		mInitialValues.put("watched", mRecord.getWatchedTime());
		mInitialValues.put("episodenumber", mRecord.getEpisodeNumber());
		mInitialValues.put("shortvideo", mRecord.getShortvideo());
		mInitialValues.put("videotype", mRecord.getVideoType());
		mInitialValues.put("seriesIndex", mRecord.getSeriesIndex());
		// Stored as 1 or 0; dispathDataForCursor reads 1 back as true.
		if (mRecord.isEnd()){
			mInitialValues.put("videoWatchEnd", 1);
		}else {
			mInitialValues.put("videoWatchEnd", 0);
		}
		
		
		open();
		// The existence check picks update or insert, because inserting an id that already exists
		// would break the primary key constraint.
		Cursor mCursor = mDb.rawQuery("SELECT * FROM " + HISTORY_TABLE
				+ " WHERE _id=?", new String[] { "" + mRecord.getVideoId() });
		long rowId = 0;
		if (mCursor.getCount() != 0) {
			rowId = mDb.update(HISTORY_TABLE, mInitialValues, "_id=?", 
					new String[]{""+mRecord.getVideoId()});
		} else {
			rowId = mDb.insert(HISTORY_TABLE, null, mInitialValues);
		}
		mCursor.close();
		close();
		// update returns the number of rows changed and insert returns the new row id or -1, so
		// both use zero or below as failure; an update that matches 0 rows or an insert returning
		// -1 both give false.
		if(rowId<=0) {
			bret = false;
		}
		
		return bret;
	}
	
	/**
	 * Removes the row with this id, if there is one; a missing id changes nothing.
	 */
	public void deleteVideo(String _id) {
		open();
		mDb.delete(HISTORY_TABLE, "_id=?", new String[] { "" + _id });
		close();
	}
	
	public boolean deleteAllItems() {
		open();
		// Returns true only when at least one row was deleted, so emptying a table that is already
		// empty gives false.
		long mRet = mDb.delete(HISTORY_TABLE, null, null);
		close();
		return (mRet > 0);
	}
	
	/**
	 * Drops and recreates the history table.
	 */
	public void clear() {
		open();
		// onUpgrade ignores its version arguments; passing 0 and 1 just reuses its
		// drop-and-recreate path.
		mDbHelper.onUpgrade(mDb,0,1);
		close();
	}
	
	public int getVersion() {
		int ret;
		// open() goes through the helper, so the value read reflects any upgrade it has just
		// applied.
		open();
		ret = mDb.getVersion();
		close();
		return ret;
	}
}
