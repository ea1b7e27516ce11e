/*
 * Runs one playback backend at a time on this SurfaceView and routes its events to the listeners
 * registered here. setVideoPath builds the backend from the flag setVideoType left: a SystemPlayer
 * over the platform MediaPlayer, or a LiveMediaPlayer. The flags mPrepared and mStartWhenPrepared
 * let callers use start, pause and the getters before preparation ends. A start made early is
 * carried out in onPrepared. setVideoType and setOnSeekCompleteListener must come before
 * setVideoPath, because both are read only there. The panel settings below are forwarded only
 * after setMediaController has set a panel.
 */
package com.tencent.qqlivecore.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View.OnClickListener;

import com.tencent.qqlivecore.utils.QQLiveLog;

import java.io.IOException;

/**
 * The video surface QQLivePlayer drives. A VOD path plays on the platform MediaPlayer, a live
 * one on LiveMediaPlayer; their events reach QQLivePlayer's listeners. The control panel set by
 * setMediaController drives this view and gets the prev/next and DLNA settings.
 */
public class QQVideoView extends SurfaceView implements QQVideoCntrlPanel.QQLivePlayerControl {
	private static final String TAG = "QQVideoView";

	/**
	 * Null until the first setVideoPath and again after release; each setVideoPath replaces it
	 * with a fresh backend.
	 */
	private SimpleMediaPlayerImpl mPlayer;
	private QQVideoCntrlPanel mController;
	private boolean mIsLive;
	/**
	 * True from the backend's onPrepared until an error, stopPlayback or the next setVideoPath;
	 * start, pause and the getters act on the backend only while it is set.
	 */
	private boolean mPrepared;
	/**
	 * Records whether playback should be running, so a start() that comes before preparation is
	 * carried out in onPrepared.
	 */
	private boolean mStartWhenPrepared;
	private int mBufferPercent;
	/**
	 * Kept for the whole life of the player, so onPrepared seeks to it whenever it fires.
	 */
	private int mStartPos;
	private SimpleMediaPlayerImpl.OnErrorListener mOnErrorListener;
	private SimpleMediaPlayerImpl.OnCompletionListener mOnCompletionListener;
	private SimpleMediaPlayerImpl.OnPreparedListener mOnPreparedListener;
	private SimpleMediaPlayerImpl.OnSeekCompleteListener mOnSeekCompleteListener;

	public QQVideoView(Context context) {
		super(context);
	}

