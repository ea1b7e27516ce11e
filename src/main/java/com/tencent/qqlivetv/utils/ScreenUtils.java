package com.tencent.qqlivetv.utils;

import android.content.Context;

/**
 * Screen size conversions.
 */
public class ScreenUtils {

	/** Density-independent pixels to pixels, rounded. */
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
