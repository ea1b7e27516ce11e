/*
 * Sets the detail page's blurred bitmap as a view's background, with a translucent black layer
 * drawn over it to dim it. Nothing changes if the bitmap is missing or already recycled.
 */
package com.tencent.qqlivehd.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

class DetailBackgroundTask implements Runnable {

	final DetailActivity activity;
	final View backgroundView;

	DetailBackgroundTask(final DetailActivity activity, final View backgroundView){
		this.activity = activity;
		this.backgroundView = backgroundView;
	}
	
	@Override
	public void run() {
		// Drawing a recycled bitmap fails, so in that case the old background stays.
		if (this.activity.blurredBitmap != null && !this.activity.blurredBitmap.isRecycled()) {
			Drawable[] array = new Drawable[2];
			array[0] = new BitmapDrawable(activity.blurredBitmap);
			// Index 1 is drawn on top, so this black with alpha A6 (about 65%) darkens the image
			// below it.
			array[1] = new ColorDrawable(Color.parseColor("#A6000000"));
			LayerDrawable layer = new LayerDrawable(array);
			this.backgroundView.setBackgroundDrawable(layer);
		}
	}
	
}
