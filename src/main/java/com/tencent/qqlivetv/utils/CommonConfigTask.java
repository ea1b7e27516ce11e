/*
 * A background task that stores a loaded CommonConfig's rule tokens into preferences and retries
 * the commit once if it fails. It is started by AppPreferences.applyConfigAsync.
 */
package com.tencent.qqlivetv.utils;

import android.os.AsyncTask;
import android.os.Process;

import com.tencent.qqlive.core.model.CommonConfig;

final class CommonConfigTask extends AsyncTask<CommonConfig, Integer, Void> {

	/**
	 * Called in the background thread
	 */
	protected Void applyConfig(CommonConfig... params) {
		if (isCancelled() || params == null || params.length == 0 || 
				params[0] == null) return null;
		
		// -1 is a slightly higher priority than the default thread priority.
		Process.setThreadPriority(-1);
		// retry once if the first commit failed
		if (!AppPreferences.saveRulesTokens(params[0])) {
			AppPreferences.saveRulesTokens(params[0]);
		}
		
		return null;
	}
	
	@Override
	protected Void doInBackground(CommonConfig... params) {
		return applyConfig(params);
	}
}
