/*
 * Runs one background thread with its own Looper and a single shared VideoManager. get starts the
 * thread on first use and blocks until run has created the Handler and given it to the manager.
 * video hands that same manager to each caller after resetting it and setting the caller's
 * controller.
 */
package com.tencent.qqlivecore.protocol;

import android.os.Handler;
import android.os.Looper;

/*
 * Looper thread that hosts the shared VideoManager.
 */
public class ManagerThread extends Thread {
	private volatile Handler mHandler;
	private final VideoManager mVideoManager;
	private static ManagerThread sManagerThread;	
	
	private ManagerThread() {
		super("ManagerThread");
		mVideoManager = new VideoManager();
	}

	public static synchronized ManagerThread get() {
		if (sManagerThread == null) {
			sManagerThread = new ManagerThread();				
			sManagerThread.start();

			// Wait the thread start
			while (sManagerThread.mHandler == null) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {				
					e.printStackTrace();
				}
			}
		}
		return sManagerThread;
	}
	
	@Override
	public void run() {
		Looper.prepare();		
		mHandler = new Handler();
		mVideoManager.setHandler(mHandler);
		Looper.loop();
	}
		
	public static synchronized void quit() {
		// Quit the handler thread's looper
		if (sManagerThread != null) {			
			sManagerThread.mHandler.getLooper().quit();
			// Clearing the field lets the next get build a new thread and manager.
			sManagerThread = null;
		}	
	}
	
	public static VideoManager video(INotifiableController controller) {
		
		VideoManager mgr = ManagerThread.get().mVideoManager;
		// All callers share one manager, so reset and setController replace whatever the previous
		// caller set.
		mgr.reset();
		mgr.setController(controller);		
		return mgr;
	}
	
	public static VideoManager video(INotifiableController controller, int mode) {		
		TencentVideo.setPlatform(mode);
		VideoManager mgr = ManagerThread.get().mVideoManager;
		mgr.reset();
		mgr.setController(controller);		
		return mgr;
	}
}
