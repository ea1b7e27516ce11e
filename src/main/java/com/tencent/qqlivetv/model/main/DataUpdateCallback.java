package com.tencent.qqlivetv.model.main;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.util.Logger;

/**
 * Callback of MainDataUpdateService's background requests. The fresh answer is already in the
 * request cache (and the channel list in ChannelManager) when it arrives, so this only logs.
 */
class DataUpdateCallback extends LoadCallback {
    private final String what;

    DataUpdateCallback(String what) {
        this.what = what;
    }

    @Override
    public void onSuccess(Object data, boolean fromLocal) {
        Logger.logError("MainDataUpdateService", what + " refreshed, fromLocal=" + fromLocal);
    }

    @Override
    public void onError(int code) {
        Logger.logError("MainDataUpdateService", what + " refresh failed, code=" + code);
    }
}
