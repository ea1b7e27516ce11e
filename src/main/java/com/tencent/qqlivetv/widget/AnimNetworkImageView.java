/*
 * Volley network image view that fades in each bitmap it is given, starting from transparent,
 * instead of swapping it in at once. Drawables and resource images set directly go straight to the
 * parent class with no fade.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class AnimNetworkImageView extends NetworkImageView{

	public AnimNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Layer 0 is transparent and layer 1 is the bitmap, so the transition fades from nothing
		// to the image. The bitmap drawable takes the view's resources, so it is scaled for the
		// screen density.
		TransitionDrawable td = new TransitionDrawable(new Drawable[] {
	            new ColorDrawable(android.graphics.Color.TRANSPARENT),
	            new BitmapDrawable(getContext().getResources(), bm)
	    });
	    
	    setImageDrawable(td);
	    // The fade lasts 500 ms, and each new bitmap starts a fresh fade from transparent.
	    td.startTransition(500);	
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}
	
	

	
}
