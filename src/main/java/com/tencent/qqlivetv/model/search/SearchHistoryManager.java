/*
 * Front end for search history in the search package. Adding, counting, lookup by name and
 * trimming go through the persistence package's SearchHistoryManager singleton, while clearing
 * deletes the table directly and then notifies the history URI. Adding a name that already exists
 * first deletes the old row, so a repeated search becomes a fresh row with the current time
 * instead of a duplicate. The lazy singleton is bound to the application context and also owns one
 * toast for short centered messages.
 */
package com.tencent.qqlivetv.model.search;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.qqlive.core.model.SearchFilter;
import com.tencent.qqlivetv.QQLiveApplication;
import com.tencent.qqlivetv.model.persistence.AsyncProvider;
import com.tencent.qqlivetv.model.persistence.QQLiveDatabaseHelper;
import com.tencent.qqlivetv.model.persistence.HistoryContract;

import java.util.ArrayList;

public class SearchHistoryManager {
	
	private static SearchHistoryManager instance = null;
	private Context context = QQLiveApplication.getAppContext();

	private SearchHistoryManager(){
	}
	
	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SearchHistoryManager getInstance() {
		if (instance == null){
			instance = new SearchHistoryManager();
		}
		return instance;
	}
	
	/**
	 * Deletes every row of search_history_info, since the where clause is null. The notifyChange
	 * lets observers of SEARCH_HISTORY_URI reload after this direct database delete.
	 */
	public void clearHistory(){
		QQLiveDatabaseHelper helper = QQLiveDatabaseHelper.getInstance(context);
		helper.getWritableDatabase().delete("search_history_info", null, null);
		context.getContentResolver().notifyChange(HistoryContract.SEARCH_HISTORY_URI, null);
	}
	
	public void addHistory(SearchFilter.ItemToken token){
		// Lookup is by keyword only, so a token with the same name but different other fields
		// replaces the old row.
		if (hasHistoryItem(token.keyword)){
			com.tencent.qqlivetv.model.persistence.SearchHistoryManager.getInstance().deleteHistory(token.keyword);
		}
		
		ContentValues values = new ContentValues();
		// The token's fields as SearchFilterRequest fills them and SearchActivity reads the row
		// back: keyword is the name, area the video id, subtitle the class, category the ib.
		values.put("_search_history_name", token.keyword);
		values.put("_search_history_type", token.typeCode);
		// Insert time in milliseconds is recorded on each add.
		values.put("_search_history_time", System.currentTimeMillis());
		values.put("_search_history_area", token.title);
		values.put("_search_history_class", token.subtitle);
		values.put("_search_history_lang", token.yearLang);
		values.put("_search_history_video_ID", token.area);
		values.put("_search_history_year", token.year); 
		values.put("_search_history_edit", token.edition); 
		values.put("_search_history_ib", token.category);
		com.tencent.qqlivetv.model.persistence.SearchHistoryManager.getInstance().insertHistory(values, null);
	}
	
	/**
	 * Kept so the next showToast can cancel a message that is still visible; at most one of these
	 * toasts shows at a time.
	 */
	private Toast toast;
	public void showToast(String info) {
		// Null or empty text shows nothing and leaves any current toast up.
		if (!TextUtils.isEmpty(info)) {
			if(toast!=null){
				toast.cancel();
			}
			toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText(info);
			toast.show();
		}
	}
	
	public boolean hasHistory(){
		return com.tencent.qqlivetv.model.persistence.SearchHistoryManager.getInstance().getHistoryCount() > 0 ? true: false;
	}
	
	public boolean hasHistoryItem(String name){
		// Any id above 0 counts as a match; 0 or a negative id means absent.
		return (com.tencent.qqlivetv.model.persistence.SearchHistoryManager.getInstance().getIdByName(name)) > 0? true: false;
	}
	
	// Keeps only the first 10 entries and deletes the rest.
	public void trimHistory(){
		int count = com.tencent.qqlivetv.model.persistence.SearchHistoryManager.getInstance().getHistoryCount();
		int keepCount = 10;
		if (count > keepCount){
			// Builds a clause such as "_id in (41,42,". The loop runs at least once because count
			// > 10, so setLength always has a trailing comma to cut. Example: count 12 appends the
			// ids at positions 10 and 11.
			StringBuilder whereClause = new StringBuilder(BaseColumns._ID).append(" in (");
			ArrayList idList = com.tencent.qqlivetv.model.persistence.SearchHistoryManager.getInstance().getHistoryList();
			for(int i = keepCount; i < count; i++){
				whereClause.append(idList.get(i)).append(",");
			}
			whereClause.setLength(whereClause.length() - 1);
			whereClause.append(")");
			// The delete goes through AsyncProvider on the same URI that clearHistory notifies.
			AsyncProvider.getInstance().delete2(HistoryContract.SEARCH_HISTORY_URI, whereClause.toString(), null, null);
		}
	}

}
