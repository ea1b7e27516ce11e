package com.tencent.qqlive.mediaplayer.opengl;

import java.util.concurrent.Semaphore;

/** Counts the frame buffers free between the decoder and the render thread. */
public class TCSemaphore {
	private final Semaphore mSemaphore;

	public TCSemaphore(int permits) {
		mSemaphore = new Semaphore(permits);
	}

	public void sem_acquire() {
		mSemaphore.acquireUninterruptibly();
	}

	public void sem_realse() {
		mSemaphore.release();
	}
}
