/*
 * Declares a reporting sink keyed by URL, with methods for events, counts, received versus total
 * sizes, timings, raw byte payloads with or without an error code and message, and recorded values
 * or durations.
 */
package com.tencent.qqlivetv.download;

public abstract interface StatReporter {
    public abstract void reportEvent(String url);

    public abstract void reportCount(String url, int state);

    public abstract void reportRange(String url, int totalSize, int receivedSize);

    public abstract void reportTiming(String url, int length, long startTime, long endTime);

    public abstract void reportValue(String url, long startTime);

    public abstract void reportBlob(String url, byte[] data);

    public abstract void reportBlobWithType(String url, byte[] data, int errorCode, String errorMessage);

    public abstract void recordLong(String url, long elapsed);

    public abstract void recordBlob(String url, byte[] data);

    public abstract void recordDuration(String url, long endTime);
}
