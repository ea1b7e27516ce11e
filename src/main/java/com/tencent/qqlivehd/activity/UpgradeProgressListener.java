package com.tencent.qqlivehd.activity;

import android.os.Message;

import com.tencent.qqlivetv.download.UpgradeStepListener;

/**
 * Forwards upgrade callbacks to refreshHandler: what 0 carries the next step in arg1, and what 1
 * carries total and current (the order of UpgradeStepListener.onProgress).
 */
class UpgradeProgressListener implements UpgradeStepListener {

	final UpgradeDialogActivity activity;
	
	UpgradeProgressListener(final UpgradeDialogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStep(int nextStep) {
		// Posting through the handler moves step updates onto the handler's thread.
		Message message = activity.refreshHandler.obtainMessage(0);
		message.arg1 = nextStep;
		activity.refreshHandler.sendMessage(message);			
	}

	@Override
	public void onProgress(int total, int current) {
		Message message = activity.refreshHandler.obtainMessage(1);	
		message.arg1 = total;
		message.arg2 = current;
		activity.refreshHandler.sendMessage(message);
	}

	@Override
	public void onError(int errorCode) {
		
	}

}
