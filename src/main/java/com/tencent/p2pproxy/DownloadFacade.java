/*
 * Java side of a native download and playback proxy: one lazily created instance forwards most
 * work to native methods and turns native callbacks into listener calls. Native events reach
 * pushMessage, which posts them to the Handler made in init, so dispatchCallerMessage and every
 * listener it calls run on the thread that called init. The listener fields are the state shared
 * between the synchronized setters and that handler thread. init must run before any message is
 * pushed, because pushMessage needs mMsgHandler. Several public methods turn pi IArray and ITable
 * arguments into the arrays and helper objects that the native overloads take.
 */
package com.tencent.p2pproxy;

import android.content.Context;
import android.os.Handler;

import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.IDownloadListener;
import com.tencent.httpproxy.IDownloadRecord;
import com.tencent.httpproxy.IGetvinfoResult;
import com.tencent.httpproxy.ILoadRecordsListener;
import com.tencent.httpproxy.IPlayListener;
import com.tencent.httpproxy.IPrepareListener;
import com.tencent.httpproxy.IQualityReport;
import com.tencent.httpproxy.ISwitchRecordDirectoryListener;
import com.tencent.httpproxy.ISwitchVideoDirectoryListener;
import com.tencent.httpproxy.ITimecostReport;

import pi.IArray;
import pi.ITable;
import pi.ITableIterator;
import pi.Log;

public class DownloadFacade implements IDownloadFacade
{

	/**
	 * The one shared instance, created on the first call to instance(). The static bridge methods
	 * below also reach it through instance().
	 */
	private static DownloadFacade mInstance = null;
	/**
	 * Created in init on the calling thread's Looper and null until then, so pushing a message
	 * before init ends in a NullPointerException.
	 */
	private Handler mMsgHandler;
	

	/**
	 * Set through the synchronized setters and read by dispatchCallerMessage; while a listener is
	 * null, its messages are logged and then dropped.
	 */
	private IPlayListener mPlayListener;
	private IPrepareListener mPrepareListener;
	private IDownloadListener mDownloadListener;
	private ISwitchVideoDirectoryListener mSwitchDirListener;
	private ISwitchRecordDirectoryListener mSwitchRecListener;
	private ILoadRecordsListener mLoadRecordsListener;

	// 回调消息应该跟native保持一致

	private static final int MSG_PLAY_ERROR = 200;
	private static final int MSG_PLAY_INFO_ERROR = 203;
	private static final int MSG_PLAY_INFO_DATA = 204;


	private static final int MSG_OFFLINE_ADDED = 300; // 增加下载
	private static final int MSG_OFFLINE_ERROR = 301; // 下载出错误
	private static final int MSG_OFFLINE_FINISH = 302; // 下载完成
	private static final int MSG_OFFLINE_PROGRESS = 303; // 下载进度
	private static final int MSG_OFFLINE_FAILEDTOADD = 304; // 增加下载失败
	private static final int MSG_OFFLINE_REMOVED = 305; //移除下载
	private static final int MSG_OFFLINE_FAILED_TO_REMOVE = 306; // 移除下载失败
	private static final int MSG_OFFLINE_STOPED = 307; //	暂停下载
	private static final int MSG_OFFLINE_FAILED_TO_STOP = 308; // 暂停下载失败
	private static final int MSG_OFFLINE_STARTED = 309; //	开始下载
	private static final int MSG_OFFLINE_FAILED_TO_START = 310; // 开始下载失败
	private static final int MSG_OFFLINE_BATCHED_REMOVE = 311; // 移除批量下载任务
	private static final int MSG_OFFLINE_BATCHED_START = 312; // 开始批量下载任务
	private static final int MSG_OFFLINE_BATCHED_STOP = 313; // 停止批量下载任务
	private static final int MSG_OFFLINE_STATE_CHANGED = 399; // 下载状态改变

	private static final int MSG_PREPARE_OK = 400;
	private static final int MSG_PREPARE_ERROR = 401;

	
	private static final int MSG_SWITCH_VIDEO_DIRECTORY_FAILED = 3;
	private static final int MSG_SWITCH_VIDEO_DIRECTORY_SUCC = 4;
	private static final int MSG_RECORD_DIRECTORY_SWITCHED = 314;
	private static final int MSG_LOAD_RECORDS = 5;

