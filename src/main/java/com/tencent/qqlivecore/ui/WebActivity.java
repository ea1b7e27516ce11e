/*
 * Base activity that wraps a subclass's layout in a container holding a progress bar, and drives
 * that bar from loader callbacks: it is shown on start and hidden on completion or error.
 */
package com.tencent.qqlivecore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.utils.QQLiveLog;

public class WebActivity extends Activity implements ILoaderListner{

	private static final String TAG = "WebActivity";
	
	ProgressBar mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * mProgress is set only here, so setContentView must run before setProgressVisible or any
	 * loader callback. The bar starts GONE, but later hides use INVISIBLE, which keeps its space.
	 */
	@Override
	public void setContentView(int layoutResID) {
		//包装一次自己的布局
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.activity_progress, null);
		mProgress = (ProgressBar)contentView.findViewById(R.id.progress);
		mProgress.setVisibility(View.GONE);
		ViewGroup custmPanel = (ViewGroup) contentView.findViewById(R.id.customPanel);
		custmPanel.addView(inflater.inflate(layoutResID, null));
		super.setContentView(contentView);
	}
	
	public void setProgressVisible(boolean isShow){
		mProgress.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
	}

	@Override
	public void loadProcessStart(int loadCode) {
		setProgressVisible(true);
		QQLiveLog.d(TAG, "loadProcessStart");
	}

	@Override
	public void notifyLoadingProgress(int loadCode, int progress) {
		QQLiveLog.d(TAG, "notifyLoadingProgress");
	}

	@Override
	public void loadProcessDone(int loadCode) {
		setProgressVisible(false);
		QQLiveLog.d(TAG, "loadProcessDone");
	}

	@Override
	public void loadProcessError(int loadCode,int errCode, String msg) {
		setProgressVisible(false);
	}
}
