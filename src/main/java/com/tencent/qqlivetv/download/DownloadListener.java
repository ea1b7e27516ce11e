/*
 * Turns download callbacks into upgrade steps on the shared UpgradeManager by reading and writing
 * its package-visible fields directly. Each active callback first checks isCurrentUrl, so events
 * for any URL other than the stored upgrade URI are ignored. A finished download moves step 3 to
 * 4, progress is forwarded only while step is 3, and a failure counts a retry and posts
 * RetryDownloadTask to the manager's handler.
 */
package com.tencent.qqlivetv.download;

import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.report.BossReporter;

class DownloadListener implements StatReporter
{
    final UpgradeManager manager;

    DownloadListener(UpgradeManager upgrademanager)
    {
        manager = upgrademanager;
    }

    @Override
    public void recordBlob(String s, byte data[])
    {
        Logger.logError("UpgradeManager", "onDownloadFileFinish.changeStep");
        // Only a download the manager is still in step 3 for advances to step 4; the dialog flag
        // true lets changeStep open the install dialog when no step listener is set.
        if(manager.isCurrentUrl(s) && manager.step == 3)
            manager.changeStep(4, true);             
    }

    @Override
    public void reportBlobWithType(String url, byte data[], int errorCode, String errorMessage)
    {
        if(!manager.isCurrentUrl(url))
        {
            return;
        } else
        {
            Logger.logInfo("UpgradeManager", (new StringBuilder()).append("onDownloadFileException.url=").append(url).append(",ecode=").append(errorCode).append(",estr=").append(errorMessage).toString());
            // changeStep(7) reads this count, and it is raised before the task runs: the first
            // failure gives 1 and allows one retry, and a second failure gives 2 and stops
            // retries.
            manager.retryCount++;
            manager.handler.postDelayed(new RetryDownloadTask(this), 500);
            if(manager.stepListener != null)
                manager.stepListener.onError(errorCode);
            BossReporter.reportUpgradeDownloadFail(QQLiveApplication.getAppContext());
            return;
        }
    }

    @Override
    public void reportBlob(String s, byte data[])
    {
    }

    @Override
    public void recordDuration(String s, long endTime)
    {
    }

    @Override
    public void recordLong(String s, long elapsed)
    {
    }

    @Override
    public void reportCount(String s, int state)
    {
    }

    @Override
    public void reportEvent(String s)
    {
    }

    @Override
    public void reportRange(String s, int totalSize, int receivedSize)
    {
        Logger.logError("UpgradeManager", (new StringBuilder()).append("onProgressUpdate.url=").append(s).append(",totalsize=").append(totalSize).append(",dealsize=").append(receivedSize).toString());
        if(manager.isCurrentUrl(s) && manager.stepListener != null && manager.step == 3)
            manager.stepListener.onProgress(totalSize, receivedSize);
    }

    @Override
    public void reportTiming(String s, int length, long startTime, long endTime)
    {
    }

    @Override
    public void reportValue(String s, long startTime)
    {
    }
}
