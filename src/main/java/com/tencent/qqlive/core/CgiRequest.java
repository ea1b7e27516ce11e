/*
 * Base for GET requests to the CGI endpoints whose answers are JSON text. A subclass supplies
 * buildUrl, parseResponse and getRequestName, and FeedLoader.load sets the URL and both listeners
 * before queueing it. On a Volley worker thread, parseNetworkResponse strips the body's prefix,
 * records and reports a nonzero returncode, parses the text and hands the result to
 * ChannelManager. It then returns the result with a cache entry, and Volley later calls
 * deliverResponse, which passes it on with fromLocal. fromLocal is the state shared between these
 * two steps.
 */
package com.tencent.qqlive.core;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.CacheDispatcher;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.store.ChannelManager;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.report.WDKReporter;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CgiRequest extends Request<Object> {

    private int returnCode;
    private int retryLimit;
    private SuccessListener listener;
    private Response.ErrorListener errorListener;
    private String url;
    /**
     * 1 (the default) and 2 (normal): a stored copy is delivered (fromLocal), followed by the
     * network's answer once the server's freshness has run out. 3 (network retry) and 4 (refresh
     * on resume): the network's answer only.
     */
    private int mode;
    private boolean fromLocal;

    public CgiRequest(SuccessListener listener, Response.ErrorListener errorListener) {
        // The URL passed to Volley is null; getUrl and getCacheKey read the url field instead, so
        // setUrl must run before the request is queued.
        super(Method.GET, null, errorListener);
        this.mode = 1;
        this.errorListener = errorListener;
        this.retryLimit = 10;
        this.returnCode = 0;
        this.listener = listener;
        // Volley's DefaultRetryPolicy adds the timeout times the multiplier after each failure, so
        // with 1.0 the timeout doubles: the attempts wait 3000, 6000, 12000 and 24000 ms, four in
        // all.
        setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.0f));
    }

    public CgiRequest() {
        this(null, null);
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Response<Object> result = null;
        // The cache dispatcher parses what Volley's disk cache holds: that answer is local.
        fromLocal = Thread.currentThread() instanceof CacheDispatcher;
        try {
            // The charset comes from the response headers, and the text passes through
            // QQLiveUtils.stripPrefix before any JSON is read.
            String resStr = QQLiveUtils.stripPrefix(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
            // Runs before parsing, so a nonzero returncode is reported even when parseResponse
            // then fails.
            handleReturnCode(resStr);
            Object parsed = parseResponse(resStr);
            if (parsed != null) {
                // ChannelManager gets the result here, on the worker thread and before Volley
                // delivers it to the listener; a stored copy read by the cache dispatcher goes
                // through this step too.
                deliverResult(parsed);
                Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                // The copy is kept after the server's freshness ends: a stale copy is still
                // delivered first while the network refreshes it. no-cache answers keep none.
                if (entry != null) {
                    entry.ttl = Long.MAX_VALUE;
                }
                result = Response.success(parsed, entry);
            } else {
                VolleyLog.e("parseNetworkResponse responseString==null, the url=%s", new Object[]{getUrl()});
                // A null parse, such as a subclass finding none of its expected keys, becomes a
                // ParseError that reaches deliverError.
                result = Response.error(new ParseError(response));
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            result = Response.error(new ParseError(e));
        } catch (JSONException e2) {
            VolleyLog.e(e2, "parseNetworkResponse JSONException, the url=%s", getUrl());
            result = Response.error(new ParseError(e2));
        } catch (OutOfMemoryError e3) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", new Object[]{Integer.valueOf(response.data.length), getUrl()});
            result = Response.error(new ParseError(e3));
        }
        return result;
    }

    public CacheType getCacheType() {
        return CacheType.CGI;
    }

    public abstract Object parseResponse(String str) throws JSONException;

    @Override
    public void deliverError(VolleyError volleyError) {
        if (errorListener != null) {
            errorListener.onErrorResponse(volleyError);
        }
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getCacheKey() {
        return url;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    public void deliverResult(Object result) {
        ChannelManager.getInstance().handleResult(this, result);
    }

    @Override
    protected void deliverResponse(Object result) {
        // listener must be set first (FeedLoader.load does so); a null listener throws here.
        listener.onResponse(result, fromLocal);
    }

    protected void handleReturnCode(String src) {
        // An empty or null body is skipped, and a body that is not a JSON object is only logged,
        // leaving the outcome to parseResponse.
        if (!TextUtils.isEmpty(src)) {
            String msg = "";
            try {
                JSONObject jobj = new JSONObject(src);
                if (jobj != null && jobj.has("returncode")) {
                    this.returnCode = jobj.optInt("returncode");
                }
                if (jobj != null && jobj.has("returnmsg")) {
                    msg = jobj.optString("returnmsg");
                }
                // A nonzero returncode is reported with HTTP status 200 and the current retry
                // count, but parsing still goes on.
                if (this.returnCode != 0) {
                    WDKReporter.reportRequestError(QQLiveApplication.mContext, this.returnCode, getUrl(), 0L, 0L, getRetryPolicy().getCurrentRetryCount(), 200, msg, new ParseError());
                }
            } catch (JSONException e) {
                Logger.logInfo("RequestHandler", "parse return code error: " + e);
                e.printStackTrace();
            }
        }
    }

    protected int getRetryLimit() {
        return this.retryLimit;
    }

    protected abstract String buildUrl();

    public abstract String getRequestName();
}
