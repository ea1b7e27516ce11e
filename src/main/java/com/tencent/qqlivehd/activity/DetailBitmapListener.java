package com.tencent.qqlivehd.activity;

import android.graphics.Bitmap;

import com.android.volley.toolbox.u;

class DetailBitmapListener implements u {

	final DetailActivity activity;
	
	DetailBitmapListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(Bitmap bitmap) {
		// A new thread is started for each bitmap, so the calling thread is not blocked.
		Thread backgroundThread = new Thread(new DetailBlurTask(this, bitmap));
		backgroundThread.start();
	}

}
