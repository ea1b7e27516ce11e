/*
 * Tests WatchHistoryManager under Robolectric. The follow helper fills a ContentItem, hands it to
 * populate and then stores it with save. The test checks that following the same cover twice still
 * leaves one row per cover. It also checks that ids can be queried and covers found by name.
 * Finally, calling remove after c1 was the last cover populated must delete c1 and send a
 * cancel-collect broadcast.
 */
package com.tencent.qqlivetv.model.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.qqlive.core.model.ContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores one followed cover, using the given id as the item's name and building its link and
     * picture URL from it.
     */
    private void follow(String cid) throws Exception {
        ContentItem cover = new ContentItem();
        cover.name = cid;
        cover.link = "cover " + cid;
        cover.badge = "http://images.example/pic/" + cid + "_196x272.png";
        WatchHistoryManager.getInstance().populate(cover);
        WatchHistoryManager.getInstance().save(app);
        // Spaces successive saves a few milliseconds apart so that each follow is stored at a
        // distinguishable later time.
        Thread.sleep(5);
    }

    /** Follows are kept one per cover, listed newest first (as the trim reads them), and removed. */
    @Test
    public void followsAreListedNewestFirstAndRemoved() throws Exception {
        // Empties the follow table first, so the counts below cover only this test's rows.
        app.getContentResolver().delete(HistoryContract.WATCH_FOLLOW_URI, null, null);
        WatchHistoryManager manager = WatchHistoryManager.getInstance();
        follow("c1");
        follow("c2");
        follow("c1");

        ArrayList ids = manager.queryIds();
        // Two rows, not three: c1 was followed twice but keeps a single row.
        assertEquals(2, ids.size());
        assertTrue((Integer) ids.get(0) < (Integer) ids.get(1));
        assertTrue(manager.exists("c2"));

        // Takes no cover id; c1, the cover populated last, is the one expected to go.
        manager.remove(app);
        assertFalse(manager.exists("c1"));
        // The broadcast list holds every intent sent in the test, so the cancel action must be the
        // last entry.
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals("QQLIVETV.OPEN.INTENT.BROADCAST.FOLLOW_UPDATE_FOR_CANCEL_COLLECT", sent.get(sent.size() - 1).getAction());
    }
}
