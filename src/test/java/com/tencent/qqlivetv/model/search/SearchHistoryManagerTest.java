/*
 * Tests SearchHistoryManager through the search-history content provider under Robolectric.
 * addHistory inserts on another thread, so the add helper polls the row count until it reaches the
 * expected value. The test checks that a repeated name does not add a row and that trimHistory
 * keeps only the newest ten searches. It then reads those ten back, newest first, through
 * HistoryContract's columns.
 */
package com.tencent.qqlivetv.model.search;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.tencent.qqlive.core.model.SearchFilter;
import com.tencent.qqlivetv.model.persistence.HistoryContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Counts every row behind the search-history URI, closing the cursor before returning.
     */
    private int rows() {
        Cursor cursor = resolver.query(HistoryContract.SEARCH_HISTORY_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Adds as SearchActivity does (the insert runs on AsyncProvider's thread) and waits for it. */
    private void add(String name, String videoId, int expectedRows) throws Exception {
        SearchHistoryManager.getInstance().addHistory(
                new SearchFilter.ItemToken(1, "电影", "2012", videoId, "国语", name, "HD", "ib", ""));
        // Polls at most 2000 times, 5 ms apart (about 10 s), because the insert finishes
        // asynchronously.
        for (int i = 0; i < 2000 && rows() != expectedRows; i++) {
            Thread.sleep(5);
        }
        assertEquals(expectedRows, rows());
    }

    @Test
    public void searchesAreKeptOncePerNameAndTrimmedToTheNewestTen() throws Exception {
        // Starts from an empty table so the expected counts, 1 to 12, hold.
        SearchHistoryManager.getInstance().clearHistory();
        for (int i = 0; i < 12; i++) {
            add("name" + i, "vid" + i, i + 1);
        }
        // name3 already exists, so the count stays at 12; the entry only becomes the newest.
        add("name3", "vid3", 12);

        // Trimming is asynchronous too, so the loop below waits for the count to fall to 10.
        SearchHistoryManager.getInstance().trimHistory();
        for (int i = 0; i < 2000 && rows() != 10; i++) {
            Thread.sleep(5);
        }
        // Sorted by search time, newest first, so the first row is the latest search and the last
        // row is the oldest one kept.
        Cursor cursor = resolver.query(HistoryContract.SEARCH_HISTORY_URI, HistoryContract.SEARCH_HISTORY_COLUMNS,
                null, null, "_search_history_time DESC");
        assertEquals(10, cursor.getCount());
        cursor.moveToFirst();
        // name3 is first because it was searched again after name11.
        assertEquals("name3", cursor.getString(cursor.getColumnIndex("_search_history_name")));
        assertEquals("vid3", cursor.getString(cursor.getColumnIndex("_search_history_video_ID")));
        assertEquals("电影", cursor.getString(cursor.getColumnIndex("_search_history_class")));
        cursor.moveToLast();
        // From oldest to newest the rows ran name0, name1, name2, name4 to name11, then name3.
        // Trimming to ten drops name0 and name1, which leaves name2 as the oldest.
        assertEquals("name2", cursor.getString(cursor.getColumnIndex("_search_history_name")));
        cursor.close();
    }
}
