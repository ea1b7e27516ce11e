/*
 * Receives the result of the splash config request. A failure reports and logs the error code. A
 * success casts the data to SplashConfig, reports the load and starts a SplashCoverUpdateTask that
 * merges the new covers into SplashStore. The fetch task is held only for its application context.
 */
package com.tencent.qqlivetv.model.splash;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivetv.report.BossReporter;

class SplashConfigCallback extends LoadCallback {

    final SplashFetchTask fetchTask;

    SplashConfigCallback(SplashFetchTask task) {
        fetchTask = task;
    }

    @Override
    public void onError(int errorCode) {
        BossReporter.reportSplashConfigResult(fetchTask.context, "FAILED error code:" + errorCode);
        Logger.logInfo("qqlivetv", "get SplashConfig failed. error code:" + errorCode);
    }

    public void onConfigLoaded(final SplashConfig config, boolean fromCache) {
        Logger.logError("qqlivetv", " get SplashConfig successfully");
        BossReporter.reportSplashConfigTimes(fetchTask.context);
        BossReporter.reportSplashConfigResult(fetchTask.context, "SUCCESS");
        new SplashCoverUpdateTask().execute(new SplashConfig[] {
            config
        });
    }

    @Override
    public void onSuccess(Object data, boolean fromCache) {
        // data must be a SplashConfig or the cast throws.
        onConfigLoaded((SplashConfig) data, fromCache);
    }

}
