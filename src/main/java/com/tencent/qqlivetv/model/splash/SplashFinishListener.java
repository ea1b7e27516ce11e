/*
 * Callback that SplashFetchTask calls on the main thread after it picks a cover and starts the
 * config request.
 */
package com.tencent.qqlivetv.model.splash;

public interface SplashFinishListener {
	void onFinish();
}
