/*
 * Drives the AsyncProvider worker loop on its looper. Each continue message blocks until a request
 * is available, processes it, then posts the next continue message, so the thread keeps serving
 * the queue until a stop request arrives.
 */
package com.tencent.qqlivetv.model.persistence;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.util.Logger;

class RequestHandler extends Handler{
	
	public static final int MESSAGE_CONTINUE_PROCESSING = 1;
	final AsyncProvider owner;
	public RequestHandler(AsyncProvider owner,Looper looper) {
		super(looper);
		this.owner=owner;
	}

	@Override
	 public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_CONTINUE_PROCESSING: {
			try {
				// take() blocks this looper thread, so no other message is handled while the queue
				// is empty.
				ProviderRequest	request = (ProviderRequest) owner.queue.take();
				// operation -1 stops the worker thread
				if (-1!=request.operation) {
					owner.processRequest(request);
				}else{
					if (owner.handlerThread!=null) {
						owner.handler.removeMessages(RequestHandler.MESSAGE_CONTINUE_PROCESSING);
						owner.handlerThread.quit();
						owner.handlerThread = null;
						// Leaving here skips the repost below, so no further requests are
						// processed.
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "InterruptedException: " + e);
			}
			owner.handler.sendEmptyMessage(RequestHandler.MESSAGE_CONTINUE_PROCESSING);
			break;
		}
		}
	 }
}
