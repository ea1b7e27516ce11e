/*
 * Drives the app-upgrade flow as a shared instance: it requests upgrade info, downloads the APK to
 * a fixed file, checks its MD5 against the stored hash and launches the system installer. Progress
 * is kept in the integer step, which changeStep sets and then reports to an UpgradeStepListener if
 * one is set, or turns into UpgradeDialogActivity when a context is set and the app is not
 * exiting. UpdateInfoCallback, DownloadListener and RetryDownloadTask read and change its
 * package-visible fields, and their step checks depend on changeStep having set step first.
 * Persistent data lives in UpgradeInfoStore.
 */
package com.tencent.qqlivetv.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlive.core.model.UpgradeInfo;
import com.tencent.qqlive.core.request.UpgradeInfoRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.activity.UpgradeDialogActivity;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class UpgradeManager {

    private static UpgradeManager instance = null;
    private static byte[] LOCK = new byte[0];
    UpgradeInfoStore infoStore = null;
    ArrayList upgradeListeners = null;
    private FileHttpEngine downloader = null;
    private Context context = null;
    UpgradeStepListener stepListener = null;
    /**
     * Holds the last value passed to changeStep. While it is 1, a second info request is blocked;
     * at 3, startDownloadApk skips a new download and progress is let through; at 4,
     * setAppExit(false) replays it.
     */
    int step = 0;
    private String apkPath = "";
    boolean manualRequest = false;
    private boolean appExit = false;
    boolean showDialog = false;
    /**
     * Counts download failures recorded by DownloadListener; changeStep retries step 7 only while
     * the count is below 2.
     */
    int retryCount = 0;
    /**
     * Made with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the manager.
     */
    Handler handler = null;
    private StatReporter downloadListener = new DownloadListener(this);
    private ArrayList stateListeners;

    public UpgradeManager() {
        handler = new Handler();
        infoStore = new UpgradeInfoStore();
        upgradeListeners = new ArrayList();
        downloader = new FileHttpEngine(downloadListener, QQLiveApplication.getAppContext());
        apkPath = getApkPath();
        String strOldVer = infoStore.getName();
        String strCurVer = AppUtils.stripBuildNumber(AppUtils.getVersionName(QQLiveApplication.getAppContext()));
        // A stored version name no newer than the running one causes the stored info and the file
        // to be cleared. For example, stored "5.1" against current "5.1.2" compares as -1, so both
        // are deleted.
        if (!TextUtils.isEmpty(strOldVer) && compareVersions(strOldVer, strCurVer) <= 0) {
            deleteApk();
        }
    }

    /**
     * Compares dot-separated versions part by part and pads the shorter one with "0": "1.2"
     * against "1.10" gives -1 since 2 < 10, and "1.2" against "1.2.0" gives 0. If either part is
     * not a number, the parts are compared with String.compareTo, so the result can be any
     * sign-bearing value, not just -1 or 1.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                long x = Long.parseLong(sa);
                long y = Long.parseLong(sb);
                c = x < y ? -1 : (x == y ? 0 : 1);
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Creates the shared manager on the first call; the inner null check under LOCK stops two
     * threads that both saw null from each building one.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    // returns true only when the upgrade dialog was started
    final boolean changeStep(int nstep, boolean isDialog) {
        Logger.logError("UpgradeManager", "changeStep,step=" + nstep + ",callDialog=" + isDialog);

        // step is assigned before any notification, so listeners and the dialog see the new value;
        // steps 0 and 1 are only recorded.
        step = nstep;
        boolean ret = true;
        if (nstep == 1 || nstep == 0) {
            ret = false;
        } else {
            if (nstep == 5) {
                BossReporter.reportUpgradeInstallFail1(QQLiveApplication.getAppContext());
            } else if (nstep == 6) {
                BossReporter.reportUpgradeInstallFail2(QQLiveApplication.getAppContext());
            }

            // A step listener takes priority and suppresses both the dialog and the step 7 retry.
            if (stepListener != null) {
                stepListener.onStep(nstep);
                ret = false;
            } else if (!isDialog || context == null || appExit) {
                // Without a dialog, step 7 restarts the download while retryCount is below 2;
                // startDownloadApk then sees step 7 rather than 3, so it checks an existing file
                // before downloading.
                if (nstep == 7) {
                    if (retryCount < 2) {
                        Logger.logError("UpgradeManager", "changeStep,retry download tim = " + retryCount);
                        startDownloadApk(false);
                    }
                }
                ret = false;
            } else {
                Intent intent = new Intent(context, UpgradeDialogActivity.class);
                context.startActivity(intent);
                BossReporter.reportUpgradeDialogShow(QQLiveApplication.getAppContext());
            }
        }

        return ret;
    }


    boolean isCurrentUrl(String url) {
        // Both URLs must be non-empty and equal, so callbacks that arrive before any URI is stored
        // are dropped.
        return !TextUtils.isEmpty(url) && infoStore != null && !TextUtils.isEmpty(infoStore.getUri()) && url.equals(infoStore.getUri());
    }

    private String getApkPath() {
        final String updateSDDir = AppFilePaths.getUpdateDir(QQLiveApplication.getAppContext());
        final File updateSDDirFile = new File(updateSDDir);
        if (!updateSDDirFile.exists()) {
            updateSDDirFile.mkdirs();
        }
        return updateSDDir + "upgrade.apk";
    }

    private void deleteApk() {
        if (infoStore != null) {
            infoStore.clearUpgradeInfo();
        }

        if (!TextUtils.isEmpty(apkPath)) {

            File apkFile = new File(apkPath);
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
        }
    }


    final boolean shouldShowDialog() {

        // Sets the minimum gap between dialogs in ms: 72 hours by default (259,200,000), or the
        // stored interval in hours, e.g. 24 gives 86,400,000. A last time of 0, as after
        // clearUpgradeInfo, passes for any current clock value.
        long nminconcern = 60 * 60 * 72 * 1000;
        if (infoStore != null && infoStore.getInterval() > 0) {
            nminconcern = (infoStore.getInterval() * 60L * 60 * 1000);
        }

        long dtimelast = 0;
        if (infoStore != null) {
            dtimelast = infoStore.getLastTime();
        }
        long dtimenow = System.currentTimeMillis();
        Long dtimelong = dtimenow - dtimelast;
        boolean bshowtip = dtimelong >= nminconcern;
        Logger.logError("UpgradeManager", "isShowDialogForOption,ret=" + bshowtip);
        return bshowtip;

    }

    public int getType() {
        return infoStore != null ? infoStore.getType() : 0;
    }

    public String getName() {
        return infoStore != null ? infoStore.getName() : "";
    }

    public void checkUpgradeInfo2() {
        Logger.logError("UpgradeManager", "checkUpgradeInfo().type=1.app begin.");
        requestUpdateInfo(1);
    }

    public void requestUpdateInfo(int type) {

        // Only type 2 counts as manual, which makes UpdateInfoCallback ignore the install count.
        manualRequest = (type == 2);

        // While step is 1, repeated calls do nothing until something moves the step on.
        if (step != 1) {
            changeStep(1, false);
            Logger.logError("UpgradeManager", "getUpdateInfo.type=" + type);
            final UpgradeInfoRequest request = new UpgradeInfoRequest(type);
            request.setMode(3);
            AppServices.getAppEngine().load(request, new UpdateInfoCallback(this));
        }
    }

    public void setContext(Context contextActivity) {
        Logger.logError("UpgradeManager", "setContext.context=" + contextActivity);
        context = contextActivity;
    }

    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {

        if (infoStore == null) {
            infoStore = new UpgradeInfoStore();
        }
        infoStore.setUpgradeInfo(upgradeInfo);
    }

    public void addStateListener(Cancellable data) {

        if (stateListeners == null) {
            stateListeners = new ArrayList();
        }
        stateListeners.add(data);
    }

    public void setStepListener(UpgradeStepListener stepListener) {
        this.stepListener = stepListener;
    }

    public void addUpgradeListener(UpgradeResultListener l) {
        if (l != null && upgradeListeners != null && !upgradeListeners.contains(l)) {
            upgradeListeners.add(l);
        }
    }

    public void setAppExit(boolean appExit) {
        Logger.logError("UpgradeManager", "setAppExit.exit=" + appExit);
        this.appExit = appExit;
        // Clearing the flag replays a pending step 4, so the dialog that changeStep held back
        // while appExit was true can now appear.
        if (!appExit) {
            if (step == 4) {
                changeStep(step, true);
            }
        }
    }

    public boolean isAppExit() {
        return appExit;
    }

    public int getStep() {
        return step;
    }

    public String getDesc() {
        return infoStore != null ? infoStore.getDesc() : "";
    }

    /**
     * Calls cancel() on each registered Cancellable, skips null entries and keeps the list.
     */
    public void notifyStateListeners() {
        if (stateListeners != null) {
            for (Object obj : stateListeners) {
                if (obj != null) {
                    ((Cancellable) obj).cancel();
                }
            }
        }
    }

    public void removeStateListener(Cancellable data) {
        if (stateListeners != null) {
            stateListeners.remove(data);
        }
    }

    public void removeStepListener(UpgradeStepListener stepListener) {
        // Clears the listener only when the same instance is passed, so an old caller cannot drop
        // a newer listener.
        if (this.stepListener == stepListener) {
            this.stepListener = null;
        }
    }

    public void removeUpgradeListener(UpgradeResultListener l) {
        if (l != null && upgradeListeners != null) {
            upgradeListeners.remove(l);
        }
    }

    public void startDownloadApk(boolean manual) {

        Logger.logError("UpgradeManager", "startDownloadApk.isManual=" + manual);

        if (TextUtils.isEmpty(apkPath)) {
            apkPath = getApkPath();
        }
        long lfilelength = new File(apkPath).length();
        // A running download is not restarted; the step is announced again with manual as the
        // dialog flag.
        if (step == 3) {
            Logger.logError("UpgradeManager", "startDownloadApk.file is loading.only show dialog.");
            changeStep(3, manual);
        } else if (lfilelength > 0 && checkApk()) {
            changeStep(4, true);
        } else if (infoStore != null && !TextUtils.isEmpty(infoStore.getUri())) {
            // Step 3 is set before the download starts, so DownloadListener's step checks accept
            // its progress and finish.
            changeStep(3, manual);
            downloader.setOutputFilePath(apkPath, true);
            downloader.startDownload(infoStore.getUri(), 0);
        }

    }


    public boolean isForceUpgrade() {
        return infoStore != null ? infoStore.isUpgradeRequired() : false;
    }

    public void goIdle() {
        changeStep(0, false);
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean checkApk() {
        boolean pass = false;

        Logger.logError("UpgradeManager", "checkAPK.filename=" + apkPath);
        if (apkPath != null && infoStore != null) {

            // An empty digest fails without being reported; only a non-empty mismatch is reported,
            // and the comparison ignores case.
            String md5string = Md5Utils.md5OfFile(apkPath);
            if (!TextUtils.isEmpty(md5string)) {
                if (md5string.equalsIgnoreCase(infoStore.getHash())) {
                    pass = true;
                } else {
                    Logger.logInfo("UpgradeManager", "checkAPK.faile. md5=" + md5string + ",smd5=" + infoStore.getHash());
                    BossReporter.reportUpgradeMd5Fail(QQLiveApplication.getAppContext());
                }
            }
        }
        return pass;
    }

    public void resetInstallCount() {
        if (infoStore != null) {
            infoStore.resetInstallCount();
        }
    }

    public boolean installApk() {
        boolean ret = false;

        try {
            File apkfile = new File(apkPath);
            if (apkfile.exists()) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the installer is started from the application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                QQLiveApplication.getAppContext().startActivity(intent);
                if (infoStore != null) {
                    // Each launch adds one install attempt, which UpdateInfoCallback later maps to
                    // step 5 for one attempt or step 6 for more.
                    infoStore.incrementInstallCount();
                }

                BossReporter.reportUpgradeButtonClick(QQLiveApplication.getAppContext());

                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo("exception", "Exception: " + e);
        }
        return ret;
    }

}
