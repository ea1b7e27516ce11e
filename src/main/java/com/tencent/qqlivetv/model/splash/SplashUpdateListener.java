/*
 * Callback that SplashCoverUpdateTask calls on the main thread after the stored covers are updated
 * and before new images are queued.
 */
package com.tencent.qqlivetv.model.splash;

public interface SplashUpdateListener{
	void onDone();
}
