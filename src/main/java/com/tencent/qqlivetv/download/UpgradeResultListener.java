/*
 * Callback that UpdateInfoCallback calls with the outcome of an upgrade-info request.
 */
package com.tencent.qqlivetv.download;

public interface UpgradeResultListener {
    void onResult(boolean success, int type, int limit);
}
