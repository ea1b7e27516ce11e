/*
 * Sets the cache-cleared text on the main thread after clearing, but only while the fragment is
 * attached and its activity is not finishing.
 */
package com.tencent.qqlivetv.model.history;

import com.tencent.qqlivehd.R;

class CacheClearFinishRunnable implements Runnable {
	final CacheClearTask task;

	CacheClearFinishRunnable(CacheClearTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		if (task.fragment.isAdded() && !task.fragment.getActivity().isFinishing()) {
			task.fragment.clearCacheText.setText(R.string.userinfo_cache_clear_finish);
		}
	}
}
