/*
 * Static front end to the download module: most calls forward to the running service instance in
 * MediaDownloadService.mContext, and when it is null they log, return -1, null or
 * CACHED_LOW_LIMIT, or do nothing. Starting, stopping and resuming downloads and starting or
 * stopping the service go instead through a control object created on first use, so these work
 * before the service exists. The database helper and the DB access object are also created once
 * and shared. Two process-wide flags and the listener interfaces that the service and UI use to
 * talk to each other live here too.
 */
package com.tencent.qqlivecore.download.service;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqlivecore.content.EpisodeInfo;
import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.download.dao.MediaConstDefine;
import com.tencent.qqlivecore.download.dao.OnDeviceSpaceListener;
import com.tencent.qqlivecore.download.dao.OnServiceVideoDownloadListener;
import com.tencent.qqlivecore.download.database.MediaDatabaseHelper;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivecore.download.imp.MediaDownloadControlImpl;
import com.tencent.qqlivecore.download.imp.MediaDownloadDBAceessImpl;
import com.tencent.qqlivecore.download.util.DownloadUtils;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;

public class MediaDownloadManager {

	private static final String TAG = "MediaDownloadManager";

	private static MediaDatabaseHelper mMedioDatabaseHelper;

	private static MediaDownloadControlImpl mMedioDownloadControl;

	private static boolean mShow = false;

	private static boolean mCacheTest = false;

	private static MediaDownloadDBAceessImpl mMedioDownloadDBAceessImpl;

	/**
	 * Creates the shared DB access object on the first call and returns that same instance after.
	 * Only the first caller's context is read, and the manager argument plays no part in the
	 * result.
	 */
	public static MediaDownloadDBAceessImpl getDBInstances(Context context,
			MediaDownloadManager manager) {
		if (mMedioDownloadDBAceessImpl == null) {
			mMedioDownloadDBAceessImpl = new MediaDownloadDBAceessImpl(context);
		}

		return mMedioDownloadDBAceessImpl;
	}

	/**
	 * The listener is not kept here, so a call made before the service is up is lost and must be
	 * repeated once the service has started.
	 */
	public static void notifyService(OnUiVideoDownloadListener mOnUiVideoDownloadListener) {

		if (MediaDownloadService.mContext != null) {
			MediaDownloadService.mContext.setOnUiVideoDownloadListener(mOnUiVideoDownloadListener);
		} else {
			QQLiveLog.e(TAG, "download service not acivity!");
		}
	}

	/**
	 * The episode is built from the series' first child alone, index 0, which is expected to
	 * exist. Its video and episode ids are combined with the series' name and image URL.
	 */
	public static void addNewDownloadTask(SeriesInfo mSeriosInfo, int mySeriesIndex, int videoType) {

		EpisodeInfo video = mSeriosInfo.getChildren(0);
		MediaEpisode tempMediaEpisode = new MediaEpisode(video.getVideoId(),
				mSeriosInfo.getVideoName(), video.getEpisodeId(), video.getName(),mSeriosInfo.getImgUrl());

		tempMediaEpisode.setSeriesInfo(mSeriosInfo);
		tempMediaEpisode.setSeriesIndex(mySeriesIndex);
		tempMediaEpisode.setVideoType(videoType);

		// The episode is built before this check, so with no service it is simply dropped after
		// the log line.
		if (MediaDownloadService.mContext == null) {
			QQLiveLog.e(TAG, "please start download service! MediaDownloadManager.startService(Context);");
		} else {
			MediaDownloadService.mContext.addNewDownloadTask(tempMediaEpisode);
		}
	}

	/**
	 * Opens the helper for the database file "mediodown.db" on the first call. Later calls return
	 * that helper whatever context they pass.
	 */
	public static MediaDatabaseHelper getInstances(Context context) {
		if (mMedioDatabaseHelper == null) {
			mMedioDatabaseHelper = new MediaDatabaseHelper(context, "mediodown.db", null);
		}
		return mMedioDatabaseHelper;
	}

