/*
 * Picks the splash cover to show at launch and sets how long it stays. doInBackground runs
 * fetchCover, which calls pickCover to choose a stored cover, raise its show count and persist it,
 * and then derives duration. onPostExecute runs on the main thread: it sends a fresh
 * SplashCoverRequest, whose SplashConfigCallback starts a SplashCoverUpdateTask, and then notifies
 * the finish listener. The cover shown therefore comes from data saved on an earlier run, and new
 * covers take effect on a later launch. duration is written on the worker thread, so getDuration
 * returns the computed value only after the task has finished.
 */
package com.tencent.qqlivetv.model.splash;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.model.SplashCover;
import com.tencent.qqlive.core.request.SplashCoverRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.report.BossReporter;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;

public class SplashFetchTask extends AsyncTask<Void, Void, String> {

    private final String tag = "SpalshManager";
    private static int fetchCount = 0;
    /**
     * The default of 4000 ms stays when no cover is picked.
     */
    private int duration = 4000;
    private ImageLoader requestQueue;
    private SplashControlConfig controlConfig;
    private SplashStore configStore;
    private SplashFinishListener finishListener;
    /**
     * Package-private so that SplashConfigCallback can report with it.
     */
    Context context;

    public SplashFetchTask() {
        requestQueue = AppServices.createImageLoader(CacheType.SPLASH);
        configStore = SplashStore.getInstance();
        context = QQLiveApplication.getAppContext();
    }

    private void initControlConfig() {
        controlConfig = new SplashControlConfig();
        controlConfig.setOffset(0);
        controlConfig.setCount(9999);
        controlConfig.setLimit(500);
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Display order 0 shows nothing, and 2 picks at random among the available covers. Any other
     * value rotates through the list, starting after the last shown cover. The chosen cover's show
     * count goes up by one, the whole list is saved, and the cover's name becomes the current
     * image; when nothing is chosen, the current image is cleared.
     */
    public SplashCover pickCover() {
        int displayOrder = configStore.getDisplayOrder();
        if (displayOrder == 0) {
            return null;
        }
        else {
            SplashCover cover = null;

            ArrayList covers = configStore.getCovers();
            if (covers == null || covers.size() <= 0) {
                return null;
            }
            ArrayList effectiveCovers;
            if (displayOrder == 2) {
                effectiveCovers = configStore.filterActiveCovers(covers);
                if (effectiveCovers != null && effectiveCovers.size() > 0) {
                    // Uniform over the available covers, so the same cover can come up on
                    // consecutive launches.
                    int index = new Random().nextInt(effectiveCovers.size());
                    cover = (SplashCover) effectiveCovers.get(index);
                }
            }
            else {
                String currentImageName = configStore.getCurrentImage();
                if (!QQLiveUtils.isEmptyString(currentImageName)) {
                    for (ListIterator it = covers.listIterator(); it.hasNext();) {
                        SplashCover lastShown = (SplashCover) it.next();
                        if (currentImageName.equals(lastShown.getName())) {
                            // it.nextIndex() is the index just after lastShown, so the search
                            // starts at its successor. Example: with [A, B, C] and B last shown, C
                            // is tried first.
                            for (int i = it.nextIndex(); i < covers.size(); i++) {
                                SplashCover newCover = (SplashCover) covers.get(i);
                                if (newCover.isAvailable()) {
                                    cover = (SplashCover) covers.get(i);
                                    break;
                                }
                            }

                            if (cover == null) {
                                // Wraps to the front and stops before lastShown's own index. In
                                // the example, A is tried next, and B itself only if neither C nor
                                // A is available.
                                for (int j = 0; j < it.nextIndex() - 1; j++) {
                                    SplashCover newCover = (SplashCover) covers.get(j);
                                    if (newCover.isAvailable()) {
                                        cover = (SplashCover) covers.get(j);
                                        break;
                                    }
                                }
                            }

                            if (cover == null && lastShown.isAvailable()) {
                                cover = lastShown;
                            }
                        }
                    }
                }

                if (cover == null) { // 没有选择更老的,从头找
                    // Also reached when no current image is stored or its name matches no listed
                    // cover; if no cover is available, cover stays null.
                    for (ListIterator it = covers.listIterator(); it.hasNext();) {
                        SplashCover candidate = (SplashCover) it.next();
                        if (candidate.isAvailable()) {
                            cover = candidate;
                            break;
                        }
                    }
                }
            }

            if (cover != null) {
                cover.setShowCount(cover.getShowCount() + 1);
            }
            // Saved even when cover is null. covers holds only parsed, unexpired entries, so any
            // stored entries that failed to parse are dropped here too.
            configStore.saveCovers(covers);
            configStore.setCurrentImage(cover);
            return cover;
        }
    }

    public SplashControlConfig getControlConfig() {
        return controlConfig;
    }

    // called in background
    protected String fetchCover(Void... params) {
        String strImage = null;
        // Resets count to 9999 and limit to 500 before pickCover runs.
        initControlConfig();
        SplashCover cover = pickCover();
        if (cover != null) {
            Logger.logError("qqlivetv", "SplashFetchAsyncManager get cover successful");

            SplashControlConfig config = this.getControlConfig();
            if (config == null || cover == null) {
                if (config == null) {
                    Logger.logInfo("qqlivetv", "spalshControlConfig is null");
                }
                if (cover == null) {
                    Logger.logInfo("qqlivetv", "splash cover is null");
                }
            }
            else {
                strImage = cover.getImageUrl();
                // pickCover has already counted this showing, so the first display sees a count of
                // 1. While the count is at most 9999, the cover's own duration in seconds is used;
                // for example, 3 gives 3000 ms. Past that, duration becomes limit + 500, which is
                // 1000 ms.
                if ((config.getCount() > 0) && (cover.getShowCount() <= config.getCount())) {
                    duration = 1000 * cover.getDuration();
                    Logger.logError("qqlivetv", "strImage = " + strImage + ", duration=" + duration);
                    BossReporter.reportSplashDisplayInfo(context, cover.getImageUrl(), cover.getTitle(),
                            cover.getDuration());
                }
                else {
                    duration = config.getLimit() + 500;
                    Logger.logError("qqlivetv", "num>n. strImage = " + strImage + ", duration=" + duration);
                    BossReporter.reportSplashDisplayInfo(context, cover.getImageUrl(), cover.getTitle(),
                            cover.getDuration());
                }
            }
        }
        // Image URL of the chosen cover, or null when none was picked.
        return strImage;
    }

    public void requestSplashConfig() {
        SplashCoverRequest request = new SplashCoverRequest();
        // Asynchronous load; the result reaches SplashConfigCallback, which starts the cover
        // update.
        AppServices.getAppEngine().load(request, new SplashConfigCallback(this));
    }

    /**
     * Main thread. The config request starts only after a cover is picked, so this launch's choice
     * never waits for the network.
     */
    protected void onCoverFetched(String result) {
        super.onPostExecute(result);

        requestSplashConfig();

        if (this.finishListener != null) {
            this.finishListener.onFinish();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchCover(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onCoverFetched(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
