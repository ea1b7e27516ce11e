package com.tencent.qqlivetv.model.main;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.util.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * Callback of MainDataUpdateService's background requests. The fresh answer is already in the
 * request cache (and the channel list in ChannelManager) when it arrives, so this logs and counts
 * down the service's latch.
 */
class DataUpdateCallback extends LoadCallback {
    private final String what;
    private final CountDownLatch answered;

    DataUpdateCallback(String what, CountDownLatch answered) {
        this.what = what;
        this.answered = answered;
    }

    @Override
    public void onSuccess(Object data, boolean fromLocal) {
        Logger.logError("MainDataUpdateService", what + " refreshed, fromLocal=" + fromLocal);
        answered.countDown();
    }

    @Override
    public void onError(int code) {
        Logger.logError("MainDataUpdateService", what + " refresh failed, code=" + code);
        answered.countDown();
    }
}
