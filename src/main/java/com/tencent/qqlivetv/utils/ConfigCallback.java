/*
 * Receives the result of AppPreferences.fetchConfig's load and forwards it to applyConfigAsync.
 * Errors are ignored, so stored preferences keep their current values.
 */
package com.tencent.qqlivetv.utils;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.CommonConfig;

final class ConfigCallback extends LoadCallback {

	public void onConfigLoaded(CommonConfig result, boolean fromCache) {
		AppPreferences.applyConfigAsync(result);
	}

	@Override
	public void onError(int error) {
		
	}

	@Override
	public void onSuccess(Object data, boolean fromCache) {
		onConfigLoaded((CommonConfig)data, fromCache);
	}

}
