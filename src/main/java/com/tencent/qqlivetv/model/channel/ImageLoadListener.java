package com.tencent.qqlivetv.model.channel;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley listener given to each image preload in loadImageAt. Both callbacks are empty, so no
 * result is applied to any view.
 */
class ImageLoadListener implements ImageLoader.ImageListener {
    final VarietyChannelFragment fragment;

    ImageLoadListener(VarietyChannelFragment channelFragment) {
        fragment = channelFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
    }

}
