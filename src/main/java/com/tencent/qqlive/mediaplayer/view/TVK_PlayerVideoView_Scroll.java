/*
 * Builds a player display whose render targets depend on the API level. From API 14 it holds only
 * a TextureView on a black frame; below that it stacks a SurfaceView and a GL surface like
 * TVK_PlayerVideoView. Each target's listener keeps a ready flag and reports creation and
 * destruction to the registered MediaPlayerManager, and isSurfaceReady reads those flags. Input
 * handling matches TVK_PlayerVideoView: with a player and controller registered, keys and the
 * trackball drive playback and the controller's visibility.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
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

public class TVK_PlayerVideoView_Scroll extends FrameLayout implements IVideoViewBase {

	 /**
	  * Only one init method runs, so on API 14 and up mSysPlayerView and mSelfPlayerView stay
	  * null, and below it mTextureView does.
	  */
	 private Context mContext;
	 private SurfaceView mSysPlayerView = null;
	 private TextureView mTextureView = null;
	 private TCGLSurface mSelfPlayerView = null;
	 private MediaPlayerManager mMediaPlayer = null;
	 private TVK_IMediaController mMediaController = null;
	 private FrameLayout mLayout = null;
	 private boolean mTextureViewIsReady = false;
	 private boolean mSysPlayerViewIsReady = false;
	 private boolean mSelfPlayerViewIsReady = false;

     public TVK_PlayerVideoView_Scroll(Context context) {
         super(context);
         mContext = context;
         // TextureView exists only from API 14, so older devices get the SurfaceView and GL pair
         // instead.
         if(Build.VERSION.SDK_INT >= 14) {
        	 initView_AfterV4();
         } else {
        	 initView_BeforeV4();
         }
     }

     public TVK_PlayerVideoView_Scroll(Context context, AttributeSet attrs,
             int defStyle) {
         super(context, attrs, defStyle);
         mContext = context;
         if(Build.VERSION.SDK_INT >= 14) {
        	 initView_AfterV4();
         } else {
        	 initView_BeforeV4();
         }
     }

     public TVK_PlayerVideoView_Scroll(Context context, AttributeSet attrs) {
         this(context, attrs, 0);
     }
     
     @Override
 	public boolean isSurfaceReady(int viewID) {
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
     
     private void initView_AfterV4(){
 		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
 				FrameLayout.LayoutParams.MATCH_PARENT);

 		FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
 				FrameLayout.LayoutParams.MATCH_PARENT);
 		viewParams.gravity = Gravity.CENTER;
 		
 		mLayout = new FrameLayout(mContext);
 		mLayout.setLayoutParams(params);
 		mLayout.setBackgroundColor(android.graphics.Color.BLACK);

 		mTextureView = new QQLiveTextureView(mContext);
		mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener(){
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// Set before notifying so the player's onSurfaceCreated handler already finds the
				// texture ready.
				mTextureViewIsReady = true;
				if(mMediaPlayer != null) {
					mMediaPlayer.onSurfaceCreated(IVideoViewBase.VIEW_ID_TEXTRUREVIEW);
				}
			}
			
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Cleared before the player is told so its teardown never treats the released
				// texture as ready; the controller is hidden since nothing renders now.
				mTextureViewIsReady = false;
				if(mMediaPlayer != null) {
					mMediaPlayer.OnSurfaceDestory(IVideoViewBase.VIEW_ID_TEXTRUREVIEW);
				}
				if (mMediaController != null) {
					mMediaController.notifyHide();
				}
				// Returning true tells TextureView to release the SurfaceTexture, since nothing here
				// keeps or reuses it.
				return true;
			}
			
			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}
			
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
		});
		mLayout.addView(mTextureView, viewParams);		
		
		addView(mLayout);
     }
     
     /**
      * Used below API 14. It creates and adds the SurfaceView and GL surface and registers their
      * callbacks, while mTextureView stays null.
      */
     private void initView_BeforeV4(){
 		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
 				FrameLayout.LayoutParams.MATCH_PARENT);
 		
 		FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
 				FrameLayout.LayoutParams.MATCH_PARENT);
 		viewParams.gravity = Gravity.CENTER;
 		
 		mLayout = new FrameLayout(mContext);
 		mLayout.setLayoutParams(params);

 		mSysPlayerView = new QQLiveVideoViewer(mContext);
 		// API 11 and later ignore this setting and pick the surface type themselves.
 		mSysPlayerView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
 		mSelfPlayerView = new TCGLSurface(mContext);
 		// Callbacks are added before the views join the layout, so no surface creation that
 		// follows attachment can be missed.
 		mSysPlayerView.getHolder().addCallback(mSysSHCallback);
 		mSelfPlayerView.getHolder().addCallback(mSelfSHCallback);
 		mLayout.addView(mSysPlayerView, viewParams);
 		mLayout.addView(mSelfPlayerView, viewParams);
 		
 		addView(mLayout);
     }

     @Override
     public void registerMediaController(TVK_IMediaController mediaController) {
         mMediaController = mediaController;
     }
     
     public void AddOtherSurfaceView(){
     }
     
     public void AddGLSurfaceViewOnly() {
     }
     
     @Override
     public void onPaused() {
         // On API 14 and up the GL view is null, so pause and resume reach nothing here.
         if(mSelfPlayerView != null) {
	         mSelfPlayerView.onPause();
         }
         return;
     }

     @Override
     public void OnResume() {
         if(mSelfPlayerView != null) {
    	     mSelfPlayerView.onResume();
         }
         return;
     }

     public void registerMediaPlayer(MediaPlayerManager mediaPlayer) {
         mMediaPlayer = mediaPlayer;
     }

     public TextureView getTextureView() {
    	 // Below API 14 mTextureView is already null, so the version check only repeats that
    	 // result.
    	 if(Build.VERSION.SDK_INT >= 14) {
    		 return mTextureView;
    	 }
    	 return null;
	}

     public SurfaceView getSysPlayerView() {
  		// Null on API 14 and up, where no SurfaceView is built.
  		return mSysPlayerView;
     }

     public TCGLSurface getSelfPlayerView() {
  		return mSelfPlayerView;
     }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Any trackball event toggles the controller once both are registered; false leaves the
        // event unconsumed.
        if (mMediaPlayer != null && mMediaController != null) { // application can disable the controller
            toggleMediaControlsVisiblity();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys, or a missing player or controller, go straight to
		// FrameLayout.
		if ((keyCode != KeyEvent.KEYCODE_BACK)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
		        && (keyCode != KeyEvent.KEYCODE_MENU)
		        && (keyCode != KeyEvent.KEYCODE_CALL)
		        && (keyCode != KeyEvent.KEYCODE_ENDCALL)
				&& (mMediaPlayer != null)
				&& (mMediaController != null)) { // application can disable the controller
			
			// Only the play/pause and headset-hook keys are consumed: if playing, the view pauses
			// and shows the controller; if paused, it resumes and hides it.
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

		// Every key except the consumed play/pause ones still reaches FrameLayout, including those
		// that just toggled the controller.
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
    
    /**
     * This class attaches this callback only in initView_BeforeV4, so on API 14 and up the
     * SurfaceView and GL flags stay false.
     */
    SurfaceHolder.Callback mSysSHCallback = new SurfaceHolder.Callback() {
  		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
  			if (mMediaPlayer == null) {
  				return;
  			}
  		}
  		
  		public void surfaceCreated(SurfaceHolder holder) {
  			// Flag first, then notify, so isSurfaceReady(VIEW_ID_SURFACEVIEW) is already true
  			// inside the player's handler.
  			mSysPlayerViewIsReady = true;
  			if(mMediaPlayer != null) {
  				mMediaPlayer.onSurfaceCreated(IVideoViewBase.VIEW_ID_SURFACEVIEW);
  			}
  		}

  		public void surfaceDestroyed(SurfaceHolder holder) {
  			// Cleared before notifying the player, and the controller is hidden because the target
  			// no longer renders.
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
  		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
  			if (mMediaPlayer == null) {
  				return;
  			}
  		}

  		public void surfaceCreated(SurfaceHolder holder) {
  			// Same ordering as the SurfaceView: readiness is visible before the player hears of
  			// the GL surface.
  			mSelfPlayerViewIsReady = true;
  			if(mMediaPlayer != null) {
  				mMediaPlayer.onSurfaceCreated(IVideoViewBase.VIEW_ID_GLVIEW);
  			}
  		}

  		public void surfaceDestroyed(SurfaceHolder holder) {
  			// The GL view receives the destroy event first; then the flag is cleared and the
  			// player and controller are told.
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
}