	public QQVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnErrorListener(SimpleMediaPlayerImpl.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnCompletionListener(SimpleMediaPlayerImpl.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnPreparedListener(SimpleMediaPlayerImpl.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnSeekCompleteListener(SimpleMediaPlayerImpl.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setVideoType(boolean isLive) {
		mIsLive = isLive;
	}

	public void setMediaController(QQVideoCntrlPanel controller) {
		mController = controller;
		// The link goes both ways: the panel gets this view as its QQLivePlayerControl and drives
		// it, while this view shows and hides the panel and forwards its settings.
		controller.setMediaPlayer(this);
	}

	/** Opens path to play it from startPos (ms) once prepared; start() before then waits for it. */
	public void setVideoPath(String path, int startPos) {
		// Stops and drops any previous backend, and clears mPrepared, before the new one is built;
		// a stopped SystemPlayer has released its MediaPlayer and is not reused.
		release();
		mStartPos = startPos;
		mStartWhenPrepared = false;
		mBufferPercent = 0;
		// The type is read here only, so setVideoType after this call affects the next path, not
		// this one.
		mPlayer = mIsLive ? new LiveMediaPlayer(getContext(), this) : new SystemPlayer(getHolder());
		mPlayer.setOnPreparedListener(new SimpleMediaPlayerImpl.OnPreparedListener() {
			public void onPrepared(SimpleMediaPlayerImpl mp) {
				mPrepared = true;
				// The seek is made before the pending start. For example, setVideoPath(p, 30000)
				// starts at 30 s; with a startPos of 0 or less, playback starts from the
				// beginning.
				if (mStartPos > 0)
					mp.seekTo(mStartPos);
				if (mStartWhenPrepared)
					mp.start();
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(mp);
			}
		});
		mPlayer.setOnErrorListener(new SimpleMediaPlayerImpl.OnErrorListener() {
			public boolean onError(SimpleMediaPlayerImpl mp, int what, int extra) {
				// After an error, start and pause do nothing and the duration and position read 0
				// until a new path is prepared. With SystemPlayer a false return goes back to
				// MediaPlayer, which then calls the completion listener.
				mPrepared = false;
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		mPlayer.setOnCompletionListener(new SimpleMediaPlayerImpl.OnCompletionListener() {
			public void onCompletion(SimpleMediaPlayerImpl mp) {
				if (mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(mp);
			}
		});
		// The field is handed over as it is now, so a seek listener set after this call reaches
		// only the next backend; SystemPlayer ignores a null one.
		mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mPlayer.setOnBufferingUpdateListener(new SimpleMediaPlayerImpl.OnBufferingUpdateListener() {
			public void onBufferingUpdate(SimpleMediaPlayerImpl mp, int percent) {
				mBufferPercent = percent;
			}
		});
		try {
			mPlayer.openVideo(getContext(), Uri.parse(path));
		} catch (Exception e) {
			// A failed open, such as a bad URI or an IOException from setDataSource, reaches the
			// error listener with this code; mPrepared stays false.
			QQLiveLog.e(TAG, "open " + path + " failed: " + e);
			if (mOnErrorListener != null)
				mOnErrorListener.onError(mPlayer, SimpleMediaPlayerImpl.MEDIA_ERROR_URL_INVALIADE, 0);
		}
	}

	public void start() {
		// The flag is set even when the call cannot act yet, so onPrepared will start playback.
		mStartWhenPrepared = true;
		if (mPlayer != null && mPrepared)
			mPlayer.start();
	}

	public void pause() {
		// Clearing the flag also cancels a start that is still waiting for preparation.
		mStartWhenPrepared = false;
		if (mPlayer != null && mPrepared)
			mPlayer.pause();
	}

	public void seekTo(int pos) {
		// Unlike start and pause, the seek is passed on even before preparation.
		if (mPlayer != null)
			mPlayer.seekTo(pos);
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	public boolean isPrepared() {
		return mPrepared;
	}

	public int getDuration() {
		return mPlayer == null || !mPrepared ? 0 : mPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mPlayer == null || !mPrepared ? 0 : mPlayer.getCurrentPosition();
	}

	/** A tap on the playing video shows the control panel, or hides it when it shows. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_UP toggles the panel. Returning true for every event keeps the gesture on
		// this view, so its UP arrives here.
		if (ev.getAction() == MotionEvent.ACTION_UP && mController != null && mPrepared) {
			if (mController.isShowing())
				mController.hide();
			else
				mController.show();
		}
		return true;
	}

	public int getBufferPercentage() {
		return mBufferPercent;
	}

	/**
	 * Reports the same buffering figure as getBufferPercentage.
	 */
	public int getCachePercentage() {
		return mBufferPercent;
	}

	/** The whole video is on hand (a cached file). */
	public void setFullBufferPercentage() {
		// setVideoPath resets the value to 0 and every buffering update overwrites it, so call
		// this after setVideoPath.
		mBufferPercent = 100;
	}

	public void stopPlayback() {
		if (mPlayer != null)
			mPlayer.stopPlayback();
		// The flag is cleared even when there is no backend.
		mPrepared = false;
	}

	public void release() {
		stopPlayback();
		mPlayer = null;
	}

	/**
	 * This and the four setters below do nothing when no panel has been set yet.
	 */
	public void setPrevNextListeners(OnClickListener next, boolean nextEnable, OnClickListener prev, boolean prevEnable) {
		if (mController != null)
			mController.setPrevNextListeners(next, nextEnable, prev, prevEnable);
	}

	public void setPrevEnabled(boolean enable) {
		if (mController != null)
			mController.setPrevEnabled(enable);
	}

	public void setNextEnabled(boolean enable) {
		if (mController != null)
			mController.setNextEnabled(enable);
	}

	public void setDlnaEnable(boolean enable) {
		if (mController != null)
			mController.setDlnaEnable(enable);
	}

	public void setDlnaListener(OnClickListener dlnaListener) {
		if (mController != null)
			mController.setDlnaListener(dlnaListener);
	}

	/** The VOD backend: the platform MediaPlayer on this view's surface. */
	private static class SystemPlayer extends SimpleMediaPlayerImpl {
		/**
		 * Created with the wrapper and given the display in the constructor; once stopPlayback has
		 * released it, it cannot be used again.
		 */
		private final MediaPlayer mMediaPlayer = new MediaPlayer();

		SystemPlayer(SurfaceHolder holder) {
			mMediaPlayer.setDisplay(holder);
		}

		@Override
		public int openVideo(Context context, Uri videoUri) throws IOException {
			mMediaPlayer.setDataSource(context, videoUri);
			// Returns at once; the registered prepared listener fires when preparation ends, and
			// the method always returns 0.
			mMediaPlayer.prepareAsync();
			return 0;
		}

		@Override
		public void setDisplay(SurfaceView surface) {
			mMediaPlayer.setDisplay(surface.getHolder());
		}

		@Override
		public void start() {
			mMediaPlayer.start();
		}

		@Override
		public void pause() {
			mMediaPlayer.pause();
		}

		@Override
		public void stopPlayback() {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started, or already released; release() below still runs
			}
			// Runs whether or not stop() threw, so the MediaPlayer is always released here.
			mMediaPlayer.release();
		}

		@Override
		public int getDuration() {
			return mMediaPlayer.getDuration();
		}

		@Override
		public int getCurrentPosition() {
			return mMediaPlayer.getCurrentPosition();
		}

		@Override
		public void seekTo(int msec) {
			mMediaPlayer.seekTo(msec);
		}

		@Override
		public boolean isPlaying() {
			return mMediaPlayer.isPlaying();
		}

		@Override
		public int getVideoWidth() {
			return mMediaPlayer.getVideoWidth();
		}

		@Override
		public int getVideoHeight() {
			return mMediaPlayer.getVideoHeight();
		}

		@Override
		public void setOnPreparedListener(final OnPreparedListener l) {
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// Each wrapper passes SystemPlayer.this, so the listeners see the
					// SimpleMediaPlayerImpl and never the MediaPlayer.
					l.onPrepared(SystemPlayer.this);
				}
			});
		}

		@Override
		public void setOnErrorListener(final OnErrorListener l) {
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return l.onError(SystemPlayer.this, what, extra);
				}
			});
		}

		@Override
		public void setOnCompletionListener(final OnCompletionListener l) {
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					l.onCompletion(SystemPlayer.this);
				}
			});
		}

		@Override
		public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
			// A null listener registers nothing. QQVideoView passes its seek listener field, which
			// may be null, while the other setters always get non-null wrappers.
			if (l == null)
				return;
			mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				public void onSeekComplete(MediaPlayer mp) {
					l.onSeekComplete(SystemPlayer.this);
				}
			});
		}

		@Override
		public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
			mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					l.onBufferingUpdate(SystemPlayer.this, percent);
				}
			});
		}
	}
}
