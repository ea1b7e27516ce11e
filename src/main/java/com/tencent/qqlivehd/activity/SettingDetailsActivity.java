/*
 * Shows the preference page for app options and runs the in-app update check and the APK download.
 * The checkbox preferences are loaded from AppSettingInfo and written back to it through
 * onPreferenceChange; the push message option also starts or stops PMService. The version check
 * goes through ContentUtils with this activity as the ILoaderListner: loadProcessStart shows the
 * progress dialog, and loadProcessDone compares versions and may offer an update. Accepting the
 * update starts downloadNewVersion on a worker thread. Download progress arrives through update as
 * an Observer and is turned into messages, so the progress dialog and the final install are driven
 * by mHandler.
 */
package com.tencent.qqlivehd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.cache.CacheManager;
import com.tencent.qqlivecore.content.AppSettingInfo;
import com.tencent.qqlivecore.content.ContentUtils;
import com.tencent.qqlivecore.pushmessage.PMService;
import com.tencent.qqlivecore.upgrade.ApkCacheHolder;
import com.tencent.qqlivecore.upgrade.DownloadAPK;
import com.tencent.qqlivecore.utils.QQLiveLog;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.utils.QQLiveHDDialogUtil;

import java.util.Observable;
import java.util.Observer;

public class SettingDetailsActivity extends PreferenceActivity implements
        ILoaderListner, Observer, Preference.OnPreferenceChangeListener {
    /**
     * Request code passed to ContentUtils for the version request; it comes back as loadCode in
     * the listener callbacks, which here do not examine it.
     */
    private static final int LOAD_CODE_REQUEST_VERSION = 2;
    private static final int INSTALL_APK_CODE = 6;
    private static final String TAG = "SettingDetailsActivity";
    /**
     * Message codes for mHandler, sent from update and downloadNewVersion: start, progress,
     * completion and failure of the APK download.
     */
    private static final int MSG_TODOWNLOAD = 10;
    private static final int MSG_DOWNLOADING = 11;
    private static final int MSG_DOWNLOADED = 12;
    private static final int MSG_DOWNLOAD_ERROR = 13;
    private static final String KEY_CLEAR_CACHE = "clear_cache";
    private static final String KEY_VERSION_CHECK = "version_check";
    private static final String KEY_IS_DEBUG_STATUS = "debug_status";
    private static final String KEY_PUSHMESSAGE_ENABLE = "push_message";
    private static final String KEY_NO_HEAEDER_FOOTER = "no_header_footer";
    private static final String KEY_DLNA = "dlna_enalbe";
    
    
    CheckBoxPreference mSkipHeaderPref;
    CheckBoxPreference mDLNAPref;
    CheckBoxPreference mDebugPref;
    CheckBoxPreference mPushMessagePref;
    private DownloadAPK mDownload;
    private ProgressDialog mProgressDialog;
    /**
     * Byte counts from the download: mTotalLength is read from mDownload and kept once it is
     * positive, and mCurrLength is the latest value passed to update.
     */
    private long mTotalLength = 0;
    private long mCurrLength = 0;
	private int mProgress = 0;

    private DialogInterface.OnClickListener newVerInfoDialogOKListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            downloadNewVersion();
        }
    };

    private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Created with no Looper argument, so it runs on the thread that built the activity, and
     * dialog work requested from the download thread happens there. Messages that arrive once the
     * activity is finishing are dropped.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing() || Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
            case MSG_TODOWNLOAD: {
                // Dismissing the progress dialog interrupts a download that is not finished yet;
                // the isFinished check stops the dismiss that follows completion from interrupting
                // it.
                mProgressDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mDownload != null
                                        && !mDownload.isFinished()) {
                                	mDownload.interrupt();
                                }
                            }

                        });
                mProgressDialog.setMessage(getString(R.string.downloading_txt)
                        + "0%");
                mProgressDialog.show();
            }
                break;
            case MSG_DOWNLOADING: {
            	// Percent from the byte counts, e.g. 512 of 2048 bytes gives 512*100/2048 = 25.
            	// The product is computed in long before the cast, and a total of 0 or less shows
            	// 0% instead of dividing by zero.
            	if(mTotalLength > 0)
					mProgress = (int) (mCurrLength * 100 / mTotalLength);
				else {
					mProgress = 0;
				}
                mProgressDialog.setMessage(getString(R.string.downloading_txt)
                        + mProgress + "%");
            }
                break;
            case MSG_DOWNLOADED: {
                mProgressDialog.dismiss();
                // The install path is read from ApkCacheHolder rather than from mDownload.
                installApk(ApkCacheHolder.getInstance().getApkCacheFile());

            }
                break;
            case MSG_DOWNLOAD_ERROR: {
                mProgressDialog.dismiss();
                if (!isFinishing()) {
                    // The OK button of the failure dialog starts the whole download again.
                    QQLiveHDDialogUtil.showDialog(SettingDetailsActivity.this,
                            getString(R.string.setting_detail_checkUpdate),
                            getString(R.string.request_failed),
                            getString(R.string.button_ok),
                            apkDownloadFaildOKListener, 
                            getString(R.string.button_cancel),
                            dialogCancelListener);
                }
            }
                break;
            default:
                break;
            }
        }
    };
    private DialogInterface.OnClickListener apkDownloadFaildOKListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            downloadNewVersion();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each checkbox is then set from AppSettingInfo so the page shows the stored settings, and
        // its changes flow back through onPreferenceChange.
        addPreferencesFromResource(R.xml.settings_preference);

        
        mSkipHeaderPref = (CheckBoxPreference) findPreference(KEY_NO_HEAEDER_FOOTER);
        mSkipHeaderPref.setChecked(AppSettingInfo.getInstance().isNoHeaderFooter(this));
        mSkipHeaderPref.setOnPreferenceChangeListener( this);
        
        mDLNAPref = (CheckBoxPreference) findPreference(KEY_DLNA);
        mDLNAPref.setChecked(AppSettingInfo.getInstance().isDlnaEnable(this));
        mDLNAPref.setOnPreferenceChangeListener( this);
        
        mDebugPref = (CheckBoxPreference) findPreference(KEY_IS_DEBUG_STATUS);
        mDebugPref.setChecked(AppSettingInfo.getInstance().getDebugStatus(this));
        mPushMessagePref = (CheckBoxPreference) findPreference(KEY_PUSHMESSAGE_ENABLE);
        mDebugPref.setOnPreferenceChangeListener( this);
        
        mPushMessagePref.setChecked(AppSettingInfo.getInstance().isPushMsgEnable(this));
        mPushMessagePref.setOnPreferenceChangeListener( this);
        
        // The clear cache entry is an OkCancelPreference; its listener fills in the confirmation
        // text before the dialog shows and clears cached data only when OK was pressed.
        OkCancelPreference dialogPref = (OkCancelPreference) findPreference(KEY_CLEAR_CACHE);
        dialogPref.setListener(new OkCancelPreference.Listener() {

            @Override
            public void onDialogClosed(boolean okClicked) {
                if (okClicked) {
                    CacheManager.clearCachedData();

                }
            }

            @Override
            public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
                String message = getString(R.string.confirm_clear_all_pictures);
                // The "${number}" placeholder in the string resource is replaced with the current
                // count of cached bitmaps.
                message = message.replace("${number}",
                        String.valueOf(CacheManager
                                .getCurrentCacheBitmapNumbers()));
                builder.setMessage(message);
            }
        });

        Preference versionChecher = findPreference(KEY_VERSION_CHECK);
        // When AppSettingInfo reports that updates are not supported, the version check entry is
        // removed from the screen instead of getting a click listener.
        if (AppSettingInfo.getInstance().supportUpdateApk(this)) {
	        versionChecher
	                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	
	                    @Override
	                    public boolean onPreferenceClick(Preference preference) {
	                        // The progress dialog is created once, on the first click, and reused
	                        // for later checks and for the download. The loader callbacks and the
	                        // handler all use it, so they rely on this click having happened
	                        // first.
	                        if (mProgressDialog == null) {
	                            mProgressDialog = new ProgressDialog(
	                                    SettingDetailsActivity.this);
	                            mProgressDialog.setCanceledOnTouchOutside(false);
	                        }
	                        mProgressDialog.setMessage(getString(R.string.checking));
	                        loadVersionInServer();
	                        // Returning false tells the preference framework the click was not
	                        // consumed here.
	                        return false;
	                    }
	                });
        }
        else
        {
        	getPreferenceScreen().removePreference(versionChecher);
        }
    }

    private void loadVersionInServer() {
        ContentUtils.getInstance().loadVersionInServer(
                SettingDetailsActivity.this, LOAD_CODE_REQUEST_VERSION, this);

    }

    @Override
    public void loadProcessStart(int loadCode) {
        mProgressDialog.show();
    }

    @Override
    public void notifyLoadingProgress(int loadCode, int progress) {

    }

    @Override
    public void loadProcessError(int loadCode, int error, String errorDescription) {
        // On a failed check the dialog offers only a cancel button, with no retry.
        mProgressDialog.dismiss();
        if (!isFinishing()) {
            QQLiveHDDialogUtil.showDialog(SettingDetailsActivity.this,
                    getString(R.string.setting_detail_checkUpdate),
                    getString(R.string.check_failed), null, null,
                    getString(R.string.button_cancel),
                    dialogCancelListener);
        }
    }

    @Override
    public void loadProcessDone(int loadCode) {
        mProgressDialog.dismiss();
        String server_version = ContentUtils.getInstance()
                .getNewVersionFromServer();
        String currentAppVersion = getAppCurrentVersion();
        QQLiveLog.e(TAG, "server version:" + server_version
                + " current version:" + currentAppVersion);
        // An update is offered only when the server returned a version that is strictly newer than
        // the installed one; a null, equal or older version falls through to the no-upgrade
        // message.
        if (server_version != null
                && compareVersion(currentAppVersion, server_version) < 0) {
            // "$(XX)" in the upgrade text is replaced with the server version, and the version
            // description is appended on new lines when it is not empty.
            String msg = getString(R.string.upgrade_message).replace("$(XX)",
                    server_version);
            if (!TextUtils.isEmpty(ContentUtils.getInstance()
                    .getVersionDescription())) {
                msg = msg
                        + "\n"
                        + getString(R.string.new_ver_feature)
                        + "\n"
                        + ContentUtils.getInstance().getVersionDescription();
            }
            if (!isFinishing()) {
                QQLiveHDDialogUtil.showDialog(SettingDetailsActivity.this,
                        getString(R.string.setting_detail_checkUpdate),
                        msg,
                        getString(R.string.button_ok),
                        newVerInfoDialogOKListener, 
                        getString(R.string.button_cancel),
                        dialogCancelListener);
            }
        } else {
            String msg = getString(R.string.no_upgrade).replace("$(XX)",
                    currentAppVersion);
            if (!isFinishing()) {
                QQLiveHDDialogUtil.showDialog(SettingDetailsActivity.this,
                        getString(R.string.setting_detail_checkUpdate),
                        msg, null, null,
                        getString(R.string.button_cancel),
                        dialogCancelListener);
            }
        }
    }

    /**
     * Returns the installed versionName, or "0" when the package manager cannot find this package.
     */
    public String getAppCurrentVersion() {
        String s = "0";
        try {
            PackageManager pm = getPackageManager();
            String pkgName = getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            s = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }

    /**
     * Compares dotted versions part by part and returns a negative number when a is older, a
     * positive one when it is newer and 0 when they are equal. Each part keeps only the digits
     * after any leading zeros, up to the first non-digit, so "007b" becomes "7"; a missing part
     * counts as empty. A longer digit string is larger, and digit strings of equal length compare
     * in numeric order. Example: "1.9" against "1.10" gives 1 minus 2 = -1 at the second part;
     * "1.0" against "1" gives 0, because "0" reduces to empty.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String va = i < pa.length ? pa[i].replaceFirst("(?s)^0*([0-9]*).*$", "$1") : "";
            String vb = i < pb.length ? pb[i].replaceFirst("(?s)^0*([0-9]*).*$", "$1") : "";
            if (va.length() != vb.length()) {
                return va.length() - vb.length();
            }
            int c = va.compareTo(vb);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void downloadNewVersion() {
        // On a new thread, the start message is queued first so the progress dialog appears. Then
        // DownloadAPK is built with this activity, the update URL and the cache file for the
        // server version, and download is called on that thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_TODOWNLOAD);
                mDownload = new DownloadAPK(
                        SettingDetailsActivity.this,
                        ContentUtils.getInstance().getNewVersionUrl(),
                        ApkCacheHolder
                                .getInstance()
                                .getApkCacheFile(
                                        ContentUtils.getInstance()
                                                .getNewVersionFromServer()));
                mDownload.download();
            }
        }).start();
    }

    private void installApk(String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkPath),
                    "application/vnd.android.package-archive");
            startActivityForResult(intent, INSTALL_APK_CODE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The total is fetched from mDownload until a positive value is seen, and is kept after
        // that.
        if (mTotalLength <= 0) {
            mTotalLength = mDownload.getTotalLength();
        }
        if (data instanceof Long) {
            mCurrLength = (Long) data;
            // A negative count reports failure. Otherwise progress is posted, and a count equal to
            // the total also posts completion, so the last update queues a progress message
            // followed by a finished message.
            if (mCurrLength < 0) {
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
            } else {
                mHandler.sendEmptyMessage(MSG_DOWNLOADING);
                if (mCurrLength == mTotalLength) {
                    mHandler.sendEmptyMessage(MSG_DOWNLOADED);
                }
            }
        }
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each checkbox key maps to one AppSettingInfo setter, and newValue is the new checked
		// state as a Boolean.
		String key = preference.getKey();
		if(KEY_NO_HEAEDER_FOOTER.equals(key))
		{
			AppSettingInfo.getInstance().setNoHeaderFooter(this,(Boolean)newValue);
		}
		else if(KEY_DLNA.equals(key))
		{
			AppSettingInfo.getInstance().setDlnaEnable(this,(Boolean)newValue);
		}
		else if(KEY_IS_DEBUG_STATUS.equals(key))
		{
			AppSettingInfo.getInstance().setDebugStatus(this,(Boolean)newValue);
		}
		else if(KEY_PUSHMESSAGE_ENABLE.equals(key))
		{
			boolean enable = ((Boolean)newValue).booleanValue();
			AppSettingInfo.getInstance().setPushMsgEnable(SettingDetailsActivity.this,enable);
	         // After the setting is stored, turning push messages on starts PMService and turning
	         // them off stops it.
	         Intent intent = new Intent(SettingDetailsActivity.this,PMService.class);
	         if(enable)
	         {
	        	 startService(intent);
	         }
	         else
	         {
	        	stopService(intent);
	         }
		}

		// Returning true lets every preference keep the value it was changed to, including keys
		// not matched above.
		return true;
	}
}
