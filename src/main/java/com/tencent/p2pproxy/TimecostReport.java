/*
 * Exposes per-request timing figures, error codes and two strings through native methods whose
 * bodies sit outside Java. Getters taking idx read one indexed entry; the others return a single
 * value.
 */
package com.tencent.p2pproxy;

import com.tencent.httpproxy.ITimecostReport;

public class TimecostReport implements ITimecostReport {
    private long mNativePtr = 0;

    /**
     * Private, so no other Java class can create an instance with new.
     */
    private TimecostReport() {

    }

    @Override
    public native int getConnectTime(int idx);

    @Override
    public native int getDataRecvTime(int idx);

    @Override
    public native int getErrorCode(int idx);

    @Override
    public native int getDNSTime(int idx);

    @Override
    public native int syncTime();

    @Override
    public native int getM3U8();

    @Override
    public native int getkey();

    @Override
    public native int getTS(int idx);

    @Override
    public native int getvinfo();

    @Override
    public native String getPlayURL();

    @Override
    public native String getCDNID();
}
