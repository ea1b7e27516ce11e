package com.tencent.qqlivehd.activity;

import com.tencent.qqlivetv.download.UpgradeManager;

/**
 * Runs a while after the home screen started: the upgrade check, with the home screen as the
 * context its dialog starts from (onDestroy clears it again).
 */
class MainInitTask implements Runnable
{
	MainInitTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		UpgradeManager.getInstance().setContext(activity);
		UpgradeManager.getInstance().checkUpgradeInfo2();
	}

	final MainActivity activity;
}
