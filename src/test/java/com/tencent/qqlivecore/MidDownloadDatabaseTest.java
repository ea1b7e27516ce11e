/*
 * Saves, updates, reloads and removes MediaEpisode rows through MediaDownloadDBAceessImpl. Two
 * episodes are saved and a duplicate save is refused. One episode is updated, then all are
 * reloaded in order and removed one at a time and all at once. The reload checks order and status,
 * so the statuses 3 and 1 given at construction and the construction order both matter.
 */
package com.tencent.qqlivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivecore.download.imp.MediaDownloadDBAceessImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The download queue survives in mediodown.db: save, update, reload and remove episodes. */
@RunWith(RobolectricTestRunner.class)
public class MidDownloadDatabaseTest {

    @Test
    public void episodesAreSavedUpdatedReloadedAndRemoved() throws Exception {
        MediaDownloadDBAceessImpl db = new MediaDownloadDBAceessImpl(RuntimeEnvironment.getApplication());
        MediaEpisode done = new MediaEpisode("c1", "Cover One", "e1", "Episode 1", null, "http://img/1.jpg", 3);
        // The pause constructs the second episode at least 5 ms after the first; the reload below
        // expects done before going.
        Thread.sleep(5);
        MediaEpisode going = new MediaEpisode("c2", "Cover Two", "e2", "Episode 2", null, "http://img/2.jpg", 1);
        done.setSeriesInfo(new SeriesInfo("Cover One", "2012-05"));
        going.setSeriesInfo(new SeriesInfo("Cover Two", "2012-06"));
        assertTrue(db.saveMediaEpisodeEntity(done));
        assertTrue(db.saveMediaEpisodeEntity(going));
        // Saving done a second time returns false rather than adding a row.
        assertFalse("episode ids are unique", db.saveMediaEpisodeEntity(done));
        assertFalse("another episode of the same cover is another task", new MediaEpisode("c1", "Cover One", "Aa",
                "Episode Aa", null, null, 1).equals(new MediaEpisode("c1", "Cover One", "BB", "Episode BB", null, null, 1)));

        // Only the size changes before the update, and the reload then shows 4096 for going.
        going.setTotalSize(4096);
        db.updatedMediaEpisodeEntity(going);

        ArrayList<MediaEpisode> all = db.queryAllMediaEpisode();
        assertEquals(2, all.size());
        assertEquals("e1", all.get(0).getMedioEpisodeId());
        assertEquals(3, all.get(0).getDownloadStatus());
        assertEquals("an unfinished download reloads as waiting", 5, all.get(1).getDownloadStatus());
        assertEquals(4096, all.get(1).getTotalSize());

        assertTrue(db.removeMediaEpisodeEntity(done));
        assertEquals(1, db.queryAllMediaEpisode().size());
        assertTrue(db.removeAllMediaEpisode());
        // With no rows left, queryAllMediaEpisode gives null, not an empty list.
        assertNull(db.queryAllMediaEpisode());
    }
}
