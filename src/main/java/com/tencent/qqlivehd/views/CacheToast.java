/*
 * Shows a short custom-layout toast through one static Toast built on first use; each call
 * re-applies the stored gravity, a fixed 50 px vertical offset and the new text.
 */
package com.tencent.qqlivehd.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivehd.R;

public class CacheToast {

	private static Toast mCacheToast;
	private static TextView mContent;
	private static int mGravity = Gravity.CENTER;
	
	/**
	 * Takes effect on the next showToast call, because gravity is applied on every show.
	 */
	public static void setGravity(int mGravity){
		CacheToast.mGravity = mGravity;
	}

	public static void showToast(Context context, String content) {

		if (mCacheToast == null) {
			mCacheToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_cache_toast, null);
			mContent = (TextView) contentView.findViewById(R.id.message);
			mCacheToast.setView(contentView);
		}
		mCacheToast.setDuration(Toast.LENGTH_SHORT);
		mCacheToast.setGravity(mGravity, 0, 50);
		mContent.setText(content);
		mCacheToast.show();
	}
}
