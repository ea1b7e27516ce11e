package com.tencent.qqlive.core;

import android.text.TextUtils;

import com.android.volley.aa;
import com.android.volley.ab;
import com.android.volley.f;
import com.android.volley.m;
import com.android.volley.o;
import com.android.volley.p;
import com.android.volley.r;
import com.android.volley.t;
import com.android.volley.toolbox.h;
import com.android.volley.u;
import com.android.volley.v;
import com.tencent.qqlive.cache.CacheType;
import com.tencent.qqlive.core.store.ChannelManager;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.report.WDKReporter;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CgiRequest extends p {

    private int returnCode;
    private int retryLimit;
    private v listener;

    /**
     * Subclasses supply the URL, the parsing and the request name. A listener must be set here or
     * through setListener before a result is delivered, because delivery calls it with no null
     * check.
     */
    public CgiRequest(v listener, u errorListener) {
        super(0, null, 1, errorListener);
        this.retryLimit = 10;
        this.returnCode = 0;
        this.listener = listener;
        a(new f(3000, 3, 1.0f));
    }

    /**
     * Leaves the listener null. FeedLoader.load sets it with setListener.
     */
    public CgiRequest() {
        this(null, null);
    }

    @Override
    public r a_4() {
        return r.IMMEDIATE;
    }

    @Override
    protected t a(m response) {
        t result = null;
        try {
            String resStr = QQLiveUtils.stripPrefix(new String(response.a_3, h.a(response.a_4)));
            // A non-zero returncode is only reported. Parsing still runs, and the request can
            // still succeed.
            handleReturnCode(resStr);
            Object result2 = parseResponse(resStr);
            // A null parse result becomes an error that carries the raw response.
            if (result2 != null) {
                // The result is handed to ChannelManager before it is wrapped for delivery.
                deliverResult(result2);
                result = t.a(result2, h.a(response));
            } else {
                ab.c("parseNetworkResponse responseString==null, the url=%s", new Object[]{a_8()});
                result = t.a(new o(response));
            }
        } catch (UnsupportedEncodingException e) {
            ab.a(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", a_8());
            result = t.a(new o(e));
        } catch (JSONException e2) {
            ab.a(e2, "parseNetworkResponse JSONException, the url=%s", a_8());
            result = t.a(new o(e2));
        } catch (OutOfMemoryError e3) {
            ab.c("Caught OOM for %d byte image, url=%s", new Object[]{Integer.valueOf(response.a_3.length), a_8()});
            result = t.a(new o(e3));
        }
        return result;
    }

    @Override
    public CacheType a_6() {
        return CacheType.CGI;
    }

    public abstract Object parseResponse(String str) throws JSONException;

    @Override
    public void a_11(aa volleyError) {
        super.a_11(volleyError);
    }

    @Override
    public void a(u errorListener) {
        super.a(errorListener);
    }

    public void setListener(v listener) {
        this.listener = listener;
    }

    public void deliverResult(Object result) {
        ChannelManager.getInstance().handleResult(this, result);
    }

    @Override
    protected void a(Object result, boolean fromLocal) {
        listener.a(result, fromLocal);
    }

    /**
     * Empty bodies are skipped. A body that is not a JSON object raises a JSONException, which is
     * logged and not rethrown, so parseResponse still runs.
     */
    protected void handleReturnCode(String src) {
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
                // The report uses HTTP status 200, since the failure is signalled in the body.
                if (this.returnCode != 0) {
                    WDKReporter.reportRequestError(QQLiveApplication.mContext, this.returnCode, a_8(), 0L, 0L, a_5().b(), 200, msg, new o());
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
