/*
 * Floats a layout in its own application-level window over an Activity, centred and shifted by the
 * given offsets. The constructor inflates the view and prepares the layout params. show adds the
 * view to the window manager, and hidden removes it and drops both references, so an instance
 * supports one show followed by one hidden.
 */
package com.tencent.qqlivehd.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class ProgressWindow {
	
	private int layoutSourceId;
	public ProgressWindow(Activity context, int width, int height, int offsetX, int offsetY, int layoutSourceId){
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.layoutSourceId = layoutSourceId;
		
		// Must come after the field assignments, because initWindow reads the size, the offsets
		// and the layout id.
		initWindow();
	}
	
	private Activity mContext;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private View loadingWindow;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	
	private void initWindow(){
		loadingWindow = LayoutInflater.from(mContext).inflate(layoutSourceId, null);
		mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_FOCUSABLE keeps key input going to the window beneath while the overlay is
		// showing.
		wmParams = new WindowManager.LayoutParams(
				width,
				height, 
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = offsetX;
		wmParams.y = offsetY;
	}
	
	public void show(){
		mWindowManager.addView(loadingWindow, wmParams);
	}
	
	public void hidden(){
		// The null check makes any call after the first removal do nothing.
		if(mWindowManager != null){
			mWindowManager.removeView(loadingWindow);
			mWindowManager = null;
			loadingWindow = null;
		}
	}
}
