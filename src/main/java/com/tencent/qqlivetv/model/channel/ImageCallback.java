package com.tencent.qqlivetv.model.channel;

/**
 * Callback given to the image loader when preloading. It only holds the owning fragment.
 */
class ImageCallback implements com.android.volley.toolbox.q {

    final FilterTopicFragment owner;

    ImageCallback(FilterTopicFragment outer) {
        owner = outer;
    }

    @Override
    public void a(com.android.volley.aa volleyerror) {
        volleyerror.printStackTrace();
    }

    @Override
    public void a(com.android.volley.toolbox.p p1, boolean flag) {
        p1.a();
    }
}
