/*
 * Checks what the MID core's singletons keep. FsCache stores CGI reply bodies by URL,
 * ImageCacheHolder holds bitmaps that clearImageCache drops, and HistoryManager keeps watch
 * history keyed by video id. Each test uses one singleton on its own and reads back what it wrote.
 */
package com.tencent.qqlivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.tencent.qqlivecore.content.HistoryManager;
import com.tencent.qqlivecore.content.HistoryRecord;
import com.tencent.qqlivecore.protocol.FsCache;
import com.tencent.qqlivecore.protocol.ImageCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/** What the MID core keeps between runs: CGI replies in FsCache, images and the play history. */
@RunWith(RobolectricTestRunner.class)
public class MidContentCacheTest {

    @Test
    public void cgiRepliesAreCachedUntilRemoved() {
        FsCache cache = FsCache.getInstance();
        String url = "http://mobile.video.qq.com/fcgi-bin/dout_apad?auto_id=1";
        // The body {"short":1} is 11 characters, under the limit in the message below, so even a
        // 600000 ms window finds no valid cache.
        cache.put(url, "{\"short\":1}");
        assertFalse("replies of 15 characters or fewer are not kept", cache.hasValidCache(url, 600000L));
        // This 23-character reply passes the length limit and replaces the short one under the
        // same URL.
        cache.put(url, "{\"channels\":[{\"id\":1}]}");
        assertTrue(cache.hasValidCache(url, 600000L));
        // get returns the body with a trailing newline added, so the expected text is the stored
        // one plus a newline.
        assertEquals("{\"channels\":[{\"id\":1}]}\n", cache.get(url));
        cache.remove(url);
        // After remove, get gives null for the URL, not an empty string.
        assertNull(cache.get(url));
    }

    @Test
    public void clearingTheImageCacheEmptiesTheFolderImagesAreCachedIn() {
        // External storage is marked mounted before the singleton is fetched; the test then
        // expects clearImageCache to find something to remove.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageCacheHolder cache = ImageCacheHolder.getInstance();
        String url = "http://images.example/poster.jpg";
        // A 4x4 ARGB_8888 bitmap is enough to create an entry.
        cache.put(url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(cache.get(url) != null);
        // clearImageCache must report a count above zero, and afterwards get gives null for the
        // same URL.
        assertTrue(ImageCacheHolder.clearImageCache() > 0);
        assertNull(cache.get(url));
    }

    @Test
    public void playHistoryKeepsOneRecordPerVideo() {
        HistoryManager history = HistoryManager.getInstantce(RuntimeEnvironment.getApplication());
        // Two records share video id c1; the later one (e2, 2000 watched) is expected to replace
        // the first, not add a third record.
        history.createHistory(record("c1", "e1", 1000));
        history.createHistory(record("c2", "e5", 0));
        history.createHistory(record("c1", "e2", 2000));

        final ArrayList<HistoryRecord> all = new ArrayList<HistoryRecord>();
        // all is read right after this call, so operateSuccess must run before getHistory returns
        // and hand over an ArrayList of HistoryRecord.
        history.getHistory(new HistoryManager.HistoryRecordOperateListener() {
            @SuppressWarnings("unchecked")
            public void operateSuccess(Object response) {
                all.addAll((ArrayList<HistoryRecord>) response);
            }

            public void operateFailed(int errorCode) {
            }
        });
        assertEquals(2, all.size());
        HistoryRecord c1 = history.getHistoryRecordById("c1");
        assertEquals("e2", c1.getEpisodeId());
        assertEquals(2000, c1.getWatchedTime());

        // Deleting by video id removes the merged c1 record.
        history.deleteHistory("c1");
        assertNull(history.getHistoryRecordById("c1"));
    }

    /**
     * Builds a record whose names come from the ids, e.g. c1 gives "Video c1" and e2 gives
     * "Episode e2".
     */
    private static HistoryRecord record(String videoId, String episodeId, int watched) {
        HistoryRecord r = new HistoryRecord();
        r.setVideoId(videoId);
        r.setVideoName("Video " + videoId);
        r.setEpisodeId(episodeId);
        r.setEpisodeName("Episode " + episodeId);
        r.setWatchedTime(watched);
        return r;
    }
}
