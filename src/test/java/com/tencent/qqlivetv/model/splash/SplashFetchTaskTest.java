/*
 * Tests SplashFetchTask against SplashStore under Robolectric. Each test first resets the store
 * singleton, as if the app had started again. The first test saves covers with different date
 * windows and shows that successive launches rotate through the ones open now, dropping expired
 * covers. The second test starts ContentServer and waits, idling the main looper, for the fetched
 * config to replace the old cover and for its picture to be cached. An expired copy of that cover
 * then makes the next launch return null and empty the cache.
 */
package com.tencent.qqlivetv.model.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.qqlive.core.model.SplashCover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashFetchTaskTest {

    /**
     * Recreated before each test from the reset singleton.
     */
    private SplashStore store;

    /** Each test is a new start of the app: the store is made for this test's application. */
    @Before
    public void newProcess() {
        // Clears the static instance so that getInstance builds a fresh store for this test's
        // application.
        ReflectionHelpers.setStaticField(SplashStore.class, "instance", null);
        store = SplashStore.getInstance();
    }

    /**
     * Builds a cover valid from fromDays to toDays relative to now. A day is 86400000 ms, so -1 to
     * 10 means it opened yesterday and closes in ten days. The 3 goes with the 3000 ms duration
     * checked later.
     */
    private static SplashCover cover(String name, int fromDays, int toDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        return new SplashCover(name, false, 3, format.format(new Date(now + fromDays * 86400000L)),
                format.format(new Date(now + toDays * 86400000L)), "http://images.example/pic/" + name, name);
    }

    private ArrayList<String> storedNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Object cover : store.getCovers()) {
            names.add(((SplashCover) cover).getName());
        }
        return names;
    }

    /** Each launch shows the next available cover; expired ones leave the store. */
    @Test
    public void launchesRotateThroughAvailableCoversAndDropExpiredOnes() throws Exception {
        ArrayList<SplashCover> covers = new ArrayList<SplashCover>();
        // a and c are open now, b closed yesterday, and d opens in two days.
        covers.add(cover("a.jpg", -1, 10));
        covers.add(cover("b.jpg", -10, -1));
        covers.add(cover("c.jpg", -1, 10));
        covers.add(cover("d.jpg", 2, 10));
        store.saveCovers(covers);
        // Display order is set to 1 so rotation begins at the first cover.
        store.setDisplayOrder(1);
        store.setCurrentImage(null);

        SplashFetchTask launch = new SplashFetchTask();
        // The launch returns the picture URL of the cover it shows; b and d are skipped, leaving
        // only a and c to rotate through.
        assertEquals("http://images.example/pic/a.jpg", launch.execute().get());
        assertEquals(3000, launch.getDuration());
        assertEquals("http://images.example/pic/c.jpg", new SplashFetchTask().execute().get());
        assertEquals("http://images.example/pic/a.jpg", new SplashFetchTask().execute().get());

        // b is gone because it expired. d stays because it has not started, not ended.
        assertEquals("[a.jpg, c.jpg, d.jpg]", storedNames().toString());
        // a was shown on the first and third launches, giving a count of 2.
        assertEquals(2, ((SplashCover) store.getCovers().get(0)).getShowCount());
    }

    /**
     * After a launch the config is fetched; its cover replaces the ones the server dropped, and its
     * picture is cached until the cover expires.
     */
    @Test
    public void launchStoresTheServersCoversInPlaceOfOldOnes() throws Exception {
        // Starts the local server that answers the splash config request made after a launch.
        ContentServer.start();
        ArrayList<SplashCover> covers = new ArrayList<SplashCover>();
        covers.add(cover("old.jpg", -1, 10));
        store.saveCovers(covers);
        store.setDisplayOrder(1);

        assertEquals("http://images.example/pic/old.jpg", new SplashFetchTask().execute().get());
        // Idles the main looper at most 1000 times, 10 ms apart, until the fetched config has
        // replaced old.jpg in the store.
        for (int i = 0; i < 1000 && storedNames().contains("old.jpg"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, storedNames().size());
        assertTrue(storedNames().get(0).startsWith("splash_summer_"));
        assertEquals(1, store.getDisplayOrder());
        // the catalogue's cover is open: the next launch shows it
        SplashCover fetched = new SplashFetchTask().pickCover();
        assertTrue(fetched.getImageUrl().contains("splash_summer_"));
        // its picture came into the splash cache; once the cover has expired, a launch drops both
        final File dir = new File(store.cacheDir);
        // The picture download is asynchronous, so this waits until the cache directory exists and
        // holds exactly one file.
        for (int i = 0; i < 1000 && !(dir.exists() && dir.list().length == 1); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, dir.list().length);
        ArrayList<SplashCover> expired = new ArrayList<SplashCover>();
        // The same cover with a window long past, so the next launch finds nothing open.
        expired.add(new SplashCover(fetched.getTitle(), false, 3, "2020-01-01 00:00:00", "2020-02-01 00:00:00",
                fetched.getImageUrl(), fetched.getName()));
        store.saveCovers(expired);
        // No cover is open, so the launch returns null, and the expired cover's cached picture is
        // deleted with it.
        assertEquals(null, new SplashFetchTask().execute().get());
        assertEquals(0, dir.list().length);
    }
}
