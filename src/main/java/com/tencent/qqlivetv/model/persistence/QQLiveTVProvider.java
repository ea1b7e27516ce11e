/*
 * Serves three SQLite tables, search_history_info, play_history_info and watch_follow_info, under
 * the QQLiveTV authority. Each call maps its URI through the static matcher. A bare table path
 * acts on the whole table with the caller's selection, while a path ending in a numeric id adds an
 * _id condition. Within this provider, work on each table is serialized by that table's lock
 * object, and changes notify observers of the table URI. dbHelper is set in onCreate and is needed
 * by every other call.
 */
package com.tencent.qqlivetv.model.persistence;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class QQLiveTVProvider extends ContentProvider {
	/**
	 * URIs that match nothing yield NO_MATCH (-1), which no switch below handles, so such calls
	 * return their default result.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	private QQLiveDatabaseHelper dbHelper;

	/**
	 * Odd codes are whole-table URIs; even codes are single-row URIs ending in an id.
	 */
	private static final int SEARCH_HISTORY_INFO_COLLECTION = 1;
	private static final int SEARCH_HISTORY_INFO_ITEM = 2;
	private static final int PLAY_HISTORY_INFO_COLLECTION = 3;
	private static final int PLAY_HISTORY_INFO_ITEM = 4;
	private static final int WATCH_FOLLOW_INFO_COLLECTION = 5;
	private static final int WATCH_FOLLOW_INFO_ITEM = 6;

	/**
	 * One monitor per table, so work on different tables can overlap while calls on the same table
	 * run one at a time within this instance.
	 */
	private final Object searchHistoryLock = new Object();
	private final Object playHistoryLock = new Object();
	private final Object watchFollowLock = new Object();
	static {
		uriMatcher.addURI("QQLiveTV",
				"search_history_info",
				SEARCH_HISTORY_INFO_COLLECTION);
		// # matches only numeric segments, so /search_history_info/12 matches but
		// /search_history_info/abc does not.
		uriMatcher.addURI("QQLiveTV", "search_history_info"
				+ "/#", SEARCH_HISTORY_INFO_ITEM);

		uriMatcher.addURI("QQLiveTV",
				"play_history_info",
				PLAY_HISTORY_INFO_COLLECTION);
		uriMatcher.addURI("QQLiveTV",
				"play_history_info" + "/#",
				PLAY_HISTORY_INFO_ITEM);

		uriMatcher.addURI("QQLiveTV",
				"watch_follow_info",
				WATCH_FOLLOW_INFO_COLLECTION);
		uriMatcher.addURI("QQLiveTV",
				"watch_follow_info" + "/#",
				WATCH_FOLLOW_INFO_ITEM);
	}

	/**
	 * Runs every insert in one transaction so the rows commit together. The returned count is
	 * always values.length, not a count of rows written; item and unmatched URIs reach default,
	 * insert nothing, and still notify and return that length.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			switch (uriMatcher.match(uri)) {
			case SEARCH_HISTORY_INFO_COLLECTION: {
				for (ContentValues value : values) {
					db.insert("search_history_info", null, value);
				}
				break;
			}
			case PLAY_HISTORY_INFO_COLLECTION: {
				for (ContentValues value : values) {
					db.insert("play_history_info", null, value);
				}
				break;
			}
			case WATCH_FOLLOW_INFO_COLLECTION: {
				for (ContentValues value : values) {
					db.insert("watch_follow_info", null, value);
				}
				break;
			}
			default:
				break;
			}
			// Marking success before endTransaction commits the rows; an exception thrown in the
			// try skips this line, so the finally block rolls back every row.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return values.length;
	}

	/**
	 * Item URIs join the caller's selection and the inlined id with "and"; for example, cid=? on
	 * /play_history_info/7 becomes cid=? and _id=7. selectionArgs pass through unchanged.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int nAffected = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case SEARCH_HISTORY_INFO_COLLECTION:
			synchronized (searchHistoryLock) {
				nAffected = db.delete(
						"search_history_info", selection,
						selectionArgs);
			}
			break;
		case SEARCH_HISTORY_INFO_ITEM:
			// The matcher's # pattern guarantees a numeric last segment, so parseId succeeds here.
			long sid = ContentUris.parseId(uri);
			String sWhere = "_id" + "=" + sid;
			if (selection != null && !"".equals(selection)) {
				sWhere = selection + " and " + sWhere;
			}
			synchronized (searchHistoryLock) {
				nAffected = db.delete(
						"search_history_info", sWhere,
						selectionArgs);
			}
			break;
		case PLAY_HISTORY_INFO_COLLECTION:
			synchronized (playHistoryLock) {
				nAffected = db.delete(
						"play_history_info", selection,
						selectionArgs);
			}
			break;
		case PLAY_HISTORY_INFO_ITEM:
			String dWhere = "_id" + "=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				dWhere = selection + " and " + dWhere;
			}
			synchronized (playHistoryLock) {
				nAffected = db.delete(
						"play_history_info", dWhere,
						selectionArgs);
			}
			break;
		case WATCH_FOLLOW_INFO_COLLECTION:
			synchronized (watchFollowLock) {
				nAffected = db.delete("watch_follow_info",
						selection, selectionArgs);
			}
			break;
		case WATCH_FOLLOW_INFO_ITEM:
			long pid = ContentUris.parseId(uri);
			String pWhere = "_id" + "=" + pid;
			if (selection != null && !"".equals(selection)) {
				pWhere = selection + " and " + pWhere;
			}
			synchronized (watchFollowLock) {
				nAffected = db.delete("watch_follow_info",
						pWhere, selectionArgs);
			}
			break;
		}
		if (nAffected > 0 && !db.inTransaction()) {
			Uri resultUri = Uri.parse("content://QQLiveTV/"
					+ PersistenceUtils.getFirstPathSegment(uri));
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		return nAffected;
	}

	/**
	 * Collections report the dir MIME type and single rows the item type; unmatched URIs get null.
	 */
	@Override
	public String getType(Uri uri) {
		String result = null;
		switch (uriMatcher.match(uri)) {
		case SEARCH_HISTORY_INFO_COLLECTION:
			result = "vnd.android.cursor.dir/vnd.tencent.qqlivetv";
			break;
		case SEARCH_HISTORY_INFO_ITEM:
			result = "vnd.android.cursor.item/vnd.tencent.qqlivetv";
			break;
		case PLAY_HISTORY_INFO_COLLECTION:
			result = "vnd.android.cursor.dir/vnd.tencent.qqlivetv";
			break;
		case PLAY_HISTORY_INFO_ITEM:
			result = "vnd.android.cursor.item/vnd.tencent.qqlivetv";
			break;
		case WATCH_FOLLOW_INFO_COLLECTION:
			result = "vnd.android.cursor.dir/vnd.tencent.qqlivetv";
			break;
		case WATCH_FOLLOW_INFO_ITEM:
			result = "vnd.android.cursor.item/vnd.tencent.qqlivetv";
			break;
		}
		return result;
	}

	/**
	 * Only collection URIs insert; item and unmatched URIs return null, which AsyncProvider
	 * reports as onFailure(-1). Otherwise the result is the given URI with the id from db.insert
	 * appended.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri returnUri = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case SEARCH_HISTORY_INFO_COLLECTION:
			long sid;

			synchronized (searchHistoryLock) {
				sid = db.insert("search_history_info", null,
						values);
			}

			returnUri = ContentUris.withAppendedId(uri, sid);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case PLAY_HISTORY_INFO_COLLECTION:
			long pid;

			synchronized (playHistoryLock) {
				pid = db.insert("play_history_info", null,
						values);
			}

			returnUri = ContentUris.withAppendedId(uri, pid);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case WATCH_FOLLOW_INFO_COLLECTION:
			long wid;

			synchronized (watchFollowLock) {
				wid = db.insert("watch_follow_info", null,
						values);
			}

			returnUri = ContentUris.withAppendedId(uri, wid);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		}
		if (returnUri != null)
			getContext().getContentResolver().notifyChange(uri, null);
		return returnUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = QQLiveDatabaseHelper.getInstance(getContext());
		// Returns true without opening a database; each operation asks the helper for one when it
		// runs.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		Cursor returnCursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			// Optional URI parameters: ?limit=10 caps the row count, and the mere presence of a
			// distinct parameter turns on SELECT DISTINCT.
			final String limit = uri.getQueryParameter("limit");
			if (uri.getQueryParameter("distinct") != null) {
				queryBuilder.setDistinct(true);
			}

			// Holds the row id for item URIs; concatArgs puts it ahead of selectionArgs to fill
			// the _id=? placeholder that appendWhere puts before the caller's selection.
			final List<String> invertProjectionList = new ArrayList<String>();
			switch (uriMatcher.match(uri)) {
			case SEARCH_HISTORY_INFO_COLLECTION:
				queryBuilder.setTables("search_history_info");
				synchronized (searchHistoryLock) {
					// Search history results are grouped by _search_history_time, so rows sharing
					// a time come back as one row.
					cursor = queryBuilder.query(db, projection, selection,
							PersistenceUtils.concatArgs(invertProjectionList,
									selectionArgs),
							"_search_history_time",
							null, sortOrder, limit);
				}
				returnCursor = cursor;
				break;
			case SEARCH_HISTORY_INFO_ITEM:
				queryBuilder.setTables("search_history_info");
				queryBuilder.appendWhere("_id"
						+ "=?");
				// the row id is the path segment after the table name
				invertProjectionList.add(uri.getPathSegments().get(1));
				long sid = ContentUris.parseId(uri);
				String where=" "+"_id" + "=" + sid;
				if(!"".equals(selection)&&selection!=null){
					where=selection+" and "+where;
				}
				synchronized (searchHistoryLock) {
					cursor = queryBuilder.query(db, projection, selection,
							PersistenceUtils.concatArgs(invertProjectionList,
									selectionArgs),
							"_search_history_time",
							null, sortOrder, limit);
				}
				returnCursor = cursor;
				break;
			case PLAY_HISTORY_INFO_COLLECTION:
				queryBuilder.setTables("play_history_info");

				synchronized (playHistoryLock) {
					cursor = queryBuilder.query(db, projection, selection,
							PersistenceUtils.concatArgs(invertProjectionList,
									selectionArgs), null, null, sortOrder,
									limit);
				}
				returnCursor = cursor;
				break;
			case PLAY_HISTORY_INFO_ITEM:
				queryBuilder.setTables("play_history_info");
				queryBuilder.appendWhere("_id" + "=?");
				invertProjectionList.add(uri.getPathSegments().get(1));
				synchronized (playHistoryLock) {
					cursor = queryBuilder.query(db, projection, selection,
							PersistenceUtils.concatArgs(invertProjectionList,
									selectionArgs), null, null, sortOrder,
									limit);
				}
				returnCursor = cursor;
				break;
			case WATCH_FOLLOW_INFO_COLLECTION:
				queryBuilder.setTables("watch_follow_info");

				synchronized (watchFollowLock) {
					cursor = queryBuilder.query(db, projection, selection,
							PersistenceUtils.concatArgs(invertProjectionList,
									selectionArgs), null, null, sortOrder,
									limit);
				}
				returnCursor = cursor;
				break;
			case WATCH_FOLLOW_INFO_ITEM:
				queryBuilder.setTables("watch_follow_info");
				queryBuilder.appendWhere("_id" + "=?");
				invertProjectionList.add(uri.getPathSegments().get(1));
				synchronized (watchFollowLock) {
					cursor = queryBuilder.query(db, projection, selection,
							PersistenceUtils.concatArgs(invertProjectionList,
									selectionArgs), null, null, sortOrder,
									limit);
				}
				returnCursor = cursor;
				break;
			}

		}
		// Null when no database is available or the URI is unmatched; otherwise the caller
		// receives the open cursor and must close it.
		return returnCursor;
	}

	/**
	 * Follows the same pattern as delete: item URIs append _id=<id> to any selection with "and",
	 * and the table URI is notified only when rows changed outside a transaction.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int nAffected = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case SEARCH_HISTORY_INFO_COLLECTION:
			synchronized (searchHistoryLock) {
				nAffected = db.update("search_history_info",
						values, selection, selectionArgs);
			}
			break;
		case SEARCH_HISTORY_INFO_ITEM:
			long sid = ContentUris.parseId(uri);
			String where = "_id" + "=" + sid;
			if (selection != null && !"".equals(selection)) {
				where = selection + " and " + where;
			}
			synchronized (searchHistoryLock) {
				nAffected = db.update("search_history_info",
						values, where, selectionArgs);
			}
			break;
		case PLAY_HISTORY_INFO_COLLECTION:
			synchronized (playHistoryLock) {
				nAffected = db.update("play_history_info",
						values, selection, selectionArgs);
			}
			break;
		case PLAY_HISTORY_INFO_ITEM:
			String pWhere = "_id" + "=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				pWhere = selection + " and " + pWhere;
			}
			synchronized (playHistoryLock) {
				nAffected = db.update("play_history_info",
						values, pWhere, selectionArgs);
			}
			break;
		case WATCH_FOLLOW_INFO_COLLECTION:
			synchronized (watchFollowLock) {
				nAffected = db.update("watch_follow_info",
						values, selection, selectionArgs);
			}
			break;
		case WATCH_FOLLOW_INFO_ITEM:
			String wWhere = "_id" + "=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				wWhere = selection + " and " + wWhere;
			}
			synchronized (watchFollowLock) {
				nAffected = db.update("watch_follow_info",
						values, wWhere, selectionArgs);
			}
			break;
		}
		if (nAffected > 0 && !db.inTransaction()) {
			Uri resultUri = Uri.parse("content://QQLiveTV/"
					+ PersistenceUtils.getFirstPathSegment(uri));
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		return nAffected;
	}

}
