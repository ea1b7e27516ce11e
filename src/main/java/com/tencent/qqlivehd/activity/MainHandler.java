package com.tencent.qqlivehd.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The home screen's handler: message 0 (sent once the topic's video groups arrived) builds them.
 */
class MainHandler extends Handler
{
	MainHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 0)
		{
			activity.showHistoryList();
		}
	}

	final MainActivity activity;
}
