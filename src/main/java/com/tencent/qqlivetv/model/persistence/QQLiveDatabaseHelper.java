package com.tencent.qqlivetv.model.persistence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.qqlive.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 播放历史数据库
 *
 */
public class QQLiveDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Single shared helper, created lazily by getInstance and never replaced.
	 */
	private static QQLiveDatabaseHelper instance;
	private final Context context;

	/**
	 * close() closes every still-open database held here and then empties the list.
	 */
	private final List openDatabases = new LinkedList();

	@SuppressLint("NewApi")
    private QQLiveDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		// The schema version is the app's version code, so every new app version code runs
		// onUpgrade once on an existing database. The factory argument is not passed on.
		super(context, name, null, PersistenceUtils.getVersionCode(context));
		this.context = context;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

        }
	}

    /**
     * Synchronized so only one helper is built. The context from the first call is kept, and later
     * contexts are ignored.
     */
    public static synchronized QQLiveDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // This file name must match the one deleted in getWritableDatabase.
            instance = new QQLiveDatabaseHelper(context, "QQliveTV_database.db", null);
        }
        return instance;
    }

    /**
     * Retrieve a list of column definitions from a table definition that are not present in a
     * table.
     *
     * @param db The database containing the table.
     * @param tableName The name of the table to retrieve the columns from.
     * @param tableDef The table definition (CREATE TABLE statement) to read columns from.
     * @return A list of column definitions that are not present in the table; these lines are
     *         unmodified from the input to the method, and are therefore suitable for executing
     *         as SQL statements.
     */
    private static List getMissingColumns(SQLiteDatabase db, String tableName,
            String tableDef) {
        // Returns null, not an empty list, for empty arguments or a closed database. addColumns
        // treats null as nothing to add.
        List missing = null;
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(tableDef)) {
            return missing;
        }
        if (db == null || !db.isOpen()) {
            return missing;
        }
        Cursor cursor = null;
        // The query is used only for its column names. If the table is missing, the exception is
        // logged, cursor stays null and null is returned.
        String cmd = "select * from " + tableName + " where _id=0";
        try {
        	cursor = db.rawQuery(cmd, null);
        } catch (SQLiteException e) {
            Logger.logInfo("exception", "SQLiteException: " + e);
        }
        
        if (cursor != null) {
            String[] columnNames = cursor.getColumnNames();
            // Splitting on commas leaves "CREATE TABLE ... (" on the first piece and ")" or ");"
            // on the last; both are trimmed below. For example, "CREATE TABLE t (_id INTEGER,a
            // TEXT)" gives "_id INTEGER" and "a TEXT".
            String[] columns = tableDef.split(",");
            String column = columns[0];
            if (!TextUtils.isEmpty(column)) {
                int index = column.indexOf("(");
                if (index != -1) {
                    if (index + 1 < column.length()) {
                        columns[0] = column.substring(index + 1);
                    }
                }
            }
            column = columns[columns.length - 1];
            if (!TextUtils.isEmpty(column)) {
                int index = column.indexOf(")");
                if (index != -1) {
                    columns[columns.length - 1] = column.substring(0, index);
                }
            }
            missing = new ArrayList();
            for (String col : columns) {
                boolean found = false;
                String tmpColumn = col.trim();
                // A CONSTRAINT clause ends the column list, so it and every later piece are
                // skipped.
                int index = col.indexOf("CONSTRAINT ");
                if (index != -1) {
                    break;
                }
                // The column name is the first word. For example, " play_pos INTEGER  DEFAULT 0  "
                // gives "play_pos".
                index = tmpColumn.indexOf(' ');
                if (index != -1) {
                    tmpColumn = tmpColumn.substring(0, index);
                }
                for (String name : columnNames) {
                    // The match is exact and case-sensitive, so names in the definitions must be
                    // spelled as the existing columns are.
                    if (tmpColumn.equals(name.trim())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // The untrimmed piece is kept because addColumns pastes it straight after
                    // "ADD".
                    missing.add(col);
                }
            }
            cursor.close();
        }
        return missing;
    }

    /**
     * Upgrade the database to the current version by creating missing tables and adding new
     * columns.
     *
     * @param context The context.
     * @param db The database handle to upgrade.
     * @param oldVersion The version to upgrade from.
     * @param newVersion The version to upgrade to.
     */
    private static void upgradeDatabase(Context context, SQLiteDatabase db, int oldVersion,
            int newVersion) {
        int version = PersistenceUtils.getVersionCode(context);
        // newVersion must equal the current version code, and a downgrade is rejected. Either case
        // throws, which aborts the open.
        if (newVersion != version) {
            Logger.logInfo("QQLiveTVDBHelper",
                    "Illegal update request. Got " + newVersion + ", expected " + version);
            throw new IllegalArgumentException();
        } else if (oldVersion > newVersion) {
            Logger.logInfo("QQLiveTVDBHelper", "Illegal update request: can't downgrade from "
                    + oldVersion + " to " + newVersion + ". Did you forget to wipe data?");
            throw new IllegalArgumentException();
        }
        // create any table that is missing, then add the columns missing from each table
        createTables(db);
        String newSearchHistoryDefinition = "CREATE TABLE IF NOT EXISTS search_history_info (_id INTEGER PRIMARY KEY,_search_history_type INTEGER,_search_history_name TEXT NOT NULL,_search_history_area TEXT default ' ',_search_history_class TEXT default ' ',_search_history_lang TEXT default ' ',_search_history_video_ID TEXT NOT NULL,_search_history_edit TEXT default ' ',_search_history_ib TEXT default ' ',_search_history_st TEXT default ' ',_search_history_year TEXT default ' ',_search_history_time INTEGER default 0);";
        String newPlayHistoryDefinition = "CREATE TABLE IF NOT EXISTS play_history_info (_id integer primary key autoincrement,cid text TEXT default '', vid text, videotitle text, play_pos INTEGER  DEFAULT 0  , duration INTEGER  DEFAULT 0  , uin text, episode_id text, episodetitle text, horizonimageurl text, verticalimageurl text, playdate text, _play_history_definition text, playTimeStamp INTEGER  DEFAULT 0  , watched INTEGER  DEFAULT 0  , episodenumber INTEGER  DEFAULT 0  , shortvideo INTEGER  DEFAULT 0  , ctye INTEGER  DEFAULT 0  , paytype INTEGER  DEFAULT 0  , channel_id INTEGER  DEFAULT 0 , uin_new text, play_from INTEGER  DEFAULT 0 , play_state INTEGER  DEFAULT 0 , local_tag INTEGER  DEFAULT 0 , update_time INTEGER  DEFAULT 0, play_complete INTEGER  DEFAULT 0, tag INTEGER  DEFAULT 0 )";
        String newWatchFollowInfo = "CREATE TABLE IF NOT EXISTS watch_follow_info (_id integer primary key autoincrement,_cid text DEFAULT '', _vid text DEFAULT '', _video_title text DEFAULT '', _video_update text DEFAULT '', _vertical_imageurl text DEFAULT '' , _script text DEFAULT '' , _play_Time_Stamp INTEGER  DEFAULT 0 , _video_type INTEGER  DEFAULT 0 , _ctye INTEGER  DEFAULT 0 )";
        addColumns(db, "search_history_info", getMissingColumns(db, "search_history_info", newSearchHistoryDefinition));
        addColumns(db, "play_history_info", getMissingColumns(db, "play_history_info", newPlayHistoryDefinition));
        addColumns(db, "watch_follow_info", getMissingColumns(db, "watch_follow_info", newWatchFollowInfo));
    }

    /**
     * Creates the initial set of database tables and other database structures. This
     * will be called every time our database doesn't exist yet, so it needs to create
     * everything that's needed for an empty database (as opposed to
     * {@link #upgradeDatabase(Context, SQLiteDatabase, int, int)}, which only needs
     * to create what is new or changed).
     *
     * @param db The database to create the tables in.
     */
    private static void createTables(SQLiteDatabase db) {
    	 // IF NOT EXISTS keeps this from failing when a table already exists.
    	 String newSearchHistoryDefinition = "CREATE TABLE IF NOT EXISTS search_history_info (_id INTEGER PRIMARY KEY,_search_history_type INTEGER,_search_history_name TEXT NOT NULL,_search_history_area TEXT default ' ',_search_history_class TEXT default ' ',_search_history_lang TEXT default ' ',_search_history_video_ID TEXT NOT NULL,_search_history_edit TEXT default ' ',_search_history_ib TEXT default ' ',_search_history_st TEXT default ' ',_search_history_year TEXT default ' ',_search_history_time INTEGER default 0);";
         String newPlayHistoryDefinition = "CREATE TABLE IF NOT EXISTS play_history_info (_id integer primary key autoincrement,cid text TEXT default '', vid text, videotitle text, play_pos INTEGER  DEFAULT 0  , duration INTEGER  DEFAULT 0  , uin text, episode_id text, episodetitle text, horizonimageurl text, verticalimageurl text, playdate text, _play_history_definition text, playTimeStamp INTEGER  DEFAULT 0  , watched INTEGER  DEFAULT 0  , episodenumber INTEGER  DEFAULT 0  , shortvideo INTEGER  DEFAULT 0  , ctye INTEGER  DEFAULT 0  , paytype INTEGER  DEFAULT 0  , channel_id INTEGER  DEFAULT 0 , uin_new text, play_from INTEGER  DEFAULT 0 , play_state INTEGER  DEFAULT 0 , local_tag INTEGER  DEFAULT 0 , update_time INTEGER  DEFAULT 0, play_complete INTEGER  DEFAULT 0, tag INTEGER  DEFAULT 0 )";
         String newWatchFollowInfo = "CREATE TABLE IF NOT EXISTS watch_follow_info (_id integer primary key autoincrement,_cid text DEFAULT '', _vid text DEFAULT '', _video_title text DEFAULT '', _video_update text DEFAULT '', _vertical_imageurl text DEFAULT '' , _script text DEFAULT '' , _play_Time_Stamp INTEGER  DEFAULT 0 , _video_type INTEGER  DEFAULT 0 , _ctye INTEGER  DEFAULT 0 )";
         db.execSQL(newSearchHistoryDefinition);
         db.execSQL(newPlayHistoryDefinition);
         db.execSQL(newWatchFollowInfo);
    }

    /**
     * Add specified columns to a table.
     *
     * @param db The database containing the table.
     * @param tableName The name of the table to add the columns to.
     * @param columnList The list of columns to add.
     */
    private static void addColumns(SQLiteDatabase db, String tableName, List columnList) {
        // A null or empty list, or a missing table name, does nothing. An execSQL failure is not
        // caught and propagates to the caller.
        if (db != null && !TextUtils.isEmpty(tableName) && columnList != null
                && columnList.size() > 0) {
            for (Object columnDescription : columnList) {
                db.execSQL("ALTER TABLE " + tableName + " ADD " + (String) columnDescription);
            }
        }
    }
    
    @Override
    public synchronized void close() {
    	// The helper's own database is closed first, then any others held in openDatabases.
    	super.close();
    	for (Iterator iter = openDatabases.iterator(); iter.hasNext();) {
    		SQLiteDatabase db = (SQLiteDatabase) iter.next();
    		if (db != null && db.isOpen()) {
    			db.close();
    	    }
    	}
        openDatabases.clear();
    }
    
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
    	SQLiteDatabase db = null;
		try {
			// Never throws. Any failure is logged and null is returned, so callers must check for
			// null.
			db = super.getWritableDatabase();
			if (db == null) {
				// If the open yields null, the file is deleted, losing all history, and the open
				// is tried once more.
				context.deleteDatabase("QQliveTV_database.db");
				db = super.getWritableDatabase();
			}
		} catch (final Exception e) {
			Logger.logExceptionWithMessage("QQLiveTVDBHelper",
					"failed to open database QQliveTV_database.db", e);
			db = null;
		}
		return db;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.logVerbose("QQLiveTVDBHelper", "state database create.");
		QQLiveDatabaseHelper.createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing rows are kept. The upgrade only adds missing tables and columns.
		Logger.logVerbose("QQLiveTVDBHelper", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		// Passing 0 as oldVersion means the downgrade check never fires from here. Every table is
		// compared against its full definition whatever the stored version was.
		QQLiveDatabaseHelper.upgradeDatabase(this.context, db, 0, PersistenceUtils.getVersionCode(this.context));
	}
}
