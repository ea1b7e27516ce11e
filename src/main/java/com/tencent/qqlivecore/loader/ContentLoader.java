/*
 * Runs one asynchronous data request at a time and reports its progress to an ILoaderListner,
 * tagged with a fixed load code. submitLoaderTask marks the loader busy, creates a fresh
 * DataResponse and hands the work to an ILoaderResultBinder. The request layer then calls back
 * through the INotifiableController methods, which post to a main-looper Handler so that listener
 * callbacks run on the UI thread. A non-null result goes to the binder's bindLoaderResult, whose
 * return value decides between done, error or staying busy. mIsLoading is the shared busy flag
 * that gates new submissions, and instances must be built on the main thread.
 */
package com.tencent.qqlivecore.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.protocol.Command;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.INotifiableController;
import com.tencent.qqlivecore.protocol.INotifiableManager;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.protocol.TencentVideo;
import com.tencent.qqlivecore.utils.QQLiveLog;

public class ContentLoader<T> implements INotifiableController {
	
	// 此接口专用于ContentLoader向下层发送请求数据
	public static interface ILoaderResultBinder{
		// submitLoaderTask的实现方法
		public void onSubmitLoaderTask(Context context, IVideoManager videoManager, ContentLoader<?> loader, DataResponse<?> destResponse);
		// 真正处理loader的返回结果， 返回值<0，那么loadProcessError将会被回调
		public int bindLoaderResult(ContentLoader<?> loader, Object response);		
	}
	
	/**
	 * May be null; every notify method then only updates mIsLoading.
	 */
	ILoaderListner mListner;
	
	/**
	 * Passed as the first argument of every listener callback, so one listener can tell several
	 * loaders apart.
	 */
	final int mLoadCode;
	
	/**
	 * True from loadProcessStart until loadProcessDone or loadProcessError; while it is true,
	 * submitLoaderTask ignores new tasks.
	 */
	boolean mIsLoading;
	
	private int mListnerMask;
	
	Handler mUiHandler;
	
	private final static String TAG = "ContentLoader";
	
	Context mContext;
	
	// 协议请求返回的值
	DataResponse<T> mResponse;
	
	// loader绑定器
	ILoaderResultBinder mResultBinder;
	
	private int mRetryCount;
	
	private static final int MAX_RETYR_COUNT = 1;

	/**
	 * Obtained with this loader as its controller, so the request layer's callbacks (onError,
	 * runOnUI and the rest) arrive here.
	 */
	IVideoManager mVideoManager;
	
	public ContentLoader(Context context, int loadCode){
		this(context, loadCode, null);
	}
	
	public ContentLoader(Context context, int loadCode, ILoaderListner listner){
		mLoadCode = loadCode;
		mListner = listner;
		mIsLoading = false;
		mContext = context;
		mVideoManager = TencentVideo.getVideoManager(this);
		mUiHandler = new Handler(Looper.getMainLooper());
		
		// Throws when constructed off the main thread; the video manager and handler have already
		// been created by that point.
		if(Looper.getMainLooper() != Looper.myLooper()){
			throw new RuntimeException("Attempting to creat ContentLoader outside of the main loop");
		}
	}

	public Context getContext(){
		return mContext;
	}
	
	public int getLoadCode(){
		return mLoadCode;
	}

	/**
	 * Clearing the busy flag lets a new task start right after the swap, and any later result from
	 * an earlier request is then reported to the new listener.
	 */
	public void setLoaderListner(ILoaderListner liner){
		mIsLoading = false;
		mListner = liner;
	}
	
	public ILoaderListner getLoaderListener(){
		return mListner;		
	}
	
	public boolean isLoading(){
		return mIsLoading;
	}

	public void loadProcessStart(){
		mIsLoading = true;
		if(mListner != null){
			mListner.loadProcessStart(mLoadCode);
		}
	}
	
	public void notifyLoadingProgress(int progress){
		if (mListner != null) {
			mListner.notifyLoadingProgress(mLoadCode, progress);
		}
	}
	
	public void loadProcessDone(){
		mIsLoading = false;
		if(mListner != null){
			mListner.loadProcessDone(mLoadCode);
		}
	}
	
	public void loadProcessError(int error, String errorDescription){
		QQLiveLog.e(TAG, "loadProcessError:error=" + error);
		mIsLoading = false;
		if(mListner != null){
			mListner.loadProcessError(mLoadCode, error, errorDescription);
		}
	}
	
	/**
	 * Returns 0 whether or not the task was started; isCancel only suppresses the busy log line.
	 */
	public int submitLoaderTask(ILoaderResultBinder listener, boolean isCancel){
		if(!mIsLoading){
			loadProcessStart();
			mRetryCount = MAX_RETYR_COUNT;			
			mResultBinder = listener;
			mResponse = new DataResponse<T>();
			mResultBinder.onSubmitLoaderTask(mContext, mVideoManager, this, mResponse);		
		}else if(!isCancel){
			QQLiveLog.e(TAG, "loader is busy!!! ");
		}
		return 0;
	}
	
	public int submitLoaderTask(ILoaderResultBinder listener){
		return submitLoaderTask(listener, false);
	}
	
	/**
	 * mResultBinder must already be set by submitLoaderTask. A binder result of 0 finishes the
	 * load and a negative value becomes the error code; a positive value does neither, so the
	 * loader stays busy until something else (for example postLoadProcessDone) ends it.
	 */
	public void deliverLoaderResult(Object response){
		int err = mResultBinder.bindLoaderResult(this, response);
		if(err == 0){
			loadProcessDone();
		}else if(err < 0){
			loadProcessError(err, "result is invalidate!!");
		}
	}
	
	@Override
	public void onWrongConnectionState(final int state, INotifiableManager requestManager, final Command<?> cmd) {	
		QQLiveLog.e(TAG, "onWrongConnectionState:state = " + state);
		mUiHandler.post(new Runnable(){
			public void run(){
				loadProcessError(ILoaderListner.CODE_CONNECTION_ERROR, "network isn't acceable!!");
			}
		});
	}

	@Override
	public void onError(final int code, final String message, INotifiableManager requestManager) {
		QQLiveLog.e(TAG, "loadProcessError:error code=" + code + "retry=" + mRetryCount);
		Statistic.getInstance(QQLiveBaseApp.getApplication()).APP_ServerDataError(requestManager.getCoverId(), "", requestManager.getModuleId(), message);
		
		mUiHandler.post(new Runnable(){
			public void run(){
				loadProcessError(-code, message);
			}
		});				
	}

	@Override
	public void onMessage(String message) {
		QQLiveLog.e(TAG, "onMessage = " + message);
		
	}

	@Override
	public void runOnUI(final DataResponse<?> result) {
		mUiHandler.post(new Runnable(){
			public void run(){
				if(result.value == null){
					loadProcessError(-1002, "no response!!");
				}else{
					deliverLoaderResult(result.value);
				}	
			}
		});
		
	}
	
	/**
	 * Reports done on the main thread after 100 ms; useful when the binder returned a positive
	 * value and left the loader busy.
	 */
	public void postLoadProcessDone(){
		mUiHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				loadProcessDone();				
			}}, 100);
	}
	
}
