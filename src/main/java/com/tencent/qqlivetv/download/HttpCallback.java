package com.tencent.qqlivetv.download;

import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * Receives a request's outcome in two stages, headers then body, each with its originating
 * request.
 */
public abstract interface HttpCallback
{
  public abstract void onBodyReceived(int paramInt1, HashMap<String, String> paramHashMap, int paramInt2, String paramString, HttpRequest paramHttpRequest);

  public abstract void onResponseReceived(int paramInt, HashMap<String, String> paramHashMap, HttpResponse paramHttpResponse, HttpRequest paramHttpRequest);
}
