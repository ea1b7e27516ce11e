/*
 * Adapter for search keyword suggestions that fetches matches for the typed key through a content
 * loader and displays them. request stores the key and submits the adapter itself as a loader
 * task. The loader then calls onSubmitLoaderTask, which asks the video manager for keywords
 * matching the stored key. Later, bindLoaderResult copies the returned list into the adapter and
 * refreshes it. Subclasses supply getView.
 */
package com.tencent.qqlivecore.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchAdapter extends BaseAdapterEx implements MySearchView.RequestDataListener,
		ContentLoader.ILoaderResultBinder {

	public static class ViewHolder {
		public TextView mTextView;
	}

	private Activity context;
	private List<String> list;
	private ContentLoader<ArrayList<String>> contentLoader;
	private String key;

	public SearchAdapter(Activity activity, List<String> list) {
		super(activity);
		this.context = activity;
		this.list = list;
		this.contentLoader = new ContentLoader<ArrayList<String>>(context, 1);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public void request(String key) {
		// The key is kept in a field because onSubmitLoaderTask reads it later. A second request
		// made before the load runs replaces the key.
		this.key = key;
		contentLoader.submitLoaderTask(this);
	}

	@Override
	public void cancelPreRequest() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object result) {
		if (result != null) {
			ArrayList<String> keywords = (ArrayList<String>) result;
			// A null list is replaced by the result list itself. Otherwise the existing list is
			// refilled in place, which changes a list passed in by the caller. A null result
			// leaves the items as they were.
			if (list == null) {
				list = keywords;
			} else {
				list.clear();
				list.addAll(keywords);
			}

			// Skips the refresh once the activity is finishing.
			if (context != null && !context.isFinishing()) {
				notifyDataSetChanged();
			}
		}
		return 0;
	}

	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager videoManager, ContentLoader<?> mContentLoader,
			DataResponse<?> response) {
		videoManager.getMatchedSearchKeyList((DataResponse) response, key, contentLoader);
	}

}
