package com.tencent.qqlive.core;

import com.android.volley.v;

class SuccessListener implements v {

    final FeedLoader feedLoader;
    final LoadCallback callback;

    SuccessListener(FeedLoader feedLoader, LoadCallback callback) {
        this.feedLoader = feedLoader;
        this.callback = callback;
    }

    /**
     * Passes the result and its fromLocal flag to the callback unchanged.
     */
    @Override
    public void a(Object pageData, boolean fromLocal) {
        callback.onSuccess(pageData, fromLocal);
    }
}
