/*
 * Adapts Cancellable to an activity, so cancelling a pending operation finishes the given
 * BaseActivity.
 */
package com.tencent.qqlivehd.activity;

import com.tencent.qqlivetv.download.Cancellable;

class ActivityFinishListener implements Cancellable {
	
	final BaseActivity activity;
	
	ActivityFinishListener(final BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void cancel() {
		activity.finish();		
	}		
}
