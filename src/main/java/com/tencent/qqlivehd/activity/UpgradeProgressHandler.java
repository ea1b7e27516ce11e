/*
 * Updates the upgrade dialog from messages. Message 0 refreshes the dialog for the current upgrade
 * type with the step in arg1. Message 1 shows progress as arg2 over arg1 in percent.
 */
package com.tencent.qqlivehd.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqlivetv.download.UpgradeManager;

class UpgradeProgressHandler extends Handler {
	
	final UpgradeDialogActivity activity;
	
	UpgradeProgressHandler(final UpgradeDialogActivity activity){
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message body) {
		switch(body.what) {
		case 0:
			int type = UpgradeManager.getInstance().getType();
			activity.refreshDialog(type, body.arg1);
			break;
		case 1:
			// A zero total would divide by zero, so such messages are dropped.
			if(body.arg1 != 0) {
				// Multiplying as long avoids int overflow. For example, current 30,000,000 of
				// total 40,000,000 gives 3,000,000,000 / 40,000,000 = 75, where the int product
				// would overflow.
				int percent = (int)(((long)body.arg2 * 100) / (long)body.arg1);
				if(percent < 0) {
					percent = 0;
				} 
				if(percent > 100) {
					percent = 100;
				}
				activity.updateProgress(percent);
				activity.messageView.setText(percent + "%");
			}
			break;
		default:
			break;
		}

	}

}
