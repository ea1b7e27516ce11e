/*
 * Background task that calls the owning manager's cleanOldThumbnails off the main thread;
 * trimCache starts it when the cache folder holds over 100 files.
 */
package com.tencent.qqlivetv.model.persistence;

import android.os.AsyncTask;

class ThumbnailCleanTask extends AsyncTask<Void, Void, Void> {

    final PlayHistoryManager owner;

    ThumbnailCleanTask(PlayHistoryManager manager) {
        owner = manager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.cleanOldThumbnails();
        return null;
    }
}