	/**
	 * Used by the start, stop, resume and service methods below, which need no running service.
	 */
	private static MediaDownloadControlImpl getControlInstance() {
		if (mMedioDownloadControl == null) {
			mMedioDownloadControl = new MediaDownloadControlImpl();
		}
		return mMedioDownloadControl;
	}

	/**
	 * The checkVideoStatus wrappers return -1 when no service is running, a value that matches
	 * none of these three codes.
	 */
	public static final int STATUS_OF_EXIST_CACHED = 101;
	public static final int STATUS_OF_EXIST_CACHING = 102;
	public static final int STATUS_OF_NOT_EXIST = 103;

	public static void startDownload(Context context, MediaEpisode entity) {

		getControlInstance().startDownloadTask(context, entity);
	}

	public static void stopDownload(Context context, boolean isPlayStatus) {
		getControlInstance().stopDownloadTask(context, isPlayStatus);
	}

	public static void resumeDownload(Context context) {
		getControlInstance().resumeDownloadTask(context);
	}

	public static void startService(Context context, OnServiceStartedListener mOnServiceStartedListener) {
		getControlInstance().startService(context, mOnServiceStartedListener);
	}

	public static void stopService(Context context) {
		getControlInstance().stopService(context);
	}

	/**
	 * The limit is held by the service, so a value set before the service starts is lost.
	 */
	public static void setCacheLimitSize(long size) {

		if (MediaDownloadService.mContext == null) {
			QQLiveLog.e(TAG, "download service is not started!");
		} else {
			MediaDownloadService.mContext.setCacheLimit(size);
		}
	}

	public static long getCurrentCacheLimitSize() {
		if (MediaDownloadService.mContext == null) {
			QQLiveLog.e(TAG, "download service is not started!");
			// The fallback keeps caculateDeviceSpaces working without a service, because that
			// method compares free megabytes against this value.
			return MediaConstDefine.CACHED_LOW_LIMIT;
		} else {
			return MediaDownloadService.mContext.getCacheLimit();
		}
	}

