/*
 * Tests the history content provider through the application's ContentResolver on two tables, the
 * follow list and the play history. Each test deletes all rows first and then inserts its own. It
 * checks that an item Uri returned by insert reaches only its own row for type, query, update and
 * delete. It also checks that a limit query parameter caps the row count.
 */
package com.tencent.qqlivetv.model.persistence;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQLiveTVProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Uri insertFollow(String cid) {
        ContentValues values = new ContentValues();
        values.put("_cid", cid);
        values.put("_video_title", "title " + cid);
        // insert returns the new row's item Uri, which the test uses to address that row alone.
        return resolver.insert(HistoryContract.WATCH_FOLLOW_URI, values);
    }

    @Test
    public void insertQueryItemAndDeleteById() {
        resolver.delete(HistoryContract.WATCH_FOLLOW_URI, null, null);
        insertFollow("c1");
        Uri second = insertFollow("c2");
        insertFollow("c3");
        // An item Uri reports the single-row type vnd.android.cursor.item rather than a directory
        // type.
        assertEquals("vnd.android.cursor.item/vnd.tencent.qqlivetv", resolver.getType(second));

        Cursor limited = resolver.query(HistoryContract.WATCH_FOLLOW_URI.buildUpon()
                .appendQueryParameter("limit", "2").build(), null, null, null, "_id DESC");
        // Three rows exist, so the limit of 2 is what cuts the result.
        assertEquals(2, limited.getCount());
        limited.close();

        // The projection must include _cid for the getColumnIndex call below to find it.
        Cursor item = resolver.query(second, HistoryContract.WATCH_FOLLOW_COLUMNS, null, null, null);
        assertEquals(1, item.getCount());
        item.moveToFirst();
        assertEquals("c2", item.getString(item.getColumnIndex("_cid")));
        item.close();

        ContentValues values = new ContentValues();
        values.put("_video_title", "renamed");
        // Through the item Uri with no selection, exactly one row changes.
        assertEquals(1, resolver.update(second, values, null, null));

        assertEquals(1, resolver.delete(second, null, null));
        Cursor rest = resolver.query(HistoryContract.WATCH_FOLLOW_URI, null, null, null, null);
        // Only c2 was deleted, leaving c1 and c3.
        assertEquals(2, rest.getCount());
        rest.close();
    }

    @Test
    public void playHistoryItemUriReachesOnlyItsRow() {
        resolver.delete(HistoryContract.PLAY_HISTORY_URI, null, null);
        ContentValues values = new ContentValues();
        values.put("cid", "a");
        Uri first = resolver.insert(HistoryContract.PLAY_HISTORY_URI, values);
        // The same ContentValues is reused with its cid replaced.
        values.put("cid", "b");
        resolver.insert(HistoryContract.PLAY_HISTORY_URI, values);

        ContentValues title = new ContentValues();
        title.put("videotitle", "changed");
        assertEquals(1, resolver.update(first, title, null, null));
        assertEquals(1, resolver.delete(first, null, null));
        Cursor rest = resolver.query(HistoryContract.PLAY_HISTORY_URI, null, null, null, null);
        assertEquals(1, rest.getCount());
        rest.moveToFirst();
        // The remaining row is b, so changes through the first item Uri never touched it.
        assertEquals("b", rest.getString(rest.getColumnIndex("cid")));
        rest.close();
    }
}
