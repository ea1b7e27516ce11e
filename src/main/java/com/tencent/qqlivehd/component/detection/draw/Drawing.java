package com.tencent.qqlivehd.component.detection.draw;

import android.graphics.Canvas;

/** A shape drawn with the finger on the drawing pad, from where the finger went down to where it is. */
public abstract class Drawing {
	protected float startX, startY, stopX, stopY;

	public abstract void draw(Canvas canvas, int canvasWidth, int canvasHeight);

	public void setStart(float x, float y) {
		startX = stopX = x;
		startY = stopY = y;
	}

	public void setStop(float x, float y) {
		stopX = x;
		stopY = y;
	}
}
