/*
 * Draws a rounded rectangle between the start and stop points for either drag direction, clipped
 * to the canvas bounds.
 */
package com.tencent.qqlivehd.component.detection.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Rect extends Drawing {
	
	@Override
	public void draw(Canvas canvas,int canvasWidth, int canvasHeight) 
	{
		float left,right,top,bottom;
		// Example on a 100x150 canvas, start (120,50), stop (30,200): left 30, right 100, top 50,
		// bottom 150.
		if( startX < stopX ){
			left = Math.max(startX, 0);
			right = Math.min(stopX, canvasWidth);
		}else{
			right = Math.min(startX, canvasWidth);
			left = Math.max(stopX, 0);
		}
		
		if( startY < stopY ){
			top = Math.max(startY, 0);
			bottom = Math.min(stopY, canvasHeight);
		}else{
			bottom = Math.min(startY, canvasHeight);
			top = Math.max(stopY, 0);
		}
		
		RectF rect = new RectF(left, top, right, bottom);
		int rx = 3,ry=3;
		canvas.drawRoundRect(rect, rx, ry, Brush.getPen());
	}

}
