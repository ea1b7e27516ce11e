package com.tencent.qqlivehd.component.detection.draw;

/** Makes the pad's drawing of a type: 2 is the rectangle, the only one there is. */
public class DrawingFactory {
	public static final int TYPE_RECT = 2;

	public Drawing createDrawing(int type) {
		return type == TYPE_RECT ? new Rect() : null;
	}
}
