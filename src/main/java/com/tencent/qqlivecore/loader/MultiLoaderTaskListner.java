/*
 * Wraps an ILoaderListner so that a chain of loader tasks looks like one load. Only the first
 * start is forwarded, and done is forwarded only after setEndFlag; earlier done calls are
 * swallowed. Errors are always forwarded. Both errors and a forwarded done reset the state, so the
 * wrapper can be reused, and progress passes straight through.
 */
package com.tencent.qqlivecore.loader;

import com.tencent.qqlivecore.base.ILoaderListner;

public class MultiLoaderTaskListner implements ILoaderListner{
	final ILoaderListner mListner;

	boolean mWillLoaderMoreTask;
	boolean mHadNotifyStart;
	
	public MultiLoaderTaskListner(ILoaderListner listner) {
		mListner = listner;
		mWillLoaderMoreTask = true;
		mHadNotifyStart = false;
	}
	
	@Override
	public void loadProcessStart(int loadCode) {
		if(!mHadNotifyStart){
			// Re-arms the flag on the first start, so setEndFlag only takes effect if called after
			// the chain has started.
			mWillLoaderMoreTask = true;
			mListner.loadProcessStart(loadCode);
			mHadNotifyStart = true;
		}
	}

	@Override
	public void notifyLoadingProgress(int loadCode, int progress) {
		mListner.notifyLoadingProgress(loadCode, progress);		
	}

	@Override
	public void loadProcessDone(int loadCode) {
		// Example: start A (forwarded), done A (swallowed), start B (swallowed), setEndFlag, done
		// B (forwarded, state reset).
		if(!mWillLoaderMoreTask){
			mListner.loadProcessDone(loadCode);
			mWillLoaderMoreTask = true;
			mHadNotifyStart = false;
		}		
	}

	@Override
	public void loadProcessError(int loadCode, int error, String errorDescription) {
		mListner.loadProcessError(loadCode, error, errorDescription);
		mWillLoaderMoreTask = true;
		mHadNotifyStart = false;
	}
	
	public void setEndFlag(){
		mWillLoaderMoreTask = false;
	}

}
