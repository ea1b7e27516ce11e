/*
 * Manages one SQLite connection to the history database through a nested SQLiteOpenHelper. The
 * helper creates the history table keyed by video id, and on any upgrade it drops and recreates
 * the table. open() must run first, because close, resetDbConnection, clear and getVersion use the
 * helper or mDb that it sets. The public mDb is the handle that HistoryDB's static methods expect.
 */
package lib.tencent.qqlivehd.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class Database {
	private final Context mApplicationCtx;
	// Database info
	public static final String DATABASE_PATH = "/data/com.tencent.qqlive.hd/databases/qqlivedatabase";
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "qqlivedatabase";

	private DatabaseHelper mDbHelper;
	public SQLiteDatabase mDb;

	public Database(Context ctx) {
		this.mApplicationCtx = ctx;
	}

	/**
	 * onCreate builds the single history table. VIDEO_ID is the primary key, so each video has at
	 * most one row, and WATCHED_TIME defaults to 0.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// create history table
			String CREATE_HISTORY_TABLE = 
					"create table " + HistoryDB.HISTORY_TABLE + " (" 
				+ History.HistoryKey.VIDEO_ID 			+ " text, " 
				+ History.HistoryKey.VIDEO_NAME 		+ " text, " 
				+ History.HistoryKey.EPISODE_ID 		+ " text, " 
				+ History.HistoryKey.EPISODE_NAME 		+ " text, "
				+ History.HistoryKey.VIDEO_IMGURL 		+ " text, " 
				+ History.HistoryKey.PLAY_TIME 			+ " text, " 
				+ History.HistoryKey.WATCHED_TIME 		+ " INTEGER DEFAULT 0, " 
				+ "PRIMARY KEY (" + History.HistoryKey.VIDEO_ID + "));";
			db.execSQL(CREATE_HISTORY_TABLE);
		}

		/**
		 * The version numbers are ignored, so any upgrade deletes all history rows before the
		 * table is rebuilt.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// when database version changed, reset all table
			db.execSQL("DROP TABLE IF EXISTS " + HistoryDB.HISTORY_TABLE);
			db.setVersion(DATABASE_VERSION);
			onCreate(db);
		}
	}

	/**
	 * open database, create if not exist
	 * 
	 * @return this database
	 * @throws SQLException
	 */
	public Database open() throws SQLException {
		// The helper is created once and reused if open is called again.
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(mApplicationCtx);
		}
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * close database
	 */
	public void close() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
		mDbHelper.close();
	}

	/**
	 * Database's version is not equal to application evolution, reset connect
	 * to database file
	 */
	public void resetDbConnection() {
		mDbHelper.close();
		// Opens the file by an absolute path under the data directory instead of going through the
		// helper; a version mismatch then wipes and recreates the table.
		mDb = SQLiteDatabase.openDatabase(Environment.getDataDirectory() + DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		
		if (mDb.getVersion() != DATABASE_VERSION) {
			mDbHelper.onUpgrade(mDb, mDb.getVersion(), DATABASE_VERSION);
		}
	}

	/**
	 * delete all data, call carefully
	 */
	public void clear() {
		// Passing 0 as the old version has no special meaning, because onUpgrade always drops and
		// recreates the table.
		mDbHelper.onUpgrade(mDb, 0, DATABASE_VERSION);
	}

	/**
	 * @return database version
	 */
	public int getVersion() {
		return mDb.getVersion();
	}
}
