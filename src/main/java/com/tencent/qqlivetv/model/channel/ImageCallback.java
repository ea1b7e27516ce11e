/*
 * Listener for the preload image requests from FilterTopicFragment: errors are only printed, and a
 * response's bitmap is read but not kept here.
 */
package com.tencent.qqlivetv.model.channel;

class ImageCallback implements com.android.volley.toolbox.ImageLoader.ImageListener {

    final FilterTopicFragment owner;

    ImageCallback(FilterTopicFragment outer) {
        owner = outer;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyerror) {
        volleyerror.printStackTrace();
    }

    @Override
    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
        response.getBitmap();
    }
}
