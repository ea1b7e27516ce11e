package com.tencent.qqlivetv.download;

/**
 * Receiver for statistics identified by a name string; the methods differ in the kind of value
 * attached.
 */
public abstract interface StatReporter {
    public abstract void reportEvent(String paramString);

    public abstract void reportCount(String paramString, int paramInt);

    public abstract void reportRange(String paramString, int paramInt1, int paramInt2);

    public abstract void reportTiming(String paramString, int paramInt, long paramLong1, long paramLong2);

    public abstract void reportValue(String paramString, long paramLong);

    public abstract void reportBlob(String paramString, byte[] paramArrayOfByte);

    public abstract void reportBlobWithType(String paramString1, byte[] paramArrayOfByte, int paramInt, String paramString2);

    public abstract void recordLong(String paramString, long paramLong);

    public abstract void recordBlob(String paramString, byte[] paramArrayOfByte);

    public abstract void recordDuration(String paramString, long paramLong);
}
