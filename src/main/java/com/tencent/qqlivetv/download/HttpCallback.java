/*
 * Callback contract for an HttpRequest: one method hands over headers, an error code and the body
 * text, the other the raw HttpResponse.
 */
package com.tencent.qqlivetv.download;

import java.util.HashMap;

import org.apache.http.HttpResponse;

public abstract interface HttpCallback
{
  public abstract void onBodyReceived(int requestType, HashMap<String, String> headers, int errorCode, String body, HttpRequest request);

  public abstract void onResponseReceived(int requestType, HashMap<String, String> headers, HttpResponse response, HttpRequest request);
}
