package com.tencent.qqlivehd.component.detection.draw;

import android.graphics.Paint;

/** The one pen every drawing on the pad uses. */
public class Brush {
	private static final Paint PEN = new Paint();

	public static Paint getPen() {
		return PEN;
	}
}