	/**
	 * Both the task list and the service must exist. The flags are cleared on a new thread, so
	 * they may still be set when this method returns.
	 */
	public static void notifyVideoEditCancel() {

		if (MediaDownloadService.getMtasks() != null && MediaDownloadService.mContext != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					for (MediaEpisode episode : MediaDownloadService.getMtasks()) {
						episode.setSelected(false);
					}

				}
			}).start();

		}
	}

	/**
	 * With no service this does nothing and, unlike its neighbours, writes no log line.
	 */
	public static void removeAllCacheVideos(boolean mRemoveAll) {
		if (MediaDownloadService.mContext != null) {
			MediaDownloadService.mContext.removeAllCacheVideos(mRemoveAll);
		}
	}

	/**
	 * Runs the space check in the background, and its callbacks run on the handler's thread.
	 */
	public static void caculateDeviceSpaces(Handler mHandler,
			OnServiceVideoDownloadListener mOnServiceVideoDownloadListener, int cachedSize, MediaEpisode entity) {
		DownloadUtils.caculateDeviceSpaces(mHandler, mOnServiceVideoDownloadListener, cachedSize, entity);
	}

	/**
	 * Returns -1 with no service. Otherwise it returns whatever code the service gives for this
	 * episode.
	 */
	public static int checkVideoStatus(MediaEpisode mEpisodeTask) {
		if (MediaDownloadService.mContext == null) {
			QQLiveLog.e(TAG, "download service is not started!");
			return -1;
		} else {
			return MediaDownloadService.mContext.checkVideoStatus(mEpisodeTask);
		}
	}

	/**
	 * This overload looks the video up by cover id and series index. It returns -1 with no
	 * service, without logging.
	 */
	public static int checkVideoStatus(String coverId, int mSeriesIndex) {
		if (MediaDownloadService.mContext != null) {
			return MediaDownloadService.mContext.checkVideoStatus(coverId, mSeriesIndex);
		}

		return -1;

	}

	/**
	 * Returns null with no service, the same as any case where the service finds no cached id.
	 */
	public static String getCachedVideoEpsiodeId(String coverId, int mSeriesIndex) {
		if (MediaDownloadService.mContext != null) {
			return MediaDownloadService.mContext.getCachedVideoEpsiodeId(coverId, mSeriesIndex);
		}
		return null;
	}

	/**
	 * This overload looks the video up by episode id. It returns -1 and logs when there is no
	 * service.
	 */
	public static int checkVideoStatus(String mEpisodeId) {
		if (MediaDownloadService.mContext == null) {
			QQLiveLog.e(TAG, "download service is not started!");
			return -1;
		} else {
			return MediaDownloadService.mContext.checkVideoStatus(mEpisodeId);
		}

	}

	public static void setOnVideoCacheListener(OnUiVideoCachedListener mOnUiVideoCachedListener) {
		if (MediaDownloadService.mContext != null) {
			MediaDownloadService.mContext.setOnUiVideoCachedListener(mOnUiVideoCachedListener);
		} else {
			QQLiveLog.e(TAG, "download service is not started!");
		}
	}

	public static void setOnVideoRemoveListener(OnVideoRemoveListener mOnVideoRemoveListener) {
		if (MediaDownloadService.mContext != null) {
			MediaDownloadService.mContext.setOnVideoRemoveListener(mOnVideoRemoveListener);
		} else {
			QQLiveLog.e(TAG, "download service is not started!");
		}
	}

	public static void notifyProgress(MediaEpisode entity) {
		if (MediaDownloadService.mContext != null) {
			MediaDownloadService.mContext.showNotify(entity);
		} else {
			QQLiveLog.e(TAG, "download service is not started!");
		}
	}

	/**
	 * The flag is only stored and read here and has no other effect in this class.
	 */
	public static boolean isShowCacheCount() {
		return mShow;
	}

	public static void setShowCacheCount(boolean show) {
		mShow = show;
	}

	/**
	 * Only getCacheMode reads this flag back.
	 */
	public static void setCacheMode(boolean isTest) {
		mCacheTest = isTest;
	}

	public static boolean getCacheMode() {
		return mCacheTest;
	}

	/**
	 * Builds on the device-space callbacks with start, stop, progress, error and list-change
	 * callbacks for each episode.
	 */
	public static interface OnUiVideoDownloadListener extends OnDeviceSpaceListener {

		public final static int CODE_NETWORK_EXCEPTION = 0x1001;
		public final static int CODE_CACHE_EXCEPTION = 0x10011;
		public final static int CODE_CONNECT_TIME_OUT = 0x1002;
		public final static int CODE_SDCARD_NOT_ENOUGH = 0x1004;
		public final static int CODE_OF_VERIFY_FAILED = 0x1005;
		public final static int CODE_REQUEST_URL_FAILED = 0x1003;
		public final static int CODE_NOT_WIFI_CONDITION = 0x1009; // 无WiFi环境下

		public final static int ACTION_REMOVE_TASK = 0x0000;
		public final static int ACTION_ADD_NEW_TASK = 0x0001;
		public final static int ACTION_RESUME_FROM_DB = 0x0002;

		public void onVideoDownloadStart(MediaEpisode entity);

		public void onVideoDownloadOver(MediaEpisode entity);

		public void onVideoUpdatePrgress(MediaEpisode entity);

		public void onError(int errorCode, String errorMessage, MediaEpisode entity);

		public void onVideoDownloadStoped(MediaEpisode entity);

		public void onVideoDownloadDataSetChange(ArrayList<MediaEpisode> datas, int mAction);
	}

	/**
	 * Receives the result code of a startService request.
	 */
	public static interface OnServiceStartedListener {
		public void onServiceStartedNotify(int errorCode);
	}

	public static interface OnUiVideoCachedListener {
		public void onVideoCachedSuccess(int index, String videoEspiodeId);

		public void onVideoCachedFailed(String videoEpsiodeId);

		public void onVideoCachedAready(String videoEpsiodeId);
	}

	public static interface OnVideoRemoveListener {
		public void onVideoRemoveSuccess(MediaEpisode entity);

		public void onVideoRemoveFailed(MediaEpisode entity);

		public void onVideoAllRemovedSuccess();

		public void onVideoAllRemovedFailed();
	}

}
