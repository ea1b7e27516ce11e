package com.tencent.qqlive.core;

/**
 * Volley's Response.Listener with the fromLocal flag: true when the result came from the disk
 * cache.
 */
class SuccessListener {

    final FeedLoader feedLoader;
    final LoadCallback callback;

    SuccessListener(FeedLoader feedLoader, LoadCallback callback) {
        this.feedLoader = feedLoader;
        this.callback = callback;
    }

    /**
     * Passes the result and its fromLocal flag to the callback unchanged.
     */
    public void onResponse(Object pageData, boolean fromLocal) {
        callback.onSuccess(pageData, fromLocal);
    }
}
