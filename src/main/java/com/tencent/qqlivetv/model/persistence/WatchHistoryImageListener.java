/*
 * Volley image listener used by the watch-history thumbnail preload; it keeps a reference to its
 * manager, and neither callback acts on the loaded image or the error.
 */
package com.tencent.qqlivetv.model.persistence;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class WatchHistoryImageListener implements ImageLoader.ImageListener {

    final WatchHistoryManager owner;

    WatchHistoryImageListener(WatchHistoryManager manager) {
        owner = manager;
    }

    @Override
    public void onErrorResponse(VolleyError vollayError) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
    }

}
