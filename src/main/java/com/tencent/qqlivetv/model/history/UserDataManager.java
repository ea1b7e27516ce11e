/*
 * Acts as one shared entry point for the history screens. It hands out new fragments for the
 * history, follow, settings and cache tabs, and empties the play-history and follow tables.
 * Clearing deletes every row through a writable SQLite handle on the calling thread, then notifies
 * the matching content URI so observers re-query. Trimming reads counts and ids from the history
 * managers and sends an "_id in (...)" delete through AsyncProvider for the rows past a cap. A
 * styled toast helper uses the same application context that is captured when the singleton is
 * first built.
 */
package com.tencent.qqlivetv.model.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.model.persistence.AsyncProvider;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.model.persistence.QQLiveDatabaseHelper;
import com.tencent.qqlivetv.model.persistence.WatchHistoryManager;

import java.util.ArrayList;

public class UserDataManager {
	/**
	 * Created lazily in getInstance, and held for the life of the process once created.
	 */
	private static UserDataManager instance = null;
	
	
	/**
	 * Read once at construction, and used by every database, content-resolver and toast call
	 * below.
	 */
	private Context context = QQLiveApplication.getAppContext();
	
	private UserDataManager() {}
	
	/**
	 * The method is synchronized, so two threads calling it at once still end up with a single
	 * instance.
	 */
	public static synchronized UserDataManager getInstance() {
		if (instance == null) {
			instance = new UserDataManager();
		}
		return instance;
	}
	/**
	 * 创建历史记录界面
	 */
	public Fragment createHistoryFragment() {	
		// Each call builds a new fragment, so callers must keep their own reference if they want
		// to reuse one.
		return new WatchHistoryFragment();
	}


	/**
	 * 清楚播放历史记录
	 */
	public void clearPlayHistory() {
		QQLiveDatabaseHelper db = QQLiveDatabaseHelper.getInstance(context);
		 SQLiteDatabase sqlitedb = db.getWritableDatabase();
		 
		 // A null where clause removes every row in the table.
		 sqlitedb.delete("play_history_info", null, null);
		 
		// 删除的数据已经实际删除，这里可以通知任何有效的缓存各自刷新
		  context.getContentResolver().notifyChange(HistoryContract.PLAY_HISTORY_URI, null);
	}
	/**
	 * 创建我的追剧界面
	 */
	public Fragment createFollowFragment() {	
		return new WatchFollowFragment();
	}
		
	/**
	 * 清空我的追剧
	 */
	public void clearWatchFollow() {
		QQLiveDatabaseHelper db = QQLiveDatabaseHelper.getInstance(context);
		 SQLiteDatabase sqlitedb = db.getWritableDatabase();
		 // As with play history, the null where clause wipes the whole table before the change
		 // notification.
		 sqlitedb.delete("watch_follow_info", null, null);
		 
		// 删除的数据已经实际删除，这里可以通知任何有效的缓存各自刷新
		  context.getContentResolver().notifyChange(HistoryContract.WATCH_FOLLOW_URI, null);	 
	}
	/**
	 * 创建设置界面
	 */
	public Fragment createSettingsFragment() {	
		return new UserInfoFragment();
	}
	/**
	 * 修剪播放历史，总数大于400条
	 */
	public void trimPlayHistory() {
		// Keeps the first 400 ids in the order queryIds returns them and deletes the rest.
		// Example: with a count of 403, the ids at indexes 400, 401 and 402 become "_id in
		// (a,b,c)". Only ids the list actually holds are used.
		int playHistoryCount = PlayHistoryManager.getInstance().queryCount();
		// The count is checked first so the id list is only fetched when there is something to
		// trim.
		if (playHistoryCount > 400) {
			StringBuilder selection = new StringBuilder("_id in (");
			ArrayList<Integer> playHistoryIds = PlayHistoryManager.getInstance().queryIds();
			// The list size is checked again because the rows can change between the count query
			// and the id query.
			if(playHistoryIds!=null && playHistoryIds.size() > 400){
			int i = 400;
			// A do-while is fine here because the size > 400 guard ensures at least one id is
			// appended. That also means the setLength below always strips a real trailing comma.
			do {
				selection.append(playHistoryIds.get(i));
				selection.append(",");
			} while (++i < playHistoryIds.size());
			// Removes the final comma, so ids 400 and 401 give "_id in (400-th,401-th)" rather
			// than ending in ",)".
			selection.setLength(selection.length() - 1);
			selection.append(")");
			
			AsyncProvider.getInstance().delete2(HistoryContract.PLAY_HISTORY_URI, selection.toString(), null, null);
			}
		}
	}

	/**
	 * 是否有播放历史
	 */
	public boolean hasPlayHistory() {
		
		// True for any positive count; zero rows gives false.
		return PlayHistoryManager.getInstance().queryCount() > 0 ? true : false;
	}
	
	/**
	 * 修剪我的追剧，总数大于200条
	 */
	public void trimWatchFollow() {
		// Works the same way as trimPlayHistory, but with a cap of 200: a count of 203 deletes the
		// ids at indexes 200 to 202.
		int count = WatchHistoryManager.getInstance().queryCount();
		if (count > 200) {
			StringBuilder selection = new StringBuilder("_id in (");
			ArrayList<Integer> ids = WatchHistoryManager.getInstance().queryIds();
			if(ids!=null && ids.size() > 200){
			int i = 200;
			do {
				selection.append(ids.get(i));
				selection.append(",");
			} while (++i < ids.size());
			// Removes the trailing comma that the loop leaves after the last id.
			selection.setLength(selection.length() - 1);
			selection.append(")");
			AsyncProvider.getInstance().delete2(HistoryContract.WATCH_FOLLOW_URI, selection.toString(), null, null);
			}
		}
	}

	/**
	 * 提示
	 */
	public void showToast(String title) {
		// A null or empty title shows nothing.
		if (!TextUtils.isEmpty(title)) {
			Context ctx = this.context;
			// The toast text and layout are replaced below by a custom view, so only the
			// LENGTH_LONG duration from this call is kept.
			Toast toast = Toast.makeText(ctx.getApplicationContext(), title,
					Toast.LENGTH_LONG);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Both sizes are read as pixel values, which is why the text size is applied with
			// COMPLEX_UNIT_PX.
			int margin = ctx.getResources().getDimensionPixelSize(
					R.dimen.video_title_toast_margin);
			int textSize = ctx.getResources().getDimensionPixelSize(
					R.dimen.video_title_toast_textsize);
			TextView text = new TextView(ctx.getApplicationContext());
			text.setBackgroundColor(ctx.getResources().getColor(
					android.R.color.black));
			text.setPadding(margin, margin, margin, margin);
			text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
			text.setTextColor(ctx.getResources().getColor(
					android.R.color.white));
			text.setLayoutParams(layoutParams);
			text.setText(title);

			toast.setView(text);
			// Pins the toast to the top centre of the screen, 150 pixels down.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
			toast.show();
		}
	}
	/**
	 * 创建缓存界面
	 */
	public Fragment createCacheFragment() {
		
		// Returns an AboutFragment, with a new instance on every call.
		return new AboutFragment();
	}
	
}