	private DownloadFacade()
	{	
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the constructor is
	 * private, so this is the only way to get one.
	 */
	public static synchronized DownloadFacade instance()
	{
		if (mInstance == null)
		{
			mInstance = new DownloadFacade();
		}
		return mInstance;
	}
	
	public void setContext(Context context)
	{
	}
	
	/**
	 * Must be called on a thread that has a Looper, because new Handler() binds to that thread.
	 * The Handler exists before initNative runs, so any callback native code pushes from then on
	 * has somewhere to post. Events 2 and 4 are pushed whatever initNative returns, and its result
	 * is passed back unchanged.
	 */
	public int init(String cacheDir, String dataDir, String serverConfig)
	{
		mMsgHandler = new Handler();
		int ret = initNative(cacheDir, dataDir, serverConfig);
		pushEvent(2);
		pushEvent(4);
		return ret;
	}
 
	/**
	 * Both versioned entry points ignore isCache, and V4 also ignores cid; type, vid, format and
	 * isDRM go to startPlayEx as its four arguments, in that order.
	 */
	public int startPlayEx_V3(int type, String vid, String format, boolean isDRM, boolean isCache) {
		return startPlayEx(type, vid, format, isDRM);
	}
	
	public int startPlayEx_V4(int type, String cid, String vid, String format, boolean isDRM, boolean isCache) {
		return startPlayEx(type, vid, format, isDRM);
	}

	/**
	 * True when the native lookup returns a record for this id; an unknown id gives false.
	 */
	public boolean hasDownloadRecord(String videoId)
	{
		return getDownloadRecord(videoId) != null;
	}

	/**
	 * The setters lock the instance, the same lock pushMessage holds. Passing null switches off
	 * that group of callbacks.
	 */
	public synchronized void setPlayListener(IPlayListener listener)
	{
		mPlayListener = listener;
	}

	public synchronized void setPrepareListener(IPrepareListener listener)
	{
		mPrepareListener = listener;
	}

	public synchronized void setDownloadListener(IDownloadListener listener)
	{
		mDownloadListener = listener;
	}

	public synchronized void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener)
	{
		mSwitchDirListener = listener;
	}

