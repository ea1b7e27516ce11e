/*
 * Opens the SQLite store for cached episodes and keeps its single table at schema version 3.
 * onCreate builds the table from SQL_EPISODE. onUpgrade either adds the video type column in place
 * or drops and rebuilds the table, and it uses isExistColumn to decide which.
 */
package com.tencent.qqlivecore.download.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqlivecore.download.dao.MediaConstDefine;
import com.tencent.qqlivecore.protocol.QQLiveLog;

public class MediaDatabaseHelper extends SQLiteOpenHelper implements MediaConstDefine {
    /**
     * IF NOT EXISTS lets this statement run against a database that already has the table;
     * episode_id is UNIQUE, so the table holds at most one row per episode.
     */
    public static final String SQL_EPISODE = "CREATE TABLE IF NOT EXISTS " + MediaConstDefine.TB_NAME_EPISODE + "(" + //
            MediaConstDefine.COLOMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + //
            MediaConstDefine.COLOMN_MEDIO_ID + " TEXT, " + //
            MediaConstDefine.COLOMN_MEDIO_NAME + " TEXT, " + //
            MediaConstDefine.COLOMN_MEDIO_EPIOSDE_NAME + " TEXT, " + //
            MediaConstDefine.COLOMN_MEDIO_EPISODE_ID + " TEXT UNIQUE, " + //
            MediaConstDefine.COLOMN_MEDIO_EPISODE_IMAGE_URL + " TEXT," + //
            MediaConstDefine.COLOMN_MEDIO_EPIOSDE_STATUS + " INTEGER," + //
            MediaConstDefine.COLOMN_MEDIO_SEASON_TIME + " TEXT, " + //
            MediaConstDefine.COLOMN_MEDIO_FILE_SIZE + " INTEGER, " + //
            MediaConstDefine.COLOMN_MEDIO_SYSTEM_TIME + " INTEGER, " + //
            MediaConstDefine.COLOMN_MEDIO_SERIES_INDEX + " INTEGER, " + //
            MediaConstDefine.COLOMN_MEDIO_VIDEO_TYPE + " INTEGER " + // 视频类型
            ")";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version and the
     * new one on the next open.
     */
    private static final int DATABASE_VERSION = 3;

    private final String SQL_DROP_TABLE = "DROP TABLE " + MediaConstDefine.TB_NAME_EPISODE;

    /**
     * The file name comes from the caller, not from DB_NAME.
     */
    public MediaDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, name, cursorFactory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_EPISODE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 table lacks only video_type, so the column is added inside a transaction and
        // the rows are kept. oldVersion then jumps to 3, so neither later branch drops the table.
        // For example, stored 1 and new 3 runs only the ALTER.
        if (oldVersion == 1) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + MediaConstDefine.TB_NAME_EPISODE + " ADD "
                        + MediaConstDefine.COLOMN_MEDIO_VIDEO_TYPE + " " + "INTEGER");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            oldVersion = DATABASE_VERSION;
        }

        // A version-2 table is rebuilt, and loses its rows, only when video_type is missing.
        if (oldVersion == 2) {
            if (!isExistColumn(db, MediaConstDefine.TB_NAME_EPISODE, MediaConstDefine.COLOMN_MEDIO_VIDEO_TYPE)) {
                db.execSQL(SQL_DROP_TABLE);
                db.execSQL(SQL_EPISODE);
            }
            oldVersion = DATABASE_VERSION;
        }

        // This catches any stored version the branches above did not bring to DATABASE_VERSION,
        // and the table is rebuilt empty.
        if (oldVersion != newVersion) {
            db.execSQL(SQL_DROP_TABLE);
            db.execSQL(SQL_EPISODE);
        }
    }

    /**
     * LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex yields -1 when
     * the column is absent. Any exception is logged and reported as false.
     */
    private boolean isExistColumn(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM "+ tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            QQLiveLog.e("MediaDatabaseHelper", "isExistColumn." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }

}
