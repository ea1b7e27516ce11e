/*
 * Each read (count, id lookup, recent-first id list) is a synchronous query on
 * HistoryContract.SEARCH_HISTORY_URI through the application context's ContentResolver, with the
 * cursor closed in a finally block. Inserts instead go through AsyncProvider with a
 * caller-supplied callback, while deletes run synchronously by name.
 */
package com.tencent.qqlivetv.model.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.qqlivetv.QQLiveApplication;

import java.util.ArrayList;

/**
 * @category 搜索内容记录搜索
 */
public class SearchHistoryManager {
    //单一实例
    private static SearchHistoryManager instance = null;
    //context
    private Context context = QQLiveApplication.getAppContext();

    private SearchHistoryManager() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so that two first calls cannot each
     * build one.
     */
    public static synchronized SearchHistoryManager getInstance() {
        if (instance == null) {
            instance = new SearchHistoryManager();
        }
        return instance;
    }

    /**
     * @return 返回搜索历史记录条目
     */
    public int getHistoryCount() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    HistoryContract.SEARCH_HISTORY_URI, null, null, null, null);

            // moveToFirst fails on an empty cursor, so an empty table falls through to -1 rather
            // than returning 0.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // -1 covers both a null cursor and no rows, so callers cannot tell them apart.
        return 0 - 1;
    }

    /**
     * @param name 关键字查询
     * @return 返回搜索某内容记录id
     */
    public int getIdByName(String name) {
        String[] whereArgs = {String.valueOf(name)};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    HistoryContract.SEARCH_HISTORY_URI,
                    HistoryContract.SEARCH_HISTORY_COLUMNS,
                    "_search_history_name=?", whereArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                // If several rows share the name, only the first row's _id is returned.
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0 - 1;
    }

    /**
     * 显示在搜索界面的历史记录
     */
    public ArrayList getHistoryList() {
        // Stays null, not an empty list, when the query fails or finds no rows.
        ArrayList<Integer> historyList = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    HistoryContract.SEARCH_HISTORY_URI,
                    HistoryContract.SEARCH_HISTORY_COLUMNS, null, null,
                    "_search_history_time DESC");

            if (null != cursor && cursor.moveToFirst()
                    && cursor.getCount() != 0) {

                historyList = new ArrayList<Integer>();

                // Steps back before the first row so the loop's moveToNext starts at row 0;
                // without it the newest entry would be skipped.
                cursor.moveToPrevious();

                int colIndex = cursor.getColumnIndex("_id");

                while (cursor.moveToNext()) {
                    historyList.add(cursor.getInt(colIndex));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return historyList;
    }

    public void insertHistory(ContentValues value, InsertCallback callback) {
        // Returns at once; the insert's outcome reaches the caller only through callback.
        AsyncProvider.getInstance().insert2(HistoryContract.SEARCH_HISTORY_URI, value, callback);
    }

    public int deleteHistory(String name) {
        String conditon = "_search_history_name=?";
        String[] conditionArgs = {name};
        // Removes every row whose name matches exactly and returns how many were deleted.
        return context.getContentResolver().delete(HistoryContract.SEARCH_HISTORY_URI, conditon, conditionArgs);
    }

}
