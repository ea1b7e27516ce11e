/*
 * Gives one shared access point to watch history kept in a QQLiveDatabase. isHistoryFromDB starts
 * true and nothing in this class assigns it again, so each operation goes to the database. The
 * loader-binder and loader-listener methods have empty bodies.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.QQLiveDatabase;
import com.tencent.qqlivecore.utils.PublicUtils;

import java.util.Observable;

/*
 * 历史管理 
 * 1.Activity获取此类，打开断点观察模式后，历史改变时Activity会做相应改变
 * 2.创建一条历史 --》 调用createHistory
 * 3.删除一条历史 --》 调用deleteHistory
 * 4.也可以通过getHistoryRecordById获取某一条历史
 * */
public class HistoryManager extends Observable implements
		ContentLoader.ILoaderResultBinder, ILoaderListner {
	private boolean isHistoryFromDB = true; // 存储方式，选择从DB中获取
	private QQLiveDatabase mDbHelper;

	/**
	 * getHistory calls operateSuccess synchronously. Nothing in this class calls operateFailed.
	 */
	public static interface HistoryRecordOperateListener {
		public static final int ERROR_NETWORK_EXCEPTION = 0;

		public void operateSuccess(Object response);

		public void operateFailed(int errorCode);
	}

	private HistoryManager(Context context) {

		if (isHistoryFromDB) {
			mDbHelper = new QQLiveDatabase(context);
		}
	}

	private static HistoryManager manager;

	/**
	 * The instance is built once from the application context of the first caller. Later contexts
	 * are ignored.
	 */
	public static HistoryManager getInstantce(Context context) {
		if (manager == null) {
			manager = new HistoryManager(context.getApplicationContext());
		}
		return manager;
	}

	/**
	 * Each record is stored with the current date-time. setChanged must come before
	 * notifyObservers, or Observable sends nothing. Only this method notifies observers; deletions
	 * do not.
	 */
	public boolean createHistory(HistoryRecord historyRecord) {
		if (isHistoryFromDB) {
			mDbHelper.addHistory(historyRecord, PublicUtils.getCurrentDateTime());
			setChanged();
			notifyObservers();
		}
		return true;
	}

	public boolean deleteHistory(String historyId) {
		if (isHistoryFromDB) {
			mDbHelper.deleteVideo(historyId);
		}
		return true;
	}

	public boolean deleteAllHistory() {
		if (isHistoryFromDB) {
			mDbHelper.deleteAllItems();
		}
		return true;
	}

	/**
	 * The listener argument is not used in these lookups. The result is whatever the database
	 * returns for the id and flag.
	 */
	public HistoryRecord getHistoryRecordById(
			HistoryRecordOperateListener listener, String id, int flag) {
		HistoryRecord hsRecord = null;
		if (isHistoryFromDB) {
			hsRecord = mDbHelper.getHistoryRecord(id, flag);
		}
		return hsRecord;
	}
	public HistoryRecord getHistoryRecordById(
			HistoryRecordOperateListener listener, String id, String editId) {
		HistoryRecord hsRecord = null;
		if (isHistoryFromDB) {
			hsRecord = mDbHelper.getHistoryRecord(id, editId);
		}
		return hsRecord;
	}

	/**
	 * The whole watched list is passed to operateSuccess before this method returns.
	 */
	public void getHistory(HistoryRecordOperateListener listener) {
		if (isHistoryFromDB) {
			listener.operateSuccess(mDbHelper.fetchAllWatchedVideo());
		}
	}

	public HistoryRecord getHistoryRecordById(String historyId) {
		HistoryRecord hsRecord = null;
		if (isHistoryFromDB) {
			hsRecord = mDbHelper.getHistoryRecord(historyId);
		}
		return hsRecord;
	}

	/**
	 * Returns 0 without binding anything.
	 */
	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object response) {
		return 0;
	}

	// notified when submit tasks;
	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager mRealModel,
			ContentLoader<?> loader, DataResponse<?> response) {
	}

	@Override
	public void loadProcessStart(int triggerId) {
	}

	@Override
	public void notifyLoadingProgress(int triggerId, int percent) {
	}

	@Override
	public void loadProcessDone(int triggerId) {
	}

	// if loading failed, errorCode & error Description will be provided;
	@Override
	public void loadProcessError(int triggerId, int errorCode,
			String errorDescription) {
	}

}
