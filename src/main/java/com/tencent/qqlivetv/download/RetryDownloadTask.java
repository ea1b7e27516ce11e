package com.tencent.qqlivetv.download;

class RetryDownloadTask
    implements Runnable
{
	final DownloadListener listener;
	
	RetryDownloadTask(DownloadListener d)
	{
	listener = d;	
	}
    @Override
    public void run()
    {
        listener.manager.changeStep(7, listener.manager.showDialog);
    }
}