	public synchronized void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener)
	{
		mSwitchRecListener = listener;
	}

	public synchronized void setLoadRecordsListener(ILoadRecordsListener listener)
	{
		mLoadRecordsListener = listener;
	}

	/**
	 * Posts instead of calling, so the native caller returns at once and the listener runs later
	 * on the handler's thread, in the order messages were posted. The arguments are final so the
	 * Runnable can capture them.
	 */
	private synchronized void pushMessage(final int message, final Object arg1, final Object arg2)
	{
		mMsgHandler.post(new Runnable() {
			public void run()
			{
				dispatchCallerMessage(message, arg1, arg2);
			}
		});
	}

	/**
	 * Maps each code to one listener call. arg1 is cast to Integer for play codes, to a String id
	 * for single offline codes, and to Object[] of String ids (or null) for batched and
	 * record-switch codes; a value of any other type throws ClassCastException on the handler
	 * thread. Codes with no case fall to default and are ignored.
	 */
	private void dispatchCallerMessage(int message, Object arg1, Object arg2)
	{
		switch (message)
		{

		case MSG_SWITCH_VIDEO_DIRECTORY_FAILED:
		{
			Log.print("DownloadFacade.java", 708, 30, "Dispatch callback: failed to switch video directory");
			if (mSwitchDirListener != null)
			{
				mSwitchDirListener.onSwitchVideoDirectoryFailed((String)arg1);
			}
		}
			break;
		
		case MSG_SWITCH_VIDEO_DIRECTORY_SUCC:
		{
			Log.print("DownloadFacade.java", 716, 30, "Dispatch callback: successs to switch video directory");
			if (mSwitchDirListener != null)
			{
				mSwitchDirListener.onSwitchVideoDirectorySuccessed((String)arg1);
			}
		}
			break;
			
		case MSG_PLAY_ERROR:
		{
			Log.print("DownloadFacade.java", 572, 30, "Dispatch callback: play error, vid:%d.", (Integer) arg1);
			if (mPlayListener != null)
			{
				mPlayListener.onPlayError((Integer)arg1);
			}
		}
			break;
			
		case MSG_PLAY_INFO_ERROR:
		{
			Log.print("DownloadFacade.java", 580, 30, "Dispatch callback: play info error, id:%d", (Integer) arg1);
			if (mPlayListener != null)
			{
				// arg1 and arg2 are both cast to Integer and passed in that order.
				mPlayListener.onPlayInfoError((Integer)arg1, (Integer)arg2);				
			}
		}
			break;
			
		case MSG_PLAY_INFO_DATA:
		{
			Log.print("DownloadFacade.java", 563, 30, "Dispatch callback: "
					+ "play info data, id:%d.", (Integer) arg1);
			if (mPlayListener != null)
			{	
				// arg2 is converted by the native fromRefObject; the conversion is skipped when no
				// play listener is set.
				GetvinfoResult result = GetvinfoResult.fromRefObject(arg2);
				mPlayListener.onPlayInfoData((Integer)arg1, result);
			}
		}
			break;

		case MSG_OFFLINE_ADDED:
		{
			Log.print("DownloadFacade.java", 611, 30, "Dispatch callback: "
					+ "offline added, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadAdded((String) arg1);
			}
		}
			break;

		case MSG_OFFLINE_FINISH:
		{
			Log.print("DownloadFacade.java", 597, 30, "Dispatch callback: "
					+ "offline finish, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadFinish((String) arg1);
			}
		}
			break;

		case MSG_OFFLINE_ERROR:
		{
			Log.print("DownloadFacade.java", 588, 30, "Dispatch callback: "
					+ "offline error, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadError((String) arg1);
			}
		}
			break;
			
		case MSG_OFFLINE_STATE_CHANGED:
		{
			Log.print("DownloadFacade.java", 700, 30, "Dispatch callback: "
					+ "offline state change, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadStateChanged((String)arg1);
			}
		}
			break;
					
		case MSG_OFFLINE_PROGRESS:
		{
			// Progress is the only code dispatched without a log line.
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadProgress((String) arg1);
			}
			break;
		}
		
		case MSG_OFFLINE_FAILEDTOADD:
		{
			Log.print("DownloadFacade.java", 619, 30, "Dispatch callback: "
					+ "offline failed to add, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadFailedToAdd((String) arg1);
			}
			break;
		}
		
		case MSG_OFFLINE_REMOVED:
		{
			Log.print("DownloadFacade.java", 627, 30, "Dispatch callback: "
					+ "offline removed, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadRemoved((String) arg1);
			}
			break;
		}
		
		case MSG_OFFLINE_FAILED_TO_REMOVE:
		{
			Log.print("DownloadFacade.java", 660, 30, "Dispatch callback: "
					+ "offline failed to remove, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadFailedToRemove((String) arg1);
			}
			break;
		}
		
		case MSG_OFFLINE_STOPED:
		{
			Log.print("DownloadFacade.java", 668, 30, "Dispatch callback: "
					+ "offline stoped, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadStoped((String) arg1);
			}
			break;
		}
		
		case MSG_OFFLINE_FAILED_TO_STOP:
		{
			Log.print("DownloadFacade.java", 676, 30, "Dispatch callback: "
					+ "offline failed to stop, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadFailedToStop((String) arg1);
			}
			break;
		}
		
		case MSG_OFFLINE_STARTED:
		{
			Log.print("DownloadFacade.java", 684, 30, "Dispatch callback: "
					+ "offline started, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadStarted((String) arg1);
			}
			break;
		}
		
		case MSG_OFFLINE_FAILED_TO_START:
		{
			Log.print("DownloadFacade.java", 692, 30, "Dispatch callback: "
					+ "offline failed to start, id:%s", (String) arg1);
			if (mDownloadListener != null)
			{
				mDownloadListener.onDownloadFailedToStart((String) arg1);
			}
			break;
		}
		
		case MSG_OFFLINE_BATCHED_REMOVE:
		{
			Log.print("DownloadFacade.java", 523, 30, "Dispatch callback: "
					+ "offline batched remove");
			if (mDownloadListener != null)
			{
				// A null side becomes an empty IArray, so the listener always gets two arrays.
				// Example: arg1 {"a","b"} and arg2 null give okids ["a","b"] and failedids [].
				IArray okids = IArray.create();
				if (arg1 != null)
				{
					for (Object okid : (Object[])arg1)
					{
						okids.pushString((String)okid);
					}
				}
				
				IArray failedids = IArray.create();
				if (arg2 != null)
				{
					for (Object failedid : (Object[])arg2)
					{
						failedids.pushString((String)failedid);
					}
				}
				
				mDownloadListener.onDownloadBatchedRemoved(okids, failedids);
			}
			break;
		}
		
		case MSG_OFFLINE_BATCHED_START:
		{
			Log.print("DownloadFacade.java", 644, 30, "Dispatch callback: "
					+ "offline batched start.");
			if (mDownloadListener != null)
			{
				// Same conversion as batched remove: a null side becomes an empty array.
				IArray okids = IArray.create();
				if (arg1 != null)
				{
					for (Object okid : (Object[])arg1)
					{
						okids.pushString((String)okid);
					}
				}
				
				IArray failedids = IArray.create();
				if (arg2 != null)
				{
					for (Object failedid : (Object[])arg2)
					{
						failedids.pushString((String)failedid);
					}
				}
			
				
					
				mDownloadListener.onDownloadBatchedStarted(okids, failedids);
			}
			break;
		}
		
		case MSG_OFFLINE_BATCHED_STOP:
		{
			Log.print("DownloadFacade.java", 652, 30, "Dispatch callback: "
					+ "offline batched stop.");
			if (mDownloadListener != null)
			{
				// Same null-to-empty conversion as the other batched codes.
				IArray okids = IArray.create();
				if (arg1 != null)
				{
					for (Object okid : (Object[])arg1)
					{
						okids.pushString((String)okid);
					}
				}
				
				IArray failedids = IArray.create();
				if (arg2 != null)
				{
					for (Object failedid : (Object[])arg2)
					{
						failedids.pushString((String)failedid);
					}
				}
				mDownloadListener.onDownloadBatchedStopped(okids, failedids);
			}
			break;
		}
		
		case MSG_LOAD_RECORDS:
		{
			Log.print("DownloadFacade.java", 808, 30, "Dispatch callback: load records.");
			if (mLoadRecordsListener != null)
			{
				// arg1 and arg2 are ignored for this code.
				mLoadRecordsListener.onRecordsLoaded();
			}
			break;
		}
		
		case MSG_RECORD_DIRECTORY_SWITCHED:
		{
			Log.print("DownloadFacade.java", 801, 30, "Dispatch callback: record directory switched.");
			if (mSwitchRecListener != null)
			{
				// Same null-to-empty conversion as the batched codes, but the result goes to the
				// record-directory listener, not the download listener.
				IArray suc_ids = IArray.create();
				if (arg1 != null)
				{
					for (Object sucid : (Object[])arg1)
					{
						suc_ids.pushString((String)sucid);
					}
				}
				
				IArray failed_ids = IArray.create();
				if (arg2 != null)
				{
					for (Object failedid : (Object[])arg2)
					{
						failed_ids.pushString((String)failedid);
					}
				}
				mSwitchRecListener.onSwitchRecordDirectory(suc_ids, failed_ids);
			}		
			break;
		}
		
		// Any other code, including codes declared above that have no case, is ignored.
		default:
			break;
		}
	}
	
	/**
	 * Makes two native calls, first for the current storage id and then for that storage's
	 * directory, and returns the second result as it is.
	 */
	public String getVideoPath()
	{
		String storageID = getCurrentVideoStorage();
		return getVideoStorageDirectory(storageID);
	}
	
	
	/**
	 * Each row is an ITable in the layout that RecordSwitchHelperWrapper.add writes; a missing key
	 * gives a null id or moveData false. All rows go into one native helper, so native code gets
	 * the whole batch in a single switchRecordStorage call.
	 */
	public void switchRecordStorage(IArray switches) 
	{
		RecordSwitchHelper helper = RecordSwitchHelper.create();
		for (int i = 0; i < switches.size(); i++)
		{
			ITable row = switches.getTable(i, null);
			helper.add(row.getString(RecordSwitchHelperWrapper.RECORD_ID, null), 
					row.getString(RecordSwitchHelperWrapper.STORAGE_ID, null), 
					row.getBoolean(RecordSwitchHelperWrapper.MOVE_DATA, false));
		}
		switchRecordStorage(helper);
	}
	
	
	/**
	 * Walks every key once and writes int and string values into native user data. Keys of other
	 * types are skipped, and keys not present in data keep whatever value native code already
	 * holds.
	 */
	public void mergeUserData(ITable data) 
	{
		ITableIterator iter = data.iterator();
		while (!iter.end()) 
		{
			String key = iter.key();
			// 2 and 3 are read as integers, 8 as a string
			switch (data.getType(key)) 
			{
			case 2:
			case 3:
				setUserDataInt(key, data.getI32(key, 0));
				break;
			case 8:
				setUserDataString(key, data.getString(key, null));
				break;
			default:
				break;
			}
			// moveNext runs for every key, skipped types included; without it the loop would never
			// end.
			iter.moveNext();
		}
	}
	
	
	/**
	 * Clears first, so afterwards native user data holds only the int and string entries of data.
	 */
	public void setUserData(ITable data) 
	{
		clearUserData();
		mergeUserData(data);
	}
	
	public void prepareClipMP4(int playId, int clipIndex) { 
	}	

	/**
	 * An empty array returns false without calling native code. Otherwise each element is read as
	 * a string, with null as the fallback, and the whole id array goes to the native batch call,
	 * whose result is returned.
	 */
	public boolean startDownloads(IArray records) {
		if (records.size() <= 0)
			return false;
		
		String[] ids = new String[records.size()];
		for (int i = 0; i < records.size(); i++) {
			ids[i] = records.getString(i, null);
		}
		return startDownloads(ids);	
	}
	
	/**
	 * Same conversion as startDownloads; userStopped is passed as the native isAbandon argument.
	 */
	public boolean stopDownloads(IArray records, boolean userStopped) {
		if (records.size() <= 0)
			return false;
		
		String[] ids = new String[records.size()];
		for (int i = 0; i < records.size(); i++) {
			ids[i] = records.getString(i, null);
		}
		return stopDownloads(ids, userStopped);	
	}
	
	/**
	 * Same conversion as startDownloads; empty input returns false.
	 */
	public boolean removeDownloadRecords(IArray records) {
		if (records.size() <= 0)
			return false;
		
		String[] ids = new String[records.size()];
		for (int i = 0; i < records.size(); i++) {
			ids[i] = records.getString(i, null);
		}
		return removeDownloadRecords(ids);		
	}
	
	// key => storage id, value => directory name
	public ITable getVideoStorages() {
		// A null name list gives an empty table; each name costs one native directory lookup.
		String[] names = getVideoStorageNames();
		ITable storages = ITable.create();
		if (names != null) {
			for (String name : names) {
				storages.setString(name, getVideoStorageDirectory(name));
			}
		}
		return storages;
	}
	
	
	/**
	 * 0 when no play listener is set.
	 */
	private long getBufferLength()
	{
		return mPlayListener != null ? mPlayListener.getPlayerBufferLength() : 0;
	}



	/**
	 * Static entry point that routes a message to the singleton's handler. instance() creates the
	 * singleton if needed, but posting still needs init to have run on it.
	 */
	private static void pushCallerMessage(int message, Object arg1, Object arg2)
	{
		instance().pushMessage(message, arg1, arg2);
	}

	/**
	 * Static bridge to the play listener's buffer length, 0 when no listener is set.
	 */
	private static long getPlayerBufferLength()
	{
		return instance().getBufferLength();
	}

	
	/**
	 * -1 means no play listener is set.
	 */
	private int getPlayClipNo()
	{
		return mPlayListener != null ? mPlayListener.getCurrentPlayClipNo(): -1;
	}
	
	/**
	 * Static bridge to getPlayClipNo on the singleton.
	 */
	private static int getCurrentPlayClipNo()
	{
		return instance().getPlayClipNo();
	}
	
	/**
	 * A null native result and an empty one both count as no records.
	 */
	public boolean hasDownloadRecords()
	{
		IDownloadRecord[] records = getDownloadRecords();
		return records != null && records.length > 0;
	}
	
	/**
	 * New records come from the native DownloadRecord.create, because that class's constructor is
	 * private.
	 */
	public IDownloadRecord createDownloadRecord() 
	{
		return DownloadRecord.create();
	}
	
	/* native function */
	public native void pushEvent(int event);
	/**
	 * Called by init after the Handler exists; init returns its result.
	 */
	private native int initNative(String cacheDir, String dataDir, String serverConfig);
	public native void deinit();
	public native void setCookie(String cookie);
	public native String getVersion();
	public native void clearCache();
	public native int setNextVid(int playid, int vidNo, String params, String paramenter2, boolean isCache);
	public native void setPlayCapacity(int max);
	public native int startPlay(int mode, String vid, String params);
	/**
	 * Shared target of startPlayEx_V3 and startPlayEx_V4.
	 */
	public native int startPlayEx(final int mode, final String vid, final String params, final boolean isCache);
	public native void stopPlay(int playIdentifier);
	public native void prepareMP4(int pid);
	public native void prepareHLS(int pid);
	public native boolean isLocalVideo(int pid);
	public native String buildPlayURLMP4(int pid, boolean isFirst);
	public native String buildPlayURLHLS(int pid);
	public native IGetvinfoResult getVideoInfo(int pid);
	public native IQualityReport getQualityReport(int pid);
	public native ITimecostReport getTimecostReport(int pid);
	public native int getErrorCode(int pid);
	public native long getCurrentOffset(int pid);
	public native long getTotalOffset(int pid);
	public native boolean hasPlayId(int pid);
	public native String getReportID(int pid);	
	public native boolean addFakeVideoInfo(String vid, String params,
											long filesize);
	
	public native boolean addDownloadRecord(IDownloadRecord record);
	
	public native int getVideoStorageState(String id);
	public native void loadOfflineDownloads(boolean forceReload);
	public native boolean startDownload(String id);
	public native boolean stopDownload(String id, boolean isAbandon);
	public native boolean removeDownloadRecord(String id);
	public native boolean updateDownloadRecord(IDownloadRecord record);
	public native boolean updateDownloadPosition(String id, int position);
	/**
	 * Array overloads used by the IArray wrappers above.
	 */
	public native boolean startDownloads(String[] ids);
	public native boolean stopDownloads(String[] ids, boolean isAbandon);
	public native boolean removeDownloadRecords(String[] ids);
	public native IDownloadRecord[] getDownloadRecords();
	public native IDownloadRecord getDownloadRecord(String id);
	public native void setVideoStorage(String name, String path);
	public native void setVideoStorageState(String name, int state);
	public native void removeVideoStorage(String name);
	/**
	 * Takes the helper built by switchRecordStorage(IArray).
	 */
	public native void switchRecordStorage(RecordSwitchHelper helper);
	public native void switchVideoStorage(String name);
	public native String[] getVideoStorageNames();
	/**
	 * Used by getVideoPath and getVideoStorages to turn a storage name into its directory.
	 */
	public native String getVideoStorageDirectory(String name);
	public native String getCurrentVideoStorage();
	public native boolean convertVideoCacheMP4v1(String oldDir, String newDir, String vid);
	
	/**
	 * Targets of mergeUserData and setUserData.
	 */
	public native void setUserDataString(String key, String value);
	public native void setUserDataInt(String key, int value);
	public native void clearUserData();
	
}
