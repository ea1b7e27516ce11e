/*
 * Receives UpgradeManager step changes, and DownloadListener progress and errors, instead of the
 * dialog.
 */
package com.tencent.qqlivetv.download;

public interface UpgradeStepListener {
	//升级步骤变化回调
    void onStep(int step);      
    //下载进度变化回调
    void onProgress(int totalsize, int now);
    //下载失败回调
    void onError(int resultFlag);
}
