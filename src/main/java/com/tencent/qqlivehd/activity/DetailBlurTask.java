/*
 * Runs on a background thread and passes its bitmap, with the activity's containerView, to
 * DetailActivity.updateBlurredBackground.
 */
package com.tencent.qqlivehd.activity;

import android.graphics.Bitmap;

class DetailBlurTask implements Runnable {

	final DetailBitmapListener listener;
	final Bitmap bitmap;
	
	DetailBlurTask(final DetailBitmapListener listener, final Bitmap bitmap) {
		this.listener = listener;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		this.listener.activity.updateBlurredBackground(this.bitmap, this.listener.activity.containerView);
	}
	
}
