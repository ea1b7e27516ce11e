/*
 * Performs one blocking HTTP GET or POST and reports the outcome to an HttpCallback. A caller
 * builds the request with a url, method, type, optional body and callback, may add headers, then
 * calls execute on a worker thread. execute opens a fresh client, sends the request and passes the
 * result to one of the two callbacks before closing the client's connections. The constructor
 * gives each instance a distinct serial number, and taskId and poolType let the pool side keep
 * track of it.
 */
package com.tencent.qqlivetv.download;

import com.tencent.qqlive.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP call run by a WorkerPool thread. A 2xx response goes to the callback's
 * onResponseReceived with the open entity; any other status, or a failed connection (code -1),
 * goes to onBodyReceived. Both carry the request type given at construction.
 */
public class HttpRequest {
    /**
     * Shared by all instances; the constructor reads and increments it under the class lock.
     */
    private static int serialCounter = 0;

    public String url;
    public String taskName;
    /**
     * Volatile, so that another thread can set it. execute checks it only once, before connecting,
     * so setting it later doesn't stop a call already sent.
     */
    public volatile boolean cancelled;
    public volatile boolean paused;
    public volatile boolean dataReceived;

    private final boolean post;
    private final int requestType;
    private final Object body;
    private final HttpCallback callback;
    private final HashMap<String, String> headers = new HashMap<String, String>();
    private final int serialNumber;
    private int priority;
    private int rangeStart;
    private int taskId;
    /** The APK download pool (WorkerPool type 2), the one pool NetManager runs. */
    private int poolType = 2;

    public HttpRequest(String url, boolean post, int requestType, Object body, HttpCallback callback) {
        this.url = url;
        this.taskName = url;
        this.post = post;
        this.requestType = requestType;
        this.body = body;
        this.callback = callback;
        synchronized (HttpRequest.class) {
            // The class lock makes constructions on different threads take distinct numbers: 0, 1,
            // 2 in the order they are made.
            serialNumber = serialCounter++;
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getPoolType() {
        return poolType;
    }

    public void execute() {
        if (cancelled) {
            return;
        }
        DefaultHttpClient client = new DefaultHttpClient();
        HttpRequestBase method;
        if (post) {
            HttpPost httpPost = new HttpPost(url);
            // Only a byte[] body is sent; any other body object is posted with no entity.
            if (body instanceof byte[]) {
                httpPost.setEntity(new ByteArrayEntity((byte[]) body));
            }
            method = httpPost;
        } else {
            method = new HttpGet(url);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            method.setHeader(header.getKey(), header.getValue());
        }
        try {
            HttpResponse response = client.execute(method);
            HashMap<String, String> responseHeaders = new HashMap<String, String>();
            for (Header header : response.getAllHeaders()) {
                responseHeaders.put(header.getName(), header.getValue());
            }
            int status = response.getStatusLine().getStatusCode();
            if (status >= 200 && status < 300) {
                // The entity is still open here. finally shuts the connection manager down once
                // the callback returns, so the callback has to read the body inside
                // onResponseReceived.
                callback.onResponseReceived(requestType, responseHeaders, response, this);
            } else {
                // A non-2xx body is read fully into text, or "" when the response has none.
                String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
                callback.onBodyReceived(requestType, responseHeaders, status, text, this);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by a callback itself, is reported as status -1
            // with the exception text and no headers.
            Logger.logInfo("HttpRequest", "execute.exception=" + e);
            callback.onBodyReceived(requestType, new HashMap<String, String>(), -1, e.toString(), this);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
