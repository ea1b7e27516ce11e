/*
 * Volley image listener handed to the play-history thumbnail preload request; it keeps a reference
 * to its manager, and neither the success nor the error callback acts on anything.
 */
package com.tencent.qqlivetv.model.persistence;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class PlayHistoryImageListener implements ImageLoader.ImageListener {

    final PlayHistoryManager owner;

    PlayHistoryImageListener(PlayHistoryManager manager) {
        owner = manager;
    }

    @Override
    public void onErrorResponse(VolleyError vollayError) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
    }

}
