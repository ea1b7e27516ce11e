/*
 * Receives the results of cover preload requests; both callbacks ignore them, so a request's only
 * effect is what the image loader does with the fetched image.
 */
package com.tencent.qqlivetv.model.channel;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

//预加载监听器
class ImageLoadListener2 implements ImageLoader.ImageListener {
    final FilterChannelFragment owner;

    ImageLoadListener2(FilterChannelFragment channelFragment) {
        owner = channelFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
    }
}
