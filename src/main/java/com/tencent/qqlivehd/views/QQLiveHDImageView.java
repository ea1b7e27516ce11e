/*
 * ImageView that can dim itself: while the flag is on, each draw paints a translucent layer over
 * the whole canvas after the image.
 */
package com.tencent.qqlivehd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QQLiveHDImageView extends ImageView {

	public QQLiveHDImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QQLiveHDImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QQLiveHDImageView(Context context) {
		super(context);
	}
	
	private boolean isAlpha;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isAlpha){
			Paint paint = new Paint();
			// A new Paint is black by default, so alpha 200 of 255 lays a dark tint over the
			// image.
			paint.setAlpha(200);
			canvas.drawPaint(paint);
		}
	}
	/**
	 * Overloads View.setAlpha(float) instead of overriding it, and does not invalidate, so the
	 * change appears on the next redraw.
	 */
	public void setAlpha(boolean isAlpha){
		this.isAlpha = isAlpha;
	}

}
