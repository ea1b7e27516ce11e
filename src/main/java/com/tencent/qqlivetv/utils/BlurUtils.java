package com.tencent.qqlivetv.utils;

import android.graphics.Bitmap;

public class BlurUtils {
	/**
	 * use native method to blur bitmap
	 * @param sentBitmap bitmap
	 * @param radius blur radius
	 * @return bitmap
	 */
	public static Bitmap blurBitmap(Bitmap sentBitmap, int radius) {
		  // Returns null for a radius below 1 or a null or recycled bitmap; otherwise returns the
		  // same bitmap, blurred in place.
		  if (radius < 1) {
	            return null;
	        }
	        
	        if (null == sentBitmap || sentBitmap.isRecycled()) {
	        	return null;
	        }
	        ImageBlur.blurBitMap(sentBitmap, radius); 
	      return sentBitmap;
	}
}
