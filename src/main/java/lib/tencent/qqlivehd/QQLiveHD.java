/*
 * Application subclass that sets up process-wide services and handles exit. The constructor stores
 * the instance in sMe, so getInstance returns it once the platform has created the application.
 * onCreate logs the configured OS/CGI types, caches the NotificationManager, starts ACRA crash
 * reporting and records the start time. exitQQLiveHD asks for confirmation. On OK it finishes the
 * activity, reports the running time through Statistic and ends the process.
 */
package lib.tencent.qqlivehd;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;

import com.tencent.qqlivecore.protocol.Statistic;

import lib.component.Dialog;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", // this is required for backward compatibility
		// but not used
		formUri = "http://reports.example/crash_report") // crash collect url
public class QQLiveHD extends Application {

	public static NotificationManager mNotiManager;
	private static QQLiveHD sMe;

	public QQLiveHD() {
		sMe = this;
	}

	public static QQLiveHD getInstance() {
		return sMe;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private static long mLoadTime;

	@Override
	public void onCreate() {
		Log.e("OSTYPE:" + ManualConfig.OSTYPE, "CGITYPE:" + ManualConfig.CGITYPE);
		mNotiManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE); 
		
		super.onCreate();
		// crash report
		ACRA.init(this);
		mLoadTime = System.currentTimeMillis();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * c must be an Activity, because the OK handler casts it to finish it.
	 */
	public static void exitQQLiveHD(final Context c) {
		DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) c).finish();
				// mLoadTime is turned from the start timestamp into elapsed milliseconds. The int
				// cast keeps up to about 24.8 days of running time.
				mLoadTime = System.currentTimeMillis() - mLoadTime;
				Statistic.getInstance(c.getApplicationContext())
						.APP_CloseStatistic((int) mLoadTime);
				// Ends the whole process, not just the activity, after the statistic call returns.
				System.exit(0);
			}
		};

		Dialog.ShowDialog(c, 0, S.getStr(c, R.string.dialog_title),
				"确定要退出吗?", Dialog.MODE_OK_CANCEL, yesClickListener, null, null);
	}
}
