/*
 * Wraps the native VideoPlayer engine behind the SimpleMediaPlayerImpl API, drawing into a
 * SurfaceView. The constructor sets the static VideoPlayer.configs and creates an EventHandler
 * that the engine posts numbered events to; the handler logs them and turns some into
 * OnPreparedListener or OnErrorListener callbacks. openVideo opens a URL on a background thread,
 * while playUrl opens it synchronously and then sizes the surface to fit. stopPlayback stops and
 * closes the engine and sets mPlayer to null, after which events are dropped. The getters
 * dereference mPlayer, so they may be called only before stopPlayback.
 */
package com.tencent.qqlivecore.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.qqlivecore.utils.QQLiveLog;
import com.tencent.research.drop.BusinessLogicLayer.VideoPlayer;
import com.tencent.research.drop.engines.NativePlayer.NativeDecoder;
import com.tencent.research.drop.engines.PlayerState;
import com.tencent.research.drop.model.PlayingConfigs;

import java.io.IOException;

public class LiveMediaPlayer extends SimpleMediaPlayerImpl{
	private final String TAG = "LiveMediaPlayer";
	private Context mContext = null;
	private SurfaceView mSurfaceView = null;
	private VideoPlayer mPlayer = null;
	private AudioManager mAudioManager = null;
	private EventHandler mEventHandler;
	private OnErrorListener mOnErrorListener = null;
	private OnPreparedListener mOnPreparedListener =  null;

