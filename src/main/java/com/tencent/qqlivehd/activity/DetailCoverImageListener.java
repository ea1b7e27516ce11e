/*
 * Sets a cover image fetched by Volley's ImageLoader as the detail page's container background,
 * wrapped with the activity's resources. Replies without a bitmap are skipped, and errors are
 * ignored.
 */
package com.tencent.qqlivehd.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class DetailCoverImageListener implements ImageLoader.ImageListener{

	final DetailActivity activity;
	
	DetailCoverImageListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		Bitmap result = response.getBitmap();				
		if (result != null) {
			this.activity.containerView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), result));
		}	
	}

}
