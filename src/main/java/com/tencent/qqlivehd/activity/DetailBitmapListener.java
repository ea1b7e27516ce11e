/*
 * Receives the detail cover bitmap from Volley's ImageLoader and starts a new thread that runs
 * DetailBlurTask on it, so the blur does not run on the thread that delivers responses. Load
 * errors are ignored.
 */
package com.tencent.qqlivehd.activity;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class DetailBitmapListener implements ImageLoader.ImageListener {

	final DetailActivity activity;
	
	DetailBitmapListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// The loader first answers at once without a bitmap when it has none in memory.
		if (response.getBitmap() != null) {
			blurInBackground(response.getBitmap());
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	public void blurInBackground(Bitmap bitmap) {
		// A new thread is started for each bitmap received, and nothing here joins it or cancels
		// it.
		Thread backgroundThread = new Thread(new DetailBlurTask(this, bitmap));
		backgroundThread.start();
	}

}