	// plays the url carried in the message
	private Handler mPlayActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = (String) msg.obj;
			playUrl(url, 1028, 640);
		}
	};

	public LiveMediaPlayer(Context context, SurfaceView sfView){
		mContext = context;
		mSurfaceView = sfView;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// These settings are static on VideoPlayer, so they apply to every VideoPlayer in the
		// process, not just this one.
		VideoPlayer.configs.setCoreSelectionStrategy(PlayingConfigs.CoreSelectionStrategy.Native);
		VideoPlayer.configs.setDebugMode(false) ;
		VideoPlayer.configs.setPlayLoopStrategy(PlayingConfigs.PlayLoopStrategy.Single) ;
		
        Looper looper;
        // Prefers the constructing thread's looper so engine events arrive on that thread, and
        // falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(looper);
          } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
          } else {
             mEventHandler = null;
          }
        
        mPlayer = new VideoPlayer(mEventHandler, mContext);
        mPlayer.SetNativeVideoView(mSurfaceView);
	}

	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// After stopPlayback sets mPlayer to null, late engine events are logged and ignored.
			if(mPlayer == null){
				Log.w(TAG,"mediaplayer went away with unhandled events");
		        return;
			}
			switch(msg.what){
			case 10:
				{
					QQLiveLog.d(TAG,"get PlayerMessages: NO_IMAGE");
					QQLiveLog.d(TAG,"image height:"+new Integer(msg.arg1).toString()+"image width:"+new Integer(msg.arg2).toString());
					QQLiveLog.d(TAG,"image height:"+new Integer(msg.arg1).toString()+"image width:"+new Integer(msg.arg2).toString());

				}
				break;
			case 5:
				QQLiveLog.d(TAG,"get PlayerMessages: HIDE_CONTROL");
				break;
			case 9:
				{
					QQLiveLog.d(TAG,"get PlayerMessages: ERROR_INFO");
					QQLiveLog.d(TAG,"error info"+new Integer(msg.arg1).toString()+new Integer(msg.arg2).toString());
				}
				break;
			case 8:
				{
					QQLiveLog.d(TAG,"get PlayerMessages:PLAY_INFO ");
					QQLiveLog.d(TAG,"play info"+new Integer(msg.arg1).toString()+new Integer(msg.arg2).toString());

				}
				break;
			case 3:
				QQLiveLog.d(TAG,"get PlayerMessages: AUDIO_PRESENTED");
				break;
			case 2:
				{
					QQLiveLog.d(TAG,"get PlayerMessages: VIDEO_PRESENTED");
					// arg1 is divided by 1000 before logging, so 25000 logs as 25.0.
					Float fps = (float) msg.arg1 / (float)1000;
					String curFPS = fps.toString();
					QQLiveLog.d(TAG,"curFPS:"+curFPS);
				}
				break;
			case 17:
				QQLiveLog.d(TAG,"get PlayerMessages: UNSUPPORT_CODEC");
				break;
			case 12:
				QQLiveLog.d(TAG,"get PlayerMessages: SYSTEM_FAILED");
				try {
					// The URL is closed quietly; no listener hears about this failure.
					mPlayer.CloseURL();
				} catch (Exception e) {
				}
				
				break;
			case 15:
				QQLiveLog.d(TAG,"get PlayerMessages: NETWORK_ERR");
				if(mOnErrorListener != null){
					mOnErrorListener.onError(LiveMediaPlayer.this, MEDIA_ERROR_NO_NETWORK, 0);
				}
				break;
			case 16:
				QQLiveLog.d(TAG,"get PlayerMessages: OPEN_URL_ERR");
				if(mOnErrorListener != null){
					mOnErrorListener.onError(LiveMediaPlayer.this, MEDIA_ERROR_URL_INVALIADE, 0);
				}
				break;
			case 0:
				{
					QQLiveLog.d(TAG,"get PlayerMessages: COMPLETE");
					// Completion stops the progress polling. The loop-strategy switch only logs in
					// debug mode, and the constructor sets Single, so neither branch acts here.
					mEventHandler.removeMessages(4);
					switch(VideoPlayer.configs.getPlayLoopStrategy()){
					case All:
						if(VideoPlayer.configs.isDebugMode()){
							Log.d(TAG,"atila is about to CallPlayNext");
						}
						
						break;
					default:
						break;
					}
					if(mOnErrorListener != null){
						mOnErrorListener.onError(LiveMediaPlayer.this, MEDIA_ERROR_NO_NETWORK, 0);
					}
				}
				break;
			case 7:
				{
					QQLiveLog.d(TAG,"get PlayerMessages: READY_TO_PLAY");
					try {
						// If SetFullScreen throws, the prepared callback is skipped as well, since
						// both sit in one try block.
						mPlayer.SetFullScreen(false);
						if(mOnPreparedListener != null){
							mOnPreparedListener.onPrepared(LiveMediaPlayer.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case 1:
				{
					QQLiveLog.d(TAG,"get PlayerMessages: SEEK_COMPLETED");
					if(mPlayer!=null){
						try {
							// After a seek, the engine is muted exactly when the system music
							// stream volume is 0.
							mPlayer.Mute(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)==0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
				break;
			case 4:
				{
					//progress is only logged while the player is started
					if(mPlayer!=null && mPlayer.GetState() == PlayerState.STARTED){
						Log.v(TAG,"Current time :"+ mPlayer.GetPlayedTime()+"|| Total time:"+VideoPlayer.infos.getTotalTime());
					}
					// Re-posts itself every 200 ms, so polling goes on until removeMessages(4)
					// runs in the completion case or in stopPlayback.
					sendEmptyMessageDelayed(4, 200);
				}
				break;
			case 13:
				QQLiveLog.d(TAG,"get PlayerMessages: NOTIFY_DROPED_AUDIO");
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void pause() {
		if(mPlayer != null){
			try {
				mPlayer.Pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
	
	public void play(){
		if(mPlayer != null){
			try {
				mPlayer.Start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	public void playUrl(String url, int maxWidth, int maxHeight) {
		// A failed open is reported as MEDIA_ERROR_URL_INVALIADE and leaves the surface size as it
		// was.
		if(!openFile(url, false)){
			if(mOnErrorListener != null){
				mOnErrorListener.onError(this, MEDIA_ERROR_URL_INVALIADE, 0);
			}
			return;
		}
		else{
			int width = mPlayer.infos.getVideoWidth();
			int height = mPlayer.infos.getVideoHeight();
			// Fits the video to maxWidth first and to maxHeight only if it is too tall. With
			// bounds 1028x640, a 1280x720 video gives 1028x578, while a 640x480 video would be 771
			// tall, so it becomes 853x640.
			float rate = (float)maxWidth / (float)width ;
			float rateh = rate * (float)height;
			int executH = (int)rateh;
			int executW = maxWidth;
			if(executH > maxHeight){
				executH = maxHeight;
				rate = (float)maxHeight/(float)height;
				executW = (int)(rate* (float)width);
			}
			mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(executW, executH));
		}
	}

	/**
	 * Opens and prepares synchronously on the calling thread. A NativePlayerException is logged by
	 * its friendly message and any other exception is printed; both return false.
	 */
	private boolean openFile(String url,boolean is_playnextcall){
		try {
			mPlayer.OpenURL(url , is_playnextcall);
			mPlayer.Prepare();
			 QQLiveLog.d(TAG,"video info->filesize :"+mPlayer.infos.getFilesize());
	            QQLiveLog.d(TAG,"video info->TotalTime :"+mPlayer.infos.getTotalTime());
	            QQLiveLog.d(TAG,"video info->height :"+mPlayer.infos.getVideoHeight());
	            QQLiveLog.d(TAG,"video info->Width :"+mPlayer.infos.getVideoWidth());
			return true;
		} catch (NativeDecoder.NativePlayerException e) {
			QQLiveLog.d(TAG,"NativePlayerException"+e.GetFriendlyMessage());
		} catch (Exception e) {
            e.printStackTrace();
        }
		return false;
	}
	
	/**
	 * The boolean result is dropped, so a caller of openVideo learns of readiness or failure only
	 * through the engine's event callbacks.
	 */
	private void openFileAnsyn(final String url,final boolean is_playnextcall){
		new Thread(new Runnable() {  
            public void run() {  
                openFile(url, is_playnextcall);  
            }  
        }) .start();
	}

    //open file with url
	@Override
	public int openVideo(Context context, Uri uri)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		// Returns 0 at once, before the background open has finished.
		openFileAnsyn(uri.toString(), false);
		return 0;
	}

	//start player
	@Override
	public void start() {
		// Unlike play, a failure here reaches the error listener as
		// MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK.
		try {
			mPlayer.Start();
		} catch (Exception e) {
			if(mOnErrorListener!= null){
				mOnErrorListener.onError(this, MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, 0);
			}
			e.printStackTrace();
		}
	}

	//stop player
	@Override
	public void stopPlayback() {
	    if(mPlayer != null) {
	    	// Polling is cancelled first. Stop and CloseURL sit in separate try blocks, so the
	    	// close still runs if stop throws; mSurfaceView is cleared only when the close
	    	// succeeds, while mPlayer is cleared either way.
	    	mEventHandler.removeMessages(4);
	    	try {
	    		mPlayer.Stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	try {
				mPlayer.CloseURL();
				mSurfaceView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPlayer = null;
	    }
	    // Drops any queued HIDE_CONTROL and READY_TO_PLAY events, so onPrepared cannot fire after
	    // playback has stopped.
	    mEventHandler.removeMessages(5);
	    mEventHandler.removeMessages(7);
	}

	@Override
	public void setDisplay(SurfaceView sfview) {
		mPlayer.SetNativeVideoView(sfview);
	}

	@Override
	public int getVideoWidth() {
		return mPlayer.infos.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mPlayer.infos.getVideoHeight();
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.GetPlayedTime();
	}

	@Override
	public boolean isPlaying() {
		// Reports true only in the STARTED state; a prepared or paused engine counts as not
		// playing.
		return mPlayer.GetState()==PlayerState.STARTED;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}
}
