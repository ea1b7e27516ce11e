/*
 * Sends commands to MediaDownloadService through explicit Intents that name the service class and
 * carry a "service_action" string extra. Starting, stopping a task and resuming all go through
 * Context.startService, so a service that is already running gets each command as a new start
 * request, while stopService ends the service. The class keeps no state of its own beyond
 * constants, so any instance can send any command in any order.
 */
package com.tencent.qqlivecore.download.imp;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqlivecore.download.dao.MediaConstDefine;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.download.service.MediaDownloadService;
import com.tencent.qqlivecore.protocol.QQLiveLog;

import java.io.Serializable;

public class MediaDownloadControlImpl implements MediaConstDefine, Serializable {

	private static final long serialVersionUID = 2100346316004651931L;
	public static final String TAG = "MedioDownloadControlImpl";

	public MediaDownloadControlImpl() {
	}

	public void startService(Context mContext, MediaDownloadManager.OnServiceStartedListener mOnServiceStartedListener) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MediaDownloadService.class);
		mContext.startService(mIntent);
		// The listener is stored statically on the service class after the start request;
		// Context.startService returns without waiting for the service to be created.
		MediaDownloadService.setOnServiceStartedListener(mOnServiceStartedListener);
		QQLiveLog.e(TAG, "begain to start download service");
	}

	public void startDownloadTask(Context mContext, MediaEpisode mItem) {
		excuteMedioTask(mContext, "com.tencent.medio.startdownload", mItem);
	}

	public void stopDownloadTask(Context mContext, boolean TaskStatus) {
		// The play-status flag is passed on only while the service's static instance reference is
		// set; the stop intent is sent in either case.
		if(MediaDownloadService.mContext!=null){
			MediaDownloadService.mContext.setOnPlayVideoStatus(TaskStatus);
		}
		excuteMedioTask(mContext, "com.tencent.medio.stopdownload", null);
	}

	public void stopService(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MediaDownloadService.class);
		mIntent.putExtra("service_action", "com.tencent.qqlive.stop.download");
		mContext.stopService(mIntent);
	}

	public void resumeDownloadTask(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MediaDownloadService.class);
		mIntent.putExtra("service_action", "com.tencent.medio.resumedownload");
		mContext.startService(mIntent);
	}

	private void excuteMedioTask(Context mContext, String mAction, MediaEpisode mItem) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MediaDownloadService.class);
		mIntent.putExtra("service_action", mAction);
		// The episode is identified only by its hashCode, not sent as an object; the stop request
		// passes null, so it sends 0.
		mIntent.putExtra("medio_hashcode", mItem == null ? 0 : mItem.hashCode());
		mContext.startService(mIntent);
	}

}
