/*
 * Stacks a SurfaceView for system decoding and a GL surface for self decoding in one full-size
 * frame. Surface holder callbacks keep a ready flag per target, and they report creation and
 * destruction to the registered MediaPlayerManager, which can also poll isSurfaceReady. Trackball
 * and key input drive playback and the controller's visibility only once both a player and a
 * controller are registered.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaController;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager;
import com.tencent.qqlive.mediaplayer.opengl.TCGLSurface;

/*
 * 使用QQLiveVideoViewer和TCGLSurface叠加显示的播放控件。
 */
public class TVK_PlayerVideoView extends FrameLayout implements IVideoViewBase {
	/**
	 * Ready flags are written only by the surface callbacks; mTextureViewIsReady is never set
	 * here, since this layout holds no TextureView.
	 */
	private Context mContext;
	private MediaPlayerManager mMediaPlayer;
	private TVK_IMediaController mMediaController;
	private SurfaceView mSysPlayerView;
	private TCGLSurface mSelfPlayerView;
	private boolean mTextureViewIsReady = false;
	private boolean mSysPlayerViewIsReady = false;
	private boolean mSelfPlayerViewIsReady = false;

    public TVK_PlayerVideoView(Context context) {
        super(context);
        mContext = context;
        // The callback fields are initialised after super() returns and before this body runs, so
        // they are non-null when initView registers them.
        initView();
    }
    
    public TVK_PlayerVideoView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public TVK_PlayerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private void initView(){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		viewParams.gravity = Gravity.CENTER;

		FrameLayout layout = new FrameLayout(mContext);
		layout.setLayoutParams(params);

		mSysPlayerView = new QQLiveVideoViewer(mContext);
		// API 11 and later ignore this setting and choose the surface type themselves.
		mSysPlayerView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSelfPlayerView = new TCGLSurface(mContext);
		
		layout.addView(mSysPlayerView, viewParams);		
		layout.addView(mSelfPlayerView, viewParams);
		addView(layout);
		
		// Surfaces can be created any time after attachment, so a player registered later can
		// still learn readiness through isSurfaceReady instead of the callback it missed.
		mSysPlayerView.getHolder().addCallback(mSysSHCallback);
		mSelfPlayerView.getHolder().addCallback(mSelfSHCallback);
    }
    
	@Override
	public void registerMediaController(TVK_IMediaController mediaController) {
		this.mMediaController = mediaController;
	}
	@Override
	public void onPaused() {
		if (null == mMediaPlayer)
			return;
	}
	@Override
	public void OnResume() {
		if (null == mMediaPlayer)
			return;
	}
	@Override
	public void registerMediaPlayer(MediaPlayerManager mediaPlayer) {
		this.mMediaPlayer = mediaPlayer;
	}
	
	@Override
	public SurfaceView getSysPlayerView() {
		return mSysPlayerView;
	}
	@Override
	public TCGLSurface getSelfPlayerView() {
		return mSelfPlayerView;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Any trackball movement toggles the controller, and returning false leaves the event
		// unconsumed.
		if (mMediaPlayer != null && mMediaController != null) { // application can disable the controller
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys, or a missing player or controller, skip straight to
		// FrameLayout's handling.
		if ((keyCode != KeyEvent.KEYCODE_BACK)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
		        && (keyCode != KeyEvent.KEYCODE_MENU)
		        && (keyCode != KeyEvent.KEYCODE_CALL)
		        && (keyCode != KeyEvent.KEYCODE_ENDCALL)
				&& (mMediaPlayer != null)
				&& (mMediaController != null)) { // application can disable the controller
			
			// Play/pause toggles playback: it shows the controller while paused and hides it when
			// playback restarts; only this branch consumes the key.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.Pause();
					mMediaController.notifyShow();
				} else {
					mMediaPlayer.Start();
					mMediaController.notifyHide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mMediaPlayer.isPlaying()) {
				mMediaPlayer.Pause();
				mMediaController.notifyShow();
			}
			else {
			    toggleMediaControlsVisiblity();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private void toggleMediaControlsVisiblity() {
		if (mMediaController != null) {
			if (mMediaController.isShowing()) {
				mMediaController.notifyHide();
			} else {
				mMediaController.notifyShow();
			}
		}
	}
	
	public void hide() {
	    if (mMediaController != null) {
	        mMediaController.notifyHide();
	    }
	}

	@Override
	public TextureView getTextureView() {
		return null;
	}
	
	SurfaceHolder.Callback mSysSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			if (mMediaPlayer == null) {
				return;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The flag is set before the player is told, so a player that queries
			// isSurfaceReady(VIEW_ID_SURFACEVIEW) inside onSurfaceCreated already sees true.
			mSysPlayerViewIsReady = true;
			if(mMediaPlayer != null) {
				mMediaPlayer.onSurfaceCreated(IVideoViewBase.VIEW_ID_SURFACEVIEW);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Cleared first so the player's destroy handling never sees the dead surface as ready;
			// the controller is hidden because nothing renders now.
			mSysPlayerViewIsReady = false;
			if(mMediaPlayer != null) {
				mMediaPlayer.OnSurfaceDestory(IVideoViewBase.VIEW_ID_SURFACEVIEW);
			}
			if (mMediaController != null) {
				mMediaController.notifyHide();
			}
		}
	};

	SurfaceHolder.Callback mSelfSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			if (mMediaPlayer == null) {
				return;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSelfPlayerViewIsReady = true;
			if(mMediaPlayer != null) {	
				mMediaPlayer.onSurfaceCreated(IVideoViewBase.VIEW_ID_GLVIEW);
			}			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The GL view gets the destroy event before the flag is cleared and the player is
			// notified.
			if (mSelfPlayerView != null)
				mSelfPlayerView.surfaceDestroyed(holder);
			mSelfPlayerViewIsReady = false;
			if(mMediaPlayer != null) {
				mMediaPlayer.OnSurfaceDestory(IVideoViewBase.VIEW_ID_GLVIEW);
			}
			if (mMediaController != null) {
				mMediaController.notifyHide();
			}
		}
	};

	@Override
	public boolean isSurfaceReady(int viewID) {
		// Maps a VIEW_ID to its flag: once the SurfaceView is created, isSurfaceReady(2) is true,
		// while 1 and unknown ids such as 0 stay false.
		boolean ret = false;
		if(viewID == IVideoViewBase.VIEW_ID_TEXTRUREVIEW) {
			ret = mTextureViewIsReady;
		} else if(viewID == IVideoViewBase.VIEW_ID_SURFACEVIEW) {
			ret = mSysPlayerViewIsReady;
		} else if(viewID == IVideoViewBase.VIEW_ID_GLVIEW) {
			ret = mSelfPlayerViewIsReady;
		}
		return ret;
	}
}
