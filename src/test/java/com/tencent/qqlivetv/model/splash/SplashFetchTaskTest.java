package com.tencent.qqlivetv.model.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.model.SplashCover;
import com.tencent.qqlivetv.AppServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashFetchTaskTest {

    private final SplashStore store = SplashStore.getInstance();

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
        covers.add(cover("a.jpg", -1, 10));
        covers.add(cover("b.jpg", -10, -1));
        covers.add(cover("c.jpg", -1, 10));
        covers.add(cover("d.jpg", 2, 10));
        store.saveCovers(covers);
        store.setDisplayOrder(1);
        store.setCurrentImage(null);

        SplashFetchTask launch = new SplashFetchTask();
        assertEquals("http://images.example/pic/a.jpg", launch.execute().get());
        assertEquals(3000, launch.getDuration());
        assertEquals("http://images.example/pic/c.jpg", new SplashFetchTask().execute().get());
        assertEquals("http://images.example/pic/a.jpg", new SplashFetchTask().execute().get());

        assertEquals("[a.jpg, c.jpg, d.jpg]", storedNames().toString());
        assertEquals(2, ((SplashCover) store.getCovers().get(0)).getShowCount());
    }

    /** After a launch the config is fetched; its cover replaces the ones the server dropped. */
    @Test
    public void launchStoresTheServersCoversInPlaceOfOldOnes() throws Exception {
        ContentServer.start();
        ArrayList<SplashCover> covers = new ArrayList<SplashCover>();
        covers.add(cover("old.jpg", -1, 10));
        store.saveCovers(covers);
        store.setDisplayOrder(1);

        assertEquals("http://images.example/pic/old.jpg", new SplashFetchTask().execute().get());
        for (int i = 0; i < 1000 && storedNames().contains("old.jpg"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, storedNames().size());
        assertTrue(storedNames().get(0).startsWith("splash_summer_"));
        assertEquals(1, store.getDisplayOrder());
        // the catalogue's cover is open: the next launch shows it
        assertTrue(new SplashFetchTask().pickCover().getImageUrl().contains("splash_summer_"));
    }

    /** An expired cover's picture leaves the splash image cache. */
    @Test
    public void expiredCoversPictureIsDeleted() throws Exception {
        ContentServer.start();
        SplashCover expired = cover("splash_winter_64x36.png", -10, -1);
        // the store is a process-wide singleton: point it at this test's application's cache
        store.cacheDir = AppFilePaths.getDirByType(RuntimeEnvironment.getApplication(), CacheType.SPLASH);
        final File dir = new File(store.cacheDir);
        final int before = dir.exists() ? dir.list().length : 0;
        AppServices.createImageLoader(CacheType.SPLASH).get(expired.getImageUrl(),
                ImageLoader.getImageListener(new ImageView(RuntimeEnvironment.getApplication()), 0, 0));
        for (int i = 0; i < 1000 && (!dir.exists() || dir.list().length == before); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(before + 1, dir.list().length);
        ArrayList<SplashCover> covers = new ArrayList<SplashCover>();
        covers.add(expired);
        store.saveCovers(covers);
        assertEquals(0, store.getCovers().size());
        assertEquals(before, dir.list().length);
    }
}
