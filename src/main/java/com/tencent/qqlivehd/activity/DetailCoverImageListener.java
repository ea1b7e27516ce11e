package com.tencent.qqlivehd.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.aa;
import com.android.volley.toolbox.p;
import com.android.volley.toolbox.q;

class DetailCoverImageListener implements q{

	final DetailActivity activity;
	
	DetailCoverImageListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(aa arg0) {
	}

	@Override
	public void a(p response, boolean arg1) {
		Bitmap result = response.a();				
		// A null bitmap leaves the background unchanged.
		if (result != null) {
			this.activity.containerView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), result));
		}	
	}

}
