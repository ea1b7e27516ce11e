/*
 * Sets up process-wide state before any activity runs: the shared NotificationManager and
 * current-activity name, crash reporting through ACRA, and open and close statistics timed from
 * creation to termination.
 */
package com.tencent.qqlivehd;

import android.app.Application;
import android.app.NotificationManager;
import android.content.res.Configuration;

import com.tencent.qqlivecore.protocol.Statistic;

public class QQLiveHD extends Application {
	
	public static NotificationManager notificationManager;
	public static String currentActivityName;
	
	private long startTime;
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onCreate() {
		currentActivityName = "";
		// Assigned here so it is ready before PlayerActivity.onStart cancels notification 0
		// through it.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		super.onCreate();
		
		org.acra.ACRA.init(this);
		
		startTime = System.currentTimeMillis();
		
		Statistic.getInstance(getApplicationContext()).APP_OpenStatistic(0);
		
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onTerminate() {
		
		currentActivityName = "";
		// 运行时长
		startTime = System.currentTimeMillis() - startTime;
		Statistic.getInstance(getApplicationContext()).APP_CloseStatistic((int) startTime);
		
		super.onTerminate();
	}

}
