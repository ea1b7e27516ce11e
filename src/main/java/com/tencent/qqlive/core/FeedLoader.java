package com.tencent.qqlive.core;

import android.os.Looper;

import com.android.volley.RequestQueue;

public class FeedLoader {

    private final RequestQueue requestQueue;

    public FeedLoader(RequestQueue queue) {
        requestQueue = queue;
    }

    /**
     * Throws IllegalStateException when called from any thread other than the main looper's.
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("feedLoader must be invoked from the main thread.");
        }
    }

    public void load(CgiRequest request, LoadCallback callback) {
        checkMainThread();
        // A null request or callback makes load a silent no-op, and nothing is handed to
        // requestQueue.
        if (request != null && callback != null) {
            request.setUrl(request.buildUrl());
            request.setListener(new SuccessListener(this, callback));
            request.setErrorListener(new ErrorListener(this, request, callback));
            // The URL and both listeners are already set when the request reaches requestQueue.
            // Modes 3 and 4 skip the stored copy: the network's answer replaces it.
            if (request.getMode() > 2) {
                requestQueue.getCache().remove(request.getCacheKey());
            }
            requestQueue.add(request);
        }
    }
}
