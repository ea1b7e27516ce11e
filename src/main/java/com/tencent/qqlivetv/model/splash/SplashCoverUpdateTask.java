/*
 * Merges a server SplashConfig into SplashStore and downloads images for covers not seen before.
 * doInBackground runs updateCovers. It drops invalid covers, matches the rest to stored ones by
 * name, deletes cached files of stored covers that are gone, and saves the filtered list.
 * onPostExecute then calls onUpdateFinished on the main thread, which notifies the listener and
 * queues one Volley request per new URL. coverUrl and newCoverUrls are filled in the background
 * and read afterwards, and they are never reset, so one instance serves one run.
 */
package com.tencent.qqlivetv.model.splash;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.model.SplashCover;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.report.BossReporter;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * This class is for updating splash covers with a SplashConfig instance.
 *
 */
public class SplashCoverUpdateTask extends AsyncTask<SplashConfig, Void, String> {

    private SplashControlConfig controlConfig;
    private SplashUpdateListener updateListener;
    /**
     * Shared singleton; it writes the same SharedPreferences that SplashFetchTask picks covers
     * from.
     */
    private SplashStore configStore = SplashStore.getInstance();
    private String cacheDir = configStore.cacheDir;
    private String coverUrl = null;
    private ArrayList<String> newCoverUrls = new ArrayList<String>();
    /**
     * Built with CacheType.SPLASH, the same type SplashStore uses to find cacheDir.
     */
    private ImageLoader requestQueue = AppServices.createImageLoader(CacheType.SPLASH);
    private Context context = QQLiveApplication.getAppContext();

    /**
     * Creates the config on first use and restores the same fixed values that
     * SplashFetchTask.initControlConfig sets.
     */
    private void resetControlConfig() {
        if (this.controlConfig == null) {
            this.controlConfig = new SplashControlConfig();
        }
        this.controlConfig.setOffset(0);
        this.controlConfig.setCount(9999);
        this.controlConfig.setLimit(500);
    }

    /**
     * Returns the last new cover URL. It returns null when the config is null, has no covers, has
     * display order 0, or adds no cover that isn't already stored.
     */
    protected String updateCovers(SplashConfig... params) {
        resetControlConfig();
        // Only the first argument is read; running the task with no arguments throws
        // ArrayIndexOutOfBoundsException.
        SplashConfig config = params[0];
        if (config == null) {
            Logger.logInfo("qqlivetv", " SplashConfig is null");
            return null;
        }
        else if (config.getCovers() == null || config.getCovers().size() <= 0) {
            // A config without covers wipes the stored covers, sets display order 0 and deletes
            // the cache folder.
            configStore.clearCache();
            Logger.logInfo("qqlivetv", "the cover of the SplashConfig is null");
            return null;
        }
        else {
            boolean coverUpdated = false;

            // Saved before the check below, so order 0 turns splash display off and leaves the
            // stored covers and files as they are.
            configStore.setDisplayOrder(config.getDisplayOrder());

            if (config.getDisplayOrder() == 0) {
                return null;
            }

            // This is the config's own list. iter.remove below edits it in place, so the list
            // saved at the end is the filtered one.
            ArrayList newCovers = config.getCovers();
            // A freshly parsed list with expired covers already dropped. It is never saved back,
            // so nulling names in it only marks matches.
            ArrayList existingCovers = configStore.getCovers();

            if (!QQLiveUtils.isEmptyList(newCovers)) {
                for (ListIterator iter = newCovers.listIterator(); iter.hasNext();) {
                    SplashCover newCover = (SplashCover) iter.next();
                    // Expired covers, and covers without a name or image URL, are removed and
                    // reported.
                    if (newCover.isExpired() || QQLiveUtils.isEmptyString(newCover.getName())
                            || QQLiveUtils.isEmptyString(newCover.getImageUrl())) {
                        Logger.logInfo("qqlivetv", "the cover from the server is expired or is null.");
                        BossReporter.reportSplashCoverUpdateResult(context,
                                "the cover from the server is expired or is null");
                        iter.remove();
                        continue;
                    }

                    boolean exists = false;
                    if (existingCovers != null && existingCovers.size() > 0) {
                        for (ListIterator existingIter = existingCovers.listIterator(); existingIter.hasNext();) {
                            SplashCover existingCover = (SplashCover) existingIter.next();
                            if (!QQLiveUtils.isEmptyString(existingCover.getName())
                                    && newCover.getName().equals(existingCover.getName())) {
                                // Carrying the show count over keeps a re-sent cover's count.
                                newCover.setShowCount(existingCover.getShowCount());
                                // Both nextIndex values are position plus one, and iter counts
                                // only the covers left after removals. Example: a cover now at
                                // index 0 that was stored at index 2 gives 1 against 3, so a
                                // reorder alone marks the covers updated.
                                if (existingIter.nextIndex() != iter.nextIndex()) {
                                    coverUpdated = true;
                                }
                                existingCover.setName(null); // 如果找到匹配的，标记为null，不删除其图片文件

                                exists = true;
                                break;
                            }
                        }
                    }

                    // No stored cover had this name.
                    if (!exists) {
                        // Every new cover's URL is queued for download; coverUrl holds the last one.
                        coverUrl = newCover.getImageUrl();
                        newCoverUrls.add(coverUrl);

                        Logger.logError("qqlivetv", "updateCoverUrl:" + coverUrl);
                        if (null != coverUrl) {
                            BossReporter.reportSplashCoverUpdateResult(context, coverUrl);
                        }

                        coverUpdated = true;
                    }
                }
            }

            // 现有封面中名称未被置null的已不再使用，删除其缓存图片
            if (existingCovers != null && existingCovers.size() > 0) {
                for (ListIterator existingIter = existingCovers.listIterator(); existingIter.hasNext();) {
                    SplashCover existingCover = (SplashCover) existingIter.next();
                    if (!QQLiveUtils.isEmptyString(existingCover.getName())) {
                        configStore.deleteCacheFile(existingCover.getImageUrl());
                    }
                }
            }

            // Clearing the current image makes the next sequential pick start from the first
            // available cover.
            if (coverUpdated) {
                configStore.setCurrentImage((SplashCover) null);
            }

            // Replaces the stored list with the filtered server list, including the carried-over
            // show counts.
            configStore.saveCovers(newCovers);

            return coverUrl;
        }
    }

    /**
     * Runs on the main thread. coverUrl is only assigned where a URL is also added to
     * newCoverUrls, so the null check below stands for an empty list.
     */
    protected void onUpdateFinished(String result) {
        super.onPostExecute(result);

        if (this.updateListener != null) {
            this.updateListener.onDone();
        }
        if (coverUrl != null) {
            for (String url : newCoverUrls) {
                requestQueue.get(url, new SplashBitmapListener(this));
            }
        }
        else {
            Logger.logError("qqlivetv", "nothing to be downloaded, no update");
        }
    }

    @Override
    protected String doInBackground(SplashConfig... params) {
        return updateCovers(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onUpdateFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
