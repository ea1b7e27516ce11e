/*
 * Runs on the manager's handler 500 ms after a download failure and moves the manager to step 7,
 * passing its showDialog flag.
 */
package com.tencent.qqlivetv.download;

class RetryDownloadTask
    implements Runnable
{
	final DownloadListener listener;
	
	RetryDownloadTask(DownloadListener downloadListener)
	{
	listener = downloadListener;	
	}
    @Override
    public void run()
    {
        listener.manager.changeStep(7, listener.manager.showDialog);
    }
}
