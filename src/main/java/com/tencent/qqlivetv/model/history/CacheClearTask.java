/*
 * Clears the app's cache on a background thread. onPreExecute shows the in-progress text.
 * doInBackground deletes the directory of each AppFilePaths.defaultTypes entry through the
 * fragment and resets play history. It then posts a CacheClearFinishRunnable to the main looper,
 * because the finish text must be set on the UI thread.
 */
package com.tencent.qqlivetv.model.history;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;

//清理缓存Task
class CacheClearTask extends AsyncTask<Void, Void, Void> {
	final UserInfoFragment fragment;
	final Context context;
	CacheClearTask(UserInfoFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.clearCacheText.setText(R.string.userinfo_clear_cache_img);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		long start = System.currentTimeMillis();
		int count = AppFilePaths.defaultTypes.size();
		String dir;
		for (int i = 0; i < count; i ++) {
		dir = AppFilePaths.getDirByType(context, AppFilePaths.defaultTypes.get(i));
			fragment.deleteFilesIn(dir);
			if(fragment.getActivity() != null) {
				PlayHistoryManager.getInstance().reset();
			}
		}

		// A run under 1000 ms, e.g. 300 ms, delays the finish text by a full 1000 ms; a run of
		// 1000 ms or more posts it at once.
		long delta = 0;
		if ((System.currentTimeMillis() - start) < 1000) {
			delta = 1000;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new CacheClearFinishRunnable(this), delta);

		return null;
	}

}
