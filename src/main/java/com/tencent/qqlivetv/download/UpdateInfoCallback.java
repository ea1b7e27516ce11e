/*
 * Handles the result of the upgrade-info request started by UpgradeManager.requestUpdateInfo. Both
 * outcomes first notify every registered UpgradeResultListener and then pick the next step the
 * same way. On a manual request, or when no install attempt has been counted, the stored type
 * chooses between downloading, an interval-limited dialog or going idle. Otherwise the install
 * count selects step 6 for more than one attempt or step 5 for one.
 */
package com.tencent.qqlivetv.download;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.UpgradeInfo;
import com.tencent.qqlive.util.Logger;

class UpdateInfoCallback extends LoadCallback {
    final UpgradeManager manager;

    UpdateInfoCallback(UpgradeManager upgradeManager) {
        manager = upgradeManager;
    }

    @Override
    public void onError(int errType) {
        Logger.logInfo("UpgradeManager", "getUpdateInfo.onFailure.");

        for (int i = 0; i < manager.upgradeListeners.size(); i++) {
            UpgradeResultListener listener = (UpgradeResultListener) manager.upgradeListeners.get(i);
            if (listener != null) {
                listener.onResult(false, 0, errType);
            }
        }
        // On failure the type comes from the info UpgradeInfoStore already persisted, so a
        // previously saved type 2 still starts a download.
        if (manager.manualRequest || manager.infoStore == null || manager.infoStore.getInstallCount() <= 0) {
            if (manager.getType() == 2) {
                manager.startDownloadApk(manager.manualRequest);
            } else if (manager.getType() == 3) {
                if (manager.shouldShowDialog()) {
                    if (manager.changeStep(2, true)) {
                        // The last-shown time is updated only when the dialog really started, so
                        // the interval in shouldShowDialog restarts from a dialog the user saw.
                        manager.infoStore.setLastTime(System.currentTimeMillis());
                    }
                }
            } else {
                manager.changeStep(0, false);
            }
        } else if (manager.infoStore.getInstallCount() > 1) {
            manager.changeStep(6, true);
        } else {
            manager.changeStep(5, true);
        }

    }

    @Override
    public void onSuccess(Object result, boolean isCache) {
        UpgradeInfo data = (UpgradeInfo) result;
        Logger.logError("UpgradeManager", "getUpdateInfo.onSuccess.");
        if (data == null) {
            Logger.logError("UpgradeManager", "getUpdateInfo.onSuccess.but data=null");
        }
        // A null result is passed on, but UpgradeInfoStore.setUpgradeInfo ignores it and keeps the
        // previous info, while listeners get success false.
        manager.setUpgradeInfo(data);

        for (int i = 0; i < manager.upgradeListeners.size(); i++) {
            UpgradeResultListener listener = (UpgradeResultListener) manager.upgradeListeners.get(i);
            if (listener != null) {
                if (data != null) {
                    listener.onResult(true, data.type, 0);
                } else {
                    listener.onResult(false, 0, 0);
                }
            }
        }
        if (manager.manualRequest || manager.infoStore == null || manager.infoStore.getInstallCount() <= 0) {
            if (manager.infoStore != null && manager.infoStore.getType() == 2) {
                manager.startDownloadApk(manager.manualRequest);
            } else if (manager.infoStore != null && manager.infoStore.getType() == 3) {
                if (manager.shouldShowDialog()) {
                    if (manager.changeStep(2, true)) {
                        manager.infoStore.setLastTime(System.currentTimeMillis());
                    }
                }
            } else {
                manager.changeStep(0, false);
            }
        } else if (manager.infoStore.getInstallCount() > 1) {
            manager.changeStep(6, true);
        } else {
            manager.changeStep(5, true);
        }
    }

}
