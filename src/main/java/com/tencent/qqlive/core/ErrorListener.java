package com.tencent.qqlive.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.qqlive.util.Logger;

/**
 * Passes a Volley failure on to a LoadCallback: it logs the error class, the request's name and
 * the error text under the AppEngine tag, then calls onError with the code 0 whatever the error
 * was.
 */
class ErrorListener implements Response.ErrorListener {

    final FeedLoader feedLoader;
    final CgiRequest request;
    final LoadCallback callback;

    ErrorListener(FeedLoader feedLoader, CgiRequest request, LoadCallback callback) {
        this.feedLoader = feedLoader;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StringBuilder builder = new StringBuilder();
        builder.append(error.getClass().getName());
        builder.append(":");
        builder.append(request.getRequestName());
        builder.append(":");
        builder.append(error.toString());
        Logger.logInfo("AppEngine", builder.toString());
        callback.onError(0);
    }
}
