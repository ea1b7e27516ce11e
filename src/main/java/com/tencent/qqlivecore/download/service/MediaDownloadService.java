/*
 * Runs the download queue as an Android service around one static list of episodes, mTasks, which
 * is reloaded from the database on a plain start and changed by intent actions, public calls and
 * network broadcasts. A start is posted to the handler, where proccessStartDownload parks the
 * episode, asks the series info for its URL, or runs the episode on its own thread, with at most
 * one episode requesting or caching at a time. Episode callbacks for finish, stop and error lead
 * to translateTask, which picks the next queued episode, or to the retry path. mTempRequestTask
 * holds the episode whose URL is loading, and UI progress is batched through one shared delayed
 * runnable.
 */
package com.tencent.qqlivecore.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.download.dao.MediaConstDefine;
import com.tencent.qqlivecore.download.dao.OnServiceVideoDownloadListener;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivecore.download.entity.MediaNotifyCation;
import com.tencent.qqlivecore.download.imp.MediaDownloadDBAceessImpl;
import com.tencent.qqlivecore.download.util.DownloadUtils;
import com.tencent.qqlivecore.protocol.Command;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.INotifiableController;
import com.tencent.qqlivecore.protocol.INotifiableManager;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 媒体下载服务类
 */
public class MediaDownloadService extends Service implements
		MediaConstDefine, OnServiceVideoDownloadListener, ILoaderListner,INotifiableController {

	/**
	 * Held by each removal worker in removeAllCacheVideos, so two removal runs never overlap.
	 */
	public final static Object mRemoveLock = new Object();
	/**
	 * Set to the running instance in initNeeds; nothing in this class sets it back to null, and
	 * getMtasks and removeAllCacheVideos test it.
	 */
	public static MediaDownloadService mContext;
	private final static String TAG = "MediaDownloadService";
	/**
	 * checkDownloadStatus refuses a new start once this many episodes are requesting or caching,
	 * so with 1 only one episode transfers at a time.
	 */
	private final static int TASK_EXCUTE_LIMIT = 1;
	/**
	 * Maps the "service_action" extra strings to action codes; static, so releaseReources empties
	 * it and onCreate or onStart fills it again.
	 */
	private final static HashMap<String, Integer> mActions = new HashMap<String, Integer>();
	/**
	 * Static and shared with callers through getMtasks; its order decides which episode stop,
	 * resume and getNextQueueChacheTask act on first.
	 */
	private final static ArrayList<MediaEpisode> mTasks = new ArrayList<MediaEpisode>();
	private static MediaDownloadManager.OnServiceStartedListener mOnServiceStartedListener;
	/**
	 * Load code given to loadDescription when a URL is requested.
	 */
	private final int EVENT_LOAD_URL = 17;
	private MediaDownloadDBAceessImpl mMediaDownloadDBAccess;
	/**
	 * Only read and written through getCacheLimit and setCacheLimit here.
	 */
	private long mCacheLimit = CACHED_LOW_LIMIT;
	private MediaNotifyCation mMediaNotifyCation;
	/**
	 * Episode whose URL request is in progress; the load and controller callbacks act on it
	 * because they carry no episode. Cleared when an episode with a URL is started.
	 */
	private MediaEpisode mTempRequestTask;
	/**
	 * While true, proccessStartDownload parks new starts as paused-on-play and checkDownloadStatus
	 * refuses downloads; resumeDownloadOnService clears it.
	 */
	private boolean mOnPlayVideoStatus;
	private NetWorkListener mNetworkListener;
	private MediaDownloadManager.OnVideoRemoveListener mOnVideoRemoveListener;
	/**
	 * One reused runnable, so a pending progress update can be found and removed before a new one
	 * is posted.
	 */
	private UpdatedCallBack mUpdateCallback = new UpdatedCallBack();
	private Handler mHandler = new Handler();
	/**
	 * Turned off during removals so progress and data-set callbacks don't report a list that is
	 * being emptied.
	 */
	private boolean mUpdateEnable = true;

	public MediaDownloadService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service is driven by onStart intents and by calls on the
		// instance.
		return null;
	}

	@Override
	public void onCreate() {
		// Setup comes before the receiver is registered, because the network receiver stops and
		// resumes tasks through the handler, the list and the database access that initNeeds
		// prepares.
		initNeeds();
		initActions();
		registerNetworkListener();
		super.onCreate();
	}

	private void initNeeds() {
		mContext = this;
		mMediaDownloadDBAccess = MediaDownloadManager
				.getDBInstances(getApplicationContext(), null);
		mMediaNotifyCation = new MediaNotifyCation(getApplication());
		QQLiveLog.d(TAG, "initNeeds-->service started!");
	}

	private void initActions() {
		// Cleared first so a new service instance starts from exactly these four actions.
		mActions.clear();
		mActions.put("com.tencent.qqlive.stop.download", ACTION_OF_SHUTDOWN_SERVICE);
		mActions.put("com.tencent.medio.stopdownload", ACTION_OF_STOP_CACHE);
		mActions.put("com.tencent.medio.startdownload", ACTION_OF_START_CACHE);
		mActions.put("com.tencent.medio.resumedownload", ACTION_OF_RESUME_CACHE);
	}

	/**
	 * 恢复数据库中的现存数据
	 */
	private void resumeDBDatas() {
		// The list is cleared on the caller's thread and the database is read on a worker thread.
		// The rows are added on the handler thread, skipping tasks added meanwhile, and the started
		// listener then gets the count there too.
		mTasks.clear();
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<MediaEpisode> dbDatas = mMediaDownloadDBAccess
						.queryAllMediaEpisode();
				mHandler.post(new Runnable() {
					public void run() {
						if (dbDatas != null && dbDatas.size() > 0) {
							for (final MediaEpisode entity : dbDatas) {
								// Tasks added while the worker thread was reading the database are
								// already in the list; contains, which uses equals, keeps them
								// from being added twice.
								if (mTasks.contains(entity)) {
									continue;
								}
								// Rows read from the database come back without listener,
								// statistic, database access or context, so they are wired here
								// before joining the list.
								setEntityNeeds(entity);
								mTasks.add(entity);
							}
						}
					}
				});
				// Posted after the add runnable on the same handler, which runs posts in order, so
				// the listener sees the count after the rows were added.
				onServiceStartedNotify();
			}
		}).start();
	}

	private void onServiceStartedNotify() {
		// The listener is static, so it can be set before the service exists and is told here once
		// the list is loaded.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mOnServiceStartedListener != null) {
					QQLiveLog.e(TAG, " task size->" + mTasks.size());
					mOnServiceStartedListener
							.onServiceStartedNotify(mTasks.size());
				} else {
					QQLiveLog.e(TAG, "onServiceStartedNotify listener is null value!");
				}
			}
		});
	}

	/**
	 * 调用者：onStartCommand()
	 * 
	 * @see android.app.Service#onStart(Intent, int)
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// releaseReources empties the static map on destroy, so it is refilled here if needed
		// before the intent is read.
		if (mActions == null || mActions.size() == 0) {
			initActions();
		}
		excuteDownloadTask(intent);
	}

	public void onDestroy() {
		// The notification is cancelled and tasks are stopped before the receiver goes away, so no
		// network broadcast can restart a task during teardown.
		mMediaNotifyCation.cancelNotify();
		releaseReources();
		unregisterNetworkListener();
		QQLiveLog.e(TAG, "on Service Destroy!");
		super.onDestroy();
	}

	public long getCacheLimit() {
		return mCacheLimit;
	}

	/**
	 * 设置缓存上限值
	 * 
	 * @param mCacheLimit
	 */
	public void setCacheLimit(long mCacheLimit) {
		this.mCacheLimit = mCacheLimit;
	}

	private void releaseReources() {
		// Running tasks are cancelled with the cancel status before both static collections are
		// emptied.
		stopDownloadOnService(STATUS_OF_CANCEL);
		mTasks.clear();
		mActions.clear();
	}

	/**
	 * 停止下载任务
	 */
	private void stopDownloadOnService(int status) {
		// Becomes true once the first requesting or caching episode has been cancelled with the
		// given status. Example with status NO_NETWORK over [A cached, B queued, C caching, D
		// queued]: A is skipped, B goes back to queue, C is cancelled with NO_NETWORK, D goes back
		// to queue. Episodes already paused for not-wifi, exception or network error keep their
		// status.
		boolean find = false;
		if (mTasks.size() > 0) {
			for (MediaEpisode entity : mTasks) {
				if (entity.onCachedtatus()) {
					continue;
				}
				if (find) {
					if (!entity.onNotWifiPaused() && !entity.onExceptionStatus()
							&& !entity.onNetwokExStatus()) {
						entity.cancelDownload(false, STATUS_OF_QUEUE);
					}
				} else {
					if (entity.onCachingStatus() || entity.onRequestStatus()) {
						entity.cancelDownload(false, status);
						find = true;
					} else {
						if (!entity.onNotWifiPaused() && !entity.onExceptionStatus()
								&& !entity.onNetwokExStatus()) {
							entity.cancelDownload(false, STATUS_OF_QUEUE);
						}
					}
				}
				QQLiveLog.e(TAG, entity.getMediaName() + " canceled download!");
			}
		}
		// Passes null, so the UI gets one batched refresh with no particular episode.
		notifyUiUpdatePrgress(null);
	}

	/**
	 * 检查当前是否可以下载
	 * 
	 * @return
	 */
	private boolean checkDownloadStatus() {
		// Example: one episode caching gives count 1, which reaches the limit of 1, so false is
		// returned and the caller queues its task.
		boolean mFlag = true;
		if (mOnPlayVideoStatus) {
			mFlag = false;
			QQLiveLog
					.e(TAG,
							" current on the states of play video,could't start download task!");
		} else {
			int count = 0;
			for (MediaEpisode entity : mTasks) {
				if (entity.onRequestStatus() || entity.onCachingStatus()) {
					++count;
				}
			}
			QQLiveLog.e(TAG, "==>checkDownloadStatus(),task size->" + count);
			if (count >= TASK_EXCUTE_LIMIT) {
				mFlag = false;
			}
		}
		return mFlag;
	}

	public void setOnPlayVideoStatus(boolean isPlayStatus) {
		mOnPlayVideoStatus = isPlayStatus;
	}

	private void excuteDownloadTask(Intent intent) {
		if (intent == null) {
			QQLiveLog.e(TAG, "null value intent translated!excuteDownlaod()");
			return;
		}
		String action = intent.getStringExtra("service_action");
		QQLiveLog.e(TAG, "action->" + action);
		// An intent with no action is a plain start, which reloads the list from the database.
		if (action == null) {
			resumeDBDatas();
			QQLiveLog.e(TAG, "on Service started!");
			return;
		}
		// Turns the action string into its code from mActions before switching on it.
		final int action_code = mActions.get(action);
		switch (action_code) {
		case ACTION_OF_SHUTDOWN_SERVICE:
			// stopSelf leads to onDestroy, which cancels the running tasks.
			stopSelf();
			QQLiveLog.e(TAG, "stop service ACTION_OF_SHUTDOWN_SERVICE");
			break;
		case ACTION_OF_START_CACHE:
			startDownloadOnService(intent);
			break;
		case ACTION_OF_STOP_CACHE:
			stopDownloadOnService();
			QQLiveLog.e(TAG, "pauseTask on video start play!");
			break;
		case ACTION_OF_RESUME_CACHE:
			resumeDownloadOnService();
			QQLiveLog.e(TAG, "resumeTask on video stop play!");
			break;
		default:
			break;
		}
	}

	/**
	 * 检测视频状态
	 * 
	 * @param mEpisodeTask
	 * @return
	 */
	public int checkVideoStatus(MediaEpisode mEpisodeTask) {
		// contains uses equals; the loop then returns the first equal entry, counting any status
		// other than complete as still caching.
		if (mTasks.size() == 0 || !mTasks.contains(mEpisodeTask)) {
			return MediaDownloadManager.STATUS_OF_NOT_EXIST;
		} else {
			for (MediaEpisode temp : mTasks) {
				if (temp.equals(mEpisodeTask)) {
					if (temp.getDownloadStatus() == STATUS_OF_COMPLELTE) {
						return MediaDownloadManager.STATUS_OF_EXIST_CACHED;
					} else {
						return MediaDownloadManager.STATUS_OF_EXIST_CACHING;
					}
				}
			}
		}
		return MediaDownloadManager.STATUS_OF_NOT_EXIST;
	}

	/**
	 * 检测视频的状态
	 * 
	 * @param coverId
	 * @param mSeriesIndex
	 * @return
	 */
	public int checkVideoStatus(String coverId, int mSeriesIndex) {
		// Matches by media id and series index; a null coverId or an empty list gives not-exist
		// without looking.
		if (mTasks.size() == 0 || coverId == null) {
			return MediaDownloadManager.STATUS_OF_NOT_EXIST;
		} else {
			for (MediaEpisode temp : mTasks) {
				if (coverId.equals(temp.getMediaId())
						&& temp.getSeriesIndex() == mSeriesIndex) {
					if (temp.getDownloadStatus() == STATUS_OF_COMPLELTE) {
						return MediaDownloadManager.STATUS_OF_EXIST_CACHED;
					} else {
						return MediaDownloadManager.STATUS_OF_EXIST_CACHING;
					}
				}
			}
		}
		return MediaDownloadManager.STATUS_OF_NOT_EXIST;
	}

	/**
	 * 通过cover id 和剧集index，获取当前剧集的id
	 * 
	 * @param coverId
	 * @param mSeriesIndex
	 * @return
	 */
	public String getCachedVideoEpsiodeId(String coverId, int mSeriesIndex) {
		// Same match as the method above, returning the first match's episode id, or null when
		// nothing matches.
		if (mTasks.size() != 0 && coverId != null) {
			for (MediaEpisode temp : mTasks) {
				if (coverId.equals(temp.getMediaId())
						&& temp.getSeriesIndex() == mSeriesIndex) {
					return temp.getMedioEpisodeId();
				}
			}
		}
		return null;
	}

	/**
	 * 检测视频状态
	 * 
	 * @param mEpisodeId
	 * @return
	 */
	public int checkVideoStatus(String mEpisodeId) {
		// The argument is compared with both the episode id and the media id, so either one finds
		// the entry.
		if (mTasks.size() != 0) {
			for (MediaEpisode temp : mTasks) {
				if (temp.getMedioEpisodeId().equals(mEpisodeId)
						|| temp.getMediaId().equals(mEpisodeId)) {
					if (temp.getDownloadStatus() == STATUS_OF_COMPLELTE) {
						return MediaDownloadManager.STATUS_OF_EXIST_CACHED;
					} else {
						return MediaDownloadManager.STATUS_OF_EXIST_CACHING;
					}
				}
			}
		}
		return MediaDownloadManager.STATUS_OF_NOT_EXIST;
	}

	/**
	 * 添加新下载任务
	 */
	public void addNewDownloadTask(final MediaEpisode mEpisodeTask) {
		if (mEpisodeTask == null) {
			// A null task is reported to the UI as a failed cache with no name.
			if (mOnUiVideoCachedListener != null) {
				mOnUiVideoCachedListener.onVideoCachedFailed(null);
			}
			QQLiveLog
					.e(TAG,
							"addNewDownloadTask(MediaEpisode xx) a null task object param input....");
			return;
		}
		MediaDownloadManager.setShowCacheCount(true);
		// Wired before the duplicate check, so even a rejected duplicate object has its listener
		// and context set.
		setEntityNeeds(mEpisodeTask);
		if (mTasks.contains(mEpisodeTask)) {
			QQLiveLog.e(TAG, "addNewDownloadTask current task is exist!");
			if (mOnUiVideoCachedListener != null) {
				mOnUiVideoCachedListener.onVideoCachedAready(mEpisodeTask
						.getComplexName());
			}
		} else {
			mTasks.add(mEpisodeTask);
			// The time is set before the save thread starts, so it is already on the object when
			// the row is written.
			mEpisodeTask.setSystemTime(System.currentTimeMillis());
			new Thread(new Runnable() {

				@Override
				public void run() {
					mMediaDownloadDBAccess.saveMediaEpisodeEntity(mEpisodeTask);
				}
			}).start();

			if (mOnUiVideoCachedListener != null) {
				// Reports the new list size, which includes the task just added.
				mOnUiVideoCachedListener.onVideoCachedSuccess(mTasks.size(),
						mEpisodeTask.getComplexName());
			}
			if (mOnUiVideoDownloadListener != null) {
				mOnUiVideoDownloadListener.onVideoDownloadDataSetChange(mTasks,
						MediaDownloadManager.OnUiVideoDownloadListener.ACTION_ADD_NEW_TASK);
			}
			// Not a retry, so the one-task limit applies and the task is queued if another is
			// already running.
			startDownloadOnService(mEpisodeTask, false);
		}
	}

	/**
	 * 设置领用参数
	 * 
	 * @param mEpisodeTask
	 */
	private void setEntityNeeds(MediaEpisode mEpisodeTask) {
		// Every episode in the list needs these four so its callbacks reach this service and it
		// can write its own progress to the database.
		mEpisodeTask.setStatistic(Statistic.getInstance(this));
		mEpisodeTask.setOnVideoDownloadListener(this);
		mEpisodeTask.setMedioDownloadDBAccess(mMediaDownloadDBAccess);
		mEpisodeTask.setContext(this);
	}

	/**
	 * 停止任务
	 */
	private void stopDownloadOnService() {
		QQLiveLog.e(TAG, "start stop task!");
		// In play mode every requesting or caching episode is paused-on-play and the loop goes on.
		// Otherwise the break after the first pass means only the head of mTasks is looked at, and
		// it is cancelled unless it is paused for not-wifi, exception or network error.
		for (MediaEpisode episode : mTasks) {
			if (mOnPlayVideoStatus) {
				if (episode.onCachingStatus() || episode.onRequestStatus()) {
					episode.cancelDownload(false, STATUS_OF_PAUSE_ON_PLAY_VIDEO);
					QQLiveLog.e(TAG,
							"on play status,stop download task!"
									+ episode.getComplexName());
				} else {
					QQLiveLog.e(TAG, "on play status,continue check!");
				}
				continue;
			} else {
				if (!episode.onNotWifiPaused() && !episode.onExceptionStatus()
						&& !episode.onNetwokExStatus()) {
					episode.cancelDownload(true, STATUS_OF_CANCEL);
				}
				QQLiveLog.e(TAG,
						"on transfer task,stop download task!"
								+ episode.getComplexName());
			}
			break;
		}
		// One batched UI refresh after the loop, whichever branch ran.
		notifyUiUpdatePrgress(null);
		QQLiveLog.e(TAG, "end stop task!");
	}

	/**
	 * 恢复任务
	 */
	private void resumeDownloadOnService() {
		// Leaving play mode first lets proccessStartDownload actually start the resumed episode
		// instead of parking it again.
		mOnPlayVideoStatus = false;
		QQLiveLog.e(TAG, "start resume task!");

		// Only the first episode paused for not-wifi, play, exception or network error is started;
		// every later episode that is not cached is set back to queue. Example: [A cached, B
		// paused-on-play, C caching] starts B and queues C, while A keeps its status.
		boolean resumed = false;
		for (MediaEpisode episode : mTasks) {
			if (resumed) {
				if (episode.onCachedtatus()) {
					continue;
				}
				episode.setDownloadStatus(STATUS_OF_QUEUE);
			} else if (episode.onNotWifiPaused() || episode.onPausePlayVideo()
					|| episode.onExceptionStatus() || episode.onNetwokExStatus()) {
				startDownloadOnService(episode, false);
				QQLiveLog.e(TAG,
						"resume task success!" + episode.getComplexName());
				resumed = true;
			}
			QQLiveLog.e(TAG, "status->" + episode.getDownloadStatus());
		}
		QQLiveLog.e(TAG, "end resume task!");
	}

	private void startDownloadOnService(Intent intent) {
		// The intent names the task by the hash code of the episode object; the first episode with
		// that hash is started, and if none matches nothing happens.
		final Integer hashCode = intent.getExtras().getInt("medio_hashcode");
		for (MediaEpisode episode : mTasks) {
			if (episode.hashCode() == hashCode) {
				startDownloadOnService(episode, false);
				break;
			}
		}
	}

	/**
	 * 开始下载任务 -->队首->等待连接->连接中->连接失败重新尝试连接10次->缓存...
	 */
	private void startDownloadOnService(final MediaEpisode mCurrentTask,
			final boolean retry) {
		// Posting moves the processing to the handler's thread, where list changes and URL
		// requests are made, whatever thread asked for the start.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				proccessStartDownload(mCurrentTask, retry);
			}
		});
		notifyUiUpdatePrgress(mCurrentTask);
	}

	/**
	 * 处理任务的启动：排队、请求地址或开始下载
	 * 
	 * @param mCurrentTask
	 * @param retry
	 */
	private void proccessStartDownload(MediaEpisode mCurrentTask, boolean retry) {
		if (mCurrentTask != null) {
			QQLiveLog.e(TAG, "==>proccessStartDownload "
					+ mCurrentTask.getMediaName() + ";mCurrentTask status->"
					+ mCurrentTask.getDownloadStatus());
		}
		// A start during playback only marks the episode paused-on-play; resumeDownloadOnService
		// starts it later.
		if (mOnPlayVideoStatus && mCurrentTask != null) {
			QQLiveLog.e(TAG, "==>on play status not to start task!");
			mCurrentTask.setDownloadStatus(STATUS_OF_PAUSE_ON_PLAY_VIDEO);
			return;
		}

		// An episode already requesting its URL ignores new non-retry starts, so a second URL load
		// isn't issued for it.
		if (mCurrentTask != null
				&& mCurrentTask.onRequestStatus()&&!retry) {
			QQLiveLog.e(TAG, "==>on request url status,not to proccess....");
			return;
		}
		// A start on an episode that is already caching cancels it instead, so the same call works
		// as a toggle.
		if (mCurrentTask.onCachingStatus()) {
			mCurrentTask.cancelDownload(true, STATUS_OF_CANCEL);
			QQLiveLog.e(TAG, "==>cancelDownload....");
			return;
		}

		// A retry skips the one-task limit, because the retried episode is the one taking the
		// running slot.
		final boolean continute = checkDownloadStatus();
		if (continute || retry) {
			// With no resource URL yet, the episode becomes mTempRequestTask and the series info
			// is asked for its description; loadProcessDone or loadProcessError takes over from
			// there. On a non-wifi network it is parked as not-wifi instead.
			if (mCurrentTask.getResUril() == null) {
				QQLiveLog.e(TAG, "==>continute...." + continute
						+ ", to request url!");
				mTempRequestTask = mCurrentTask;
				mCurrentTask.setDownloadStatus(STATUS_OF_GET_URL);
				onVideoUpdatePrgress(mCurrentTask);
				boolean wifi=DownloadUtils.isWifiNetwork(this);
				if(!wifi){
					mCurrentTask.setDownloadStatus(STATUS_OF_NOT_WIFI_CONDITION);
				}else{
					mCurrentTask.getSeriesInfo().loadDescription(this,
							EVENT_LOAD_URL, this);
				}
				return;
			}
			QQLiveLog.e(TAG, "==>continute...." + continute + ", start download!");
			// The URL is already known, so no request is pending and the episode is run as a
			// Runnable on its own thread.
			mTempRequestTask = null;
			mCurrentTask.setOnVideoDownloadListener(this);
			// 开始启动并等待其连接服务器
			new Thread(mCurrentTask).start();
			return;
		} else {
			// The limit is reached, so the episode waits in the queue until translateTask picks
			// it.
			mCurrentTask.setDownloadStatus(STATUS_OF_QUEUE);
			onVideoUpdatePrgress(mCurrentTask);
			QQLiveLog.e(TAG, "==>continute...." + continute
					+ ", add to cache queue!");
		}
	}
	
	/**
	 * 延迟刷新界面进度
	 * @param entity
	 */
	private void notifyUiUpdatePrgress(MediaEpisode entity) {
		// Removing the pending callback first collapses calls within 100 ms into one. Example: a
		// call for A at 0 ms and one for B at 50 ms give a single onVideoUpdatePrgress(B) at about
		// 150 ms, so only the last episode passed is reported.
		mHandler.removeCallbacks(mUpdateCallback);
		mUpdateCallback.setEntity(entity);
		mHandler.postDelayed(mUpdateCallback, 100);
	}

	private void notifyUiErrorAndUpdateProgress(final int errorCode, final String msg,
			final MediaEpisode entity) {
		// Error and progress are posted together on the handler so the UI sees them in that order;
		// with no listener nothing is posted.
		if (mOnUiVideoDownloadListener != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mOnUiVideoDownloadListener.onError(errorCode, msg, entity);
					mOnUiVideoDownloadListener.onVideoUpdatePrgress(entity);
				}
			});
		}
	}

	private void notifyUiStopedAndUpdateProgress(final MediaEpisode entity) {
		if (mOnUiVideoDownloadListener != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The cached check runs when the post runs, so it sees the status at that
					// moment, not at the time of the call.
					if(entity.onCachedtatus()){
						mOnUiVideoDownloadListener.onVideoDownloadOver(entity);
					}else{
						mOnUiVideoDownloadListener.onVideoDownloadStoped(entity);
					}
					mOnUiVideoDownloadListener.onVideoUpdatePrgress(entity);
				}
			});
		}
	}

	@Override
	public void onError(int errorCode, String message, INotifiableManager manager) {
		QQLiveLog.e(TAG, "onError API:onError proccessed!");
		// Controller errors carry no episode, so they are applied to the episode whose URL is
		// loading.
		if (mTempRequestTask != null) {
			onError(errorCode, message, mTempRequestTask);
		} else {
			QQLiveLog.e(TAG, "onError proccessed!");
		}
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onWrongConnectionState(int errorCode,
			INotifiableManager manager, Command<?> command) {
		// The retry runs on the calling thread, and onVideoDownloadRetry sleeps before retrying.
		notifyUiErrorAndUpdateProgress(errorCode, "onWrongConnectionState",
				mTempRequestTask);
		onVideoDownloadRetry(mTempRequestTask);
	}

	@Override
	public void runOnUI(DataResponse<?> response) {
		// The response is a Runnable, so posting it runs it on the handler's thread.
		mHandler.post(response);
	}

	public void cancelNotify() {
		if (mMediaNotifyCation != null) {
			mMediaNotifyCation.cancelNotify();
		}
	}

	public void setOnUiVideoDownloadListener(
			MediaDownloadManager.OnUiVideoDownloadListener mOnUiVideoDownloadListener) {
		this.mOnUiVideoDownloadListener = mOnUiVideoDownloadListener;
		// Called without a null check, so the listener passed must not be null; the current list
		// is pushed to it right away, followed by a space calculation.
		this.mOnUiVideoDownloadListener.onVideoDownloadDataSetChange(mTasks,
				MediaDownloadManager.OnUiVideoDownloadListener.ACTION_RESUME_FROM_DB);
		MediaDownloadManager.caculateDeviceSpaces(mHandler,this,mTasks.size(), null);
	}

	public void notifyUiVideoDataChangeSet(int actionType) {
		if (mOnUiVideoDownloadListener != null&&mUpdateEnable) {
			mOnUiVideoDownloadListener.onVideoDownloadDataSetChange(mTasks,
					actionType);
		}
		
	}
	
	@Override
	public void onVideoUpdatePrgress(MediaEpisode entity) {
		if (mUpdateEnable) {
			notifyUiUpdatePrgress(entity);
			showNotify(entity);
			MediaDownloadManager.caculateDeviceSpaces(mHandler,this,mTasks.size(), entity);
		}
	}
	
	@Override
	public void onVideoDownloadStart(final MediaEpisode entity) {
		if (mOnUiVideoDownloadListener != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mOnUiVideoDownloadListener.onVideoDownloadStart(entity);
					mOnUiVideoDownloadListener.onVideoUpdatePrgress(entity);
				}
			});
			
		}
	}
	
	@Override
	public void onVideoDownloadOver(MediaEpisode entity) {
		// When translateTaskInner returns true, the same episode is started again instead of being
		// reported as finished.
		if(entity.translateTaskInner()){
			startDownloadOnService(entity, false);
			return;
		}
		notifyUiStopedAndUpdateProgress(entity);
		translateTask(entity);		
	}

	@Override
	public void onVideoDownloadStoped(MediaEpisode entity) {
		cancelNotify();
		notifyUiStopedAndUpdateProgress(entity);
		// After a stop for lack of space, no next task is started, since it would hit the same
		// limit.
		if (!entity.onSpaceNotEnough()) {
			translateTask(entity);
		}
	}

	@Override
	public void onError(int errorCode, String message, MediaEpisode entity) {
		QQLiveLog.e(TAG, "onError:errorCode->" + errorCode + ";message->"
				+ message);
		// Every episode error goes through retryDownloadAction, which decides between retrying and
		// moving on.
		retryDownloadAction(errorCode, message, entity);
	}

	@Override
	public boolean onVideoDownloadRetry(MediaEpisode entity) {
		boolean retried = false;
		// The checks run in this order and only the last branch retries: card space, card present,
		// any network, wifi. Each earlier failure is reported and leaves retried false.
		if (!DownloadUtils.sdcardSpaceEnough()) {
			notifyUiErrorAndUpdateProgress(CODE_SDCARD_NOT_ENOUGH,
					"sdcard space is not enough!", entity);
		} else if (!DownloadUtils.isExistSdcard()) {
			if (mOnUiVideoDownloadListener != null) {
				mOnUiVideoDownloadListener.onSdcardDeviceUnmount();
			}
			QQLiveLog.e(TAG, "sdcard is not exists!");
		} else if (!DownloadUtils.isNetworkAvailable(this)) {
			entity.setDownloadStatus(STATUS_OF_NO_NETWORK);
			QQLiveLog
					.e(TAG,
							"net work is not avaliable,not to retry start task!");
			notifyUiErrorAndUpdateProgress(CODE_NETWORK_EXCEPTION,
					"network not avaliable", entity);
		}
		else if(!DownloadUtils.isWifiNetwork(this)){
			notifyUiErrorAndUpdateProgress(CODE_NOT_WIFI_NETWORK,
					"network not avaliable,not wifi net work.", entity);
			QQLiveLog
					.e(TAG,
							"not wifi net work ,not to retry start task!");
		}else {
			try {
				// This sleep and the 5 s one below block the calling thread, which is why
				// retryDownloadAction calls this on a worker thread.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (entity.onPauseStatus()) {
				QQLiveLog.e(TAG,
						"current entity on pause status,not to retry!");
			} else if (!(entity.getRetyTimes() < RETRY_TIME_LIMIT)
					|| entity.onPauseStatus()) {
				// 重试10次仍未连接成功，转去执行下一个任务
				entity.setDownloadStatus(STATUS_OF_EXCEPTION);
				// The count is reset so the episode gets a full set of retries if it is resumed
				// later.
				entity.setRetyTimes(0);
				onVideoUpdatePrgress(entity);
				QQLiveLog.e(TAG,
						"retry current task over,translate new task excute!");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				translateTask(entity);
			} else {
				// Below the limit the episode goes back to requesting and is restarted with retry
				// true, which gets past the one-task limit and the pending-request guard. Example:
				// a retry count of 0 restarts the episode and leaves it at 1.
				entity.setDownloadStatus(STATUS_OF_GET_URL);
				onVideoUpdatePrgress(entity);
				startDownloadOnService(entity, true);
				entity.setRetyTimes(entity.getRetyTimes() + 1);
				QQLiveLog.e(TAG, "retry current task->" + entity.getRetyTimes()
						+ ";videoName->" + entity.getMediaName());
				retried = true;
			}
		}
		return retried;
	}

	/**
	 * 执行其他的任务
	 * @param entity
	 */
	public void translateTask(final MediaEpisode entity) {
		// Runs on a worker thread; the next queued task is started only on wifi, while a mobile
		// network or no network is reported as an error against the finished episode.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isNetwork=DownloadUtils.isNetworkAvailable(MediaDownloadService.this);
				boolean isWifiNet=DownloadUtils.isWifiNetwork(MediaDownloadService.this);
				if(isNetwork&&isWifiNet){
					MediaEpisode nextTask = getNextQueueChacheTask(entity);
					QQLiveLog.e(TAG, "---end come in getNextQueueChacheTask task!");
					if (nextTask != null) {
						// The notification is switched to the next task before the start is
						// posted.
						showNotify(nextTask);
						startDownloadOnService(nextTask, false);
					} else {
						QQLiveLog.e(TAG, "no translateTask...");
					}
				}else if(!isWifiNet&&isNetwork){
					notifyUiErrorAndUpdateProgress(CODE_NOT_WIFI_NETWORK,
							"not wifi network,not to excute task.", entity);
				}
				else{
					notifyUiErrorAndUpdateProgress(CODE_NETWORK_EXCEPTION,
							"network expcetion.", entity);
				}
			}
		}).start();
		
	}

	public void showNotify(MediaEpisode entity) {
		if (mMediaNotifyCation != null) {
			mMediaNotifyCation.showNotify(entity);
		}
	}

	private MediaEpisode getNextQueueChacheTask(MediaEpisode mCurrentTask) {
		MediaEpisode beforeTask = null;
		MediaEpisode afterTask = null;
		MediaEpisode episode = null;
		// With fewer than two tasks null is returned without looking. Otherwise the first queued
		// task after the current one wins, and the first queued task before it is the fallback.
		// Example: [A queued, B current, C cached, D queued] gives D; if D were not queued, A.
		if (mTasks != null && mTasks.size() > 1) {
			boolean mFindCurrentTask = false;
			for (int i = 0; i < mTasks.size(); i++) {
				MediaEpisode temp = mTasks.get(i);
				// With a null current task nothing is marked as found, so the first queued task in
				// the list is returned.
				if (temp.equals(mCurrentTask) && mCurrentTask != null) {
					mFindCurrentTask = true;
					continue;
				}
				if (beforeTask == null && temp.onQueueStatus()
						&& !mFindCurrentTask) {
					beforeTask = temp;
				}
				if (afterTask == null && temp.onQueueStatus()
						&& mFindCurrentTask) {
					afterTask = temp;
				}
			}
			episode = afterTask != null ? afterTask : beforeTask;
		}
		return episode;
	}

	@Override
	public void loadProcessStart(int loadCode) {
	}

	@Override
	public void notifyLoadingProgress(int loadCode, int progress) {
	}

	@Override
	public void loadProcessDone(int loadCode) {
		// The URL result is handled on a new thread instead of the thread the loader calls back
		// on.
		new Thread(new Runnable() {

			@Override
			public void run() {
				proccessLoadUrlDone();
			}
		}).start();

	}

	private void proccessLoadUrlDone() {
		// An episode paused while its URL loaded is not started; the next queued task is tried
		// instead.
		if (mTempRequestTask != null && mTempRequestTask.onPauseStatus()) {
			translateTask(mTempRequestTask);
		} else if (mTempRequestTask == null) {
			translateTask(null);
		} else {
			SeriesInfo sif = mTempRequestTask.getSeriesInfo();

			// The first video URL and episode id from the series info are used; the episode is
			// then set to queue and restarted as a normal start, going through the same checks as
			// any other start.
			mTempRequestTask.setResUril(sif.getVideoUrl(0));
			mTempRequestTask.setMedioEpisodeId(sif.getEpisodeId(0));
			mTempRequestTask.setStatistic(Statistic.getInstance(this));
			mTempRequestTask.setOnVideoDownloadListener(this);
			mTempRequestTask.setDownloadStatus(STATUS_OF_QUEUE);
			startDownloadOnService(mTempRequestTask, false);

		}
	}

	@Override
	public void loadProcessError(int loadCode, int error,
			String errorDescription) {
		// The load code, not the loader's error value, is passed on as the error code, together
		// with the episode whose URL was loading.
		onError(loadCode, "loadProcessError:load url error!", mTempRequestTask);
	}

	/**
	 * 是否启动下一个任务
	 * 
	 * @param errorCode
	 * @param message
	 */
	private void retryDownloadAction(final int errorCode, final String message,
			final MediaEpisode mTempRequestTask) {
		// A live, unpaused episode is retried on a worker thread because onVideoDownloadRetry
		// sleeps. A paused or null episode is not retried: it is marked as exception unless
		// paused, reported, and the next task is tried.
		if (mTempRequestTask != null && !mTempRequestTask.onPauseStatus()) {
			QQLiveLog.e(TAG, "load Error,retry next task! to retry ");
			new Thread(new Runnable() {

				@Override
				public void run() {
					onVideoDownloadRetry(mTempRequestTask);
				}
			}).start();

		} else {
			QQLiveLog.e(TAG, "load not to retry next task! to translate!");
			if (mTempRequestTask != null) {
				if (!mTempRequestTask.onPauseStatus()) {
					mTempRequestTask.setDownloadStatus(STATUS_OF_EXCEPTION);
				}
				notifyUiUpdatePrgress(mTempRequestTask);
			} else {
				QQLiveLog.e(TAG, "mTempRequestTask is null value.");
			}
			notifyUiErrorAndUpdateProgress(errorCode, message, mTempRequestTask);
			translateTask(mTempRequestTask);
		}
	}

	/**
	 * The two UI listeners used across the service; each stays null until its setter is called, so
	 * every use checks for null first.
	 */
	private MediaDownloadManager.OnUiVideoCachedListener mOnUiVideoCachedListener;
	private MediaDownloadManager.OnUiVideoDownloadListener mOnUiVideoDownloadListener;

	public void setOnUiVideoCachedListener(
			MediaDownloadManager.OnUiVideoCachedListener mOnUiVideoCachedListener) {
		this.mOnUiVideoCachedListener = mOnUiVideoCachedListener;
	}

	public static void setOnServiceStartedListener(
			MediaDownloadManager.OnServiceStartedListener mOnServiceStartedListener) {
		MediaDownloadService.mOnServiceStartedListener = mOnServiceStartedListener;
	}

	public static ArrayList<MediaEpisode> getMtasks() {
		// Returns null until a service instance has been created.
		return mContext != null ? mContext.mTasks : null;
	}

	/**
	 * Progress and data-set updates are suppressed while the list changes. The finally block turns
	 * them back on even when removal throws. Locking on mRemoveLock keeps two removals from running at
	 * once.
	 */
	public void removeAllCacheVideos(final boolean mRemoveAll) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mRemoveLock) {
					try {
						// Turned off before any episode is cancelled, so the cancel callbacks
						// don't push progress for entries about to be removed.
						mUpdateEnable=false;
						if (mContext != null) {
							excuteRemoveActions(mRemoveAll);
							mUpdateEnable=true;
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// Posted after the removals that excuteRemoveActions posted,
									// so the size and data-set change reflect the shortened list.
									MediaDownloadManager.caculateDeviceSpaces(mHandler,MediaDownloadService.this,mTasks.size(), null);
									notifyUiVideoDataChangeSet(MediaDownloadManager.OnUiVideoDownloadListener.ACTION_REMOVE_TASK);
								}
							});
						}
					} finally{
						mUpdateEnable=true;
					}
				}
			}
		}).start();
	}

	private void excuteRemoveActions(boolean mRemoveAll) {
		QQLiveLog.e(TAG, "entity: start remove tasks!" + mTasks.size());
		// This runs on its own thread, so it walks a copy of mTasks and posts its changes to mTasks
		// to the handler's thread, where the list is changed everywhere else.
		Iterator<MediaEpisode> it = new ArrayList<MediaEpisode>(mTasks).iterator();
		while (it.hasNext()) {
			final MediaEpisode entity = it.next();
			if (!mRemoveAll) {
				// Only selected entries are removed. The database row goes first, and the file is
				// deleted and the episode cancelled only if that succeeded; otherwise the entry
				// stays and the failed callback is posted.
				if (entity.isSelected()) {
					boolean rs = mMediaDownloadDBAccess.removeMediaEpisodeEntity(entity);
					if (rs) {
						new File(entity.getActureFilePath()).delete();
						// An episode that is requesting or caching is cancelled with true as the
						// first argument, others with false.
						if (entity.onCachingStatus() || entity.onRequestStatus()) {
							entity.cancelDownload(true, STATUS_OF_CANCEL, true);
						} else {
							entity.cancelDownload(false, STATUS_OF_CANCEL,
									true);
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mTasks.remove(entity);
							}
						});
						if (mOnVideoRemoveListener != null) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									mOnVideoRemoveListener
											.onVideoRemoveSuccess(entity);
								}
							});
						}
					} else {
						if (mOnVideoRemoveListener != null) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									mOnVideoRemoveListener
											.onVideoRemoveFailed(entity);
								}
							});
						}
					}
				}
			} else {
				// Remove-all cancels every entry here, then removes every row in one database call
				// below.
				entity.cancelDownload(false, STATUS_OF_CANCEL, true);
			}
		}
		if (mRemoveAll) {
			boolean rs = mMediaDownloadDBAccess.removeAllMediaEpisode();
			if (rs) {
				if (mOnVideoRemoveListener != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mOnVideoRemoveListener.onVideoAllRemovedSuccess();
						}
					});
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The list is emptied only when the database removal succeeded.
						mTasks.clear();
					}
				});
			} else {
				if (mOnVideoRemoveListener != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mOnVideoRemoveListener.onVideoAllRemovedFailed();
						}
					});

				}
			}
			// Files are removed whatever the database result was.
			DownloadUtils.removeAllFiles();
		}
	}

	@Override
	public void onCacheSpaceReachLimited(final MediaEpisode entity) {
		// Without a UI listener nothing happens, not even the cancel; the listener is called
		// directly, not through the handler.
		if (mOnUiVideoDownloadListener != null && entity != null) {
			// Cancelled with space-not-enough, which onVideoDownloadStoped checks so that no next
			// task is started.
			entity.cancelDownload(false, STATUS_OF_SPACE_NOT_ENGOUGH);
			mOnUiVideoDownloadListener.onVideoUpdatePrgress(entity);
			mOnUiVideoDownloadListener.onCacheSpaceReachLimited(entity);
		}
	}

	@Override
	public void onCaculateCachedSpace(String avaliableSize, String cachedSize,
			int taskSize) {
		if (mOnUiVideoDownloadListener != null) {
			mOnUiVideoDownloadListener.onCaculateCachedSpace(avaliableSize,
					cachedSize, taskSize);
		}
	}

	@Override
	public void onSdcardDeviceUnmount() {
		if (mOnUiVideoDownloadListener != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mOnUiVideoDownloadListener.onSdcardDeviceUnmount();
				}
			});
		}
	}

	public void setOnVideoRemoveListener(
			MediaDownloadManager.OnVideoRemoveListener mOnVideoRemoveListener) {
		this.mOnVideoRemoveListener = mOnVideoRemoveListener;
	}

	/**
	 * 注册网络监听
	 */
	private void registerNetworkListener() {
		mNetworkListener = new NetWorkListener();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkListener, filter);
	}

	/**
	 * 注销网络监听
	 */
	private void unregisterNetworkListener() {
		// Guards against a teardown before the receiver was ever registered.
		if (mNetworkListener != null) {
			unregisterReceiver(mNetworkListener);
		}
	}

	private class NetWorkListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			boolean wifiNetwork = DownloadUtils
					.isWifiNetwork(getApplication());
			boolean networkAvalib = DownloadUtils
					.isNetworkAvailable(getApplication());
			QQLiveLog.e(TAG, "Network status changed!" + "->wifiNetwork:"
					+ wifiNetwork + ";networkAvalib->" + networkAvalib);
			// 正常下载继续
			if (networkAvalib) {
				// 如果当前为wifi恢复下载
				if (wifiNetwork) {
					resumeDownloadOnService();
				} else {
					stopDownloadOnService(STATUS_OF_NOT_WIFI_CONDITION);
				}
				// 下载停止
			} else {
				stopDownloadOnService(STATUS_OF_NO_NETWORK);
			}
		}
	}

	/**
	 * Reused by notifyUiUpdatePrgress; setEntity overwrites the episode, so only the last one set
	 * before the delayed run is reported.
	 */
	private class UpdatedCallBack implements Runnable {

		private MediaEpisode entity;

		@Override
		public void run() {
			if (mOnUiVideoDownloadListener != null) {
				mOnUiVideoDownloadListener.onVideoUpdatePrgress(entity);
			}
		}

		public void setEntity(MediaEpisode entity) {
			this.entity = entity;
		}
	}

}
