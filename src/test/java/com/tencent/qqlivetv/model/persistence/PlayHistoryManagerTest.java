/*
 * Checks PlayHistoryManager's save path. Each play call gives populate a cover and then saves a
 * PlayHistoryItem for one video. The test then checks that findByVid, queryByDate and the update
 * broadcast reflect those saves. The play-history table is emptied first, so counts cover only
 * this test's rows.
 */
package com.tencent.qqlivetv.model.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlivetv.utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void play(String cid, String vid, long position) {
        ContentItem cover = new ContentItem();
        cover.name = cid;
        cover.title = vid;
        cover.link = "cover " + cid;
        // The cover is handed over before save; the saved row's cid then comes from the cover's
        // name, as the cursor check shows.
        PlayHistoryManager.getInstance().populate(cover);
        PlayHistoryItem played = new PlayHistoryItem();
        played.setVid(vid);
        played.setPlayPos(position);
        played.setDuration(2400000);
        played.setVideoTitle("episode " + vid);
        played.setDefinition("shd");
        PlayHistoryManager.getInstance().save(app, played);
    }

    @Test
    public void saveKeepsOneRowPerCoverFoundByVidAndListedByDate() {
        app.getContentResolver().delete(HistoryContract.PLAY_HISTORY_URI, null, null);
        PlayHistoryManager manager = PlayHistoryManager.getInstance();
        play("c1", "v1", 125000);
        // Saving v2 for the same cover replaces the v1 row instead of adding one.
        play("c1", "v2", 3000);   // the next episode of the same cover replaces its row
        play("c2", "v9", 500);    // under a second: kept, but not listed as watched

        // The replaced episode is no longer found by its vid.
        assertNull(manager.findByVid(app, "v1"));
        PlayHistoryItem found = manager.findByVid(app, "v2");
        assertEquals(3000, found.getPlayPos());
        assertEquals("shd", found.getDefinition());
        assertEquals("episode v2", found.getVideoTitle());

        Cursor today = manager.queryByDate(DateTimeUtils.getDateAfterDays(0));
        assertEquals(1, today.getCount());
        today.moveToFirst();
        assertEquals("c1", today.getString(today.getColumnIndex("cid")));
        today.close();
        // All saves happen today, so the previous day lists nothing.
        Cursor yesterday = manager.queryByDate(DateTimeUtils.getDateAfterDays(-1));
        assertEquals(0, yesterday.getCount());
        yesterday.close();

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast comes from the last save (v9), and it carries the vid as both videoId
        // and episodeId.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("QQLIVETV.OPEN.INTENT.BROADCAST.HISTORY_UPDATE", last.getAction());
        assertEquals("v9", last.getStringExtra("videoId"));
        assertEquals("v9", last.getStringExtra("episodeId"));
    }
}
