package com.tencent.qqlivetv.utils;

import android.graphics.Bitmap;

/**
 * Native JNI_ImageBlur
 */
public class ImageBlur {

	static {
		// Loaded when the class initializes; without the library, the first use of ImageBlur
		// fails.
		System.loadLibrary("JNI_ImageBlur");
	}

	/**
	 * 高斯模糊
	 * 
	 * @param bitmap the bitmap to blur in place
	 * @param nRadius the blur radius
	 */
	public static native void blurBitMap(Bitmap bitmap, int nRadius);
}
