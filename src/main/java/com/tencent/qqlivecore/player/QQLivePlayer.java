/*
 * Drives playback of one video and its series (episodes) on a QQVideoView, picking a cached local
 * file when one exists and otherwise fetching a stream URL asynchronously through the
 * ILoaderListner callbacks. openVideo must come first; it builds the control panel, and then
 * playSeriesInner resets per-series state, restores the history position and chooses the local or
 * remote path. A 500 ms PlayerStateChecher tick tracks position, detects stalls, applies
 * header/tail skipping and escalates long stalls into processPlayError retries. Screen,
 * connectivity and phone-call listeners pause and resume playback around interruptions, and stop()
 * tears everything down. Events along the way are reported to an optional PlayerInfoCollector.
 */
package com.tencent.qqlivecore.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.component.detection.tool.ELog;
import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.utils.PublicUtils;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;

public class QQLivePlayer implements ILoaderListner,
							QQVideoCntrlPanel.OnSeekActionListner{
	
	private final static String TAG = "QQLivePlayer";
	
	/**
	 * Load codes passed to the asynchronous loaders and handed back as loadCode in loadProcessDone
	 * and loadProcessError to tell which request finished.
	 */
	private final static int LOAD_SERIES_DESCRIPTION = 1;
    private final static int LOAD_VIDEO_DETAILS =2;
    
	/**
	 * Dialog ids passed to mActivity.showDialog; onCreateDialog maps each to the dialog it builds.
	 */
	private final static int ADD_NONETWORK_DIALOG = 1;
    private final static int ADD_IOERROR_DIALOG = 2;
    private final static int ADD_DATA_ERROR_DIALOG = 3;
    private final static int ADD_INVALID_URL_DIALOG = 4;
    private final static int NO_WIFI_CONTINUE_DIALOG = 5; 
    private final static int AREA_FORBID_DIALOG = 6;
    private final static int NO_VIDFORMAT_DIALOG = 7;
    private final static int PLAYER_ERROR_DIALOG = 8;
    private final static int WAIT_MEDIADATA_TIMEOUT = 9;
    
    
	public final static int ADD_HISTORY_SUCCESS = 0;
	public final static int ADD_HISTORY_FAILED	= 1;
    /**
     * Marks mCachedPlayPos as not yet set by playSeriesInner; loadProcessDone uses it to tell
     * whether playback has already begun.
     */
    public final static int UNINIT_PLAY_POSITION = -1;
	
    //视频加载错误多少次之后就不自动重试
    private final static int ERROR_THRESHOLD = 4 ;
    
    //手机状态监听
    private boolean mResumeAfterCall = false;
    
    /** 移动网络播放许可 */
	private boolean mMobilePermision = false;
	
    private Activity mActivity;

	private QQVideoView mVideoView;
	
	private VideoInfo mVideo;
	
	private QQVideoCntrlPanel mCntrlPanel;
	
	private SeriesListPopupWindow mSeriesListPop ;
	
	/**
	 * True between suspend() and restore(); the user-present receiver skips resuming while it is
	 * set, and the off-hook call state also writes it.
	 */
	private boolean mSuspend;
    
    /**
     * Set while the screen is off; openMediaFileByPath and restore() keep the player paused while
     * it is true.
     */
    private boolean  isLockScreen = false;
    
    //记录被打断时是否处于播放状态
    private boolean  mIsPlayingBerforeInterrupt = false;
    
    private BroadcastReceiver receiverOFF;
    private BroadcastReceiver receiverUserPresent;
	
    private PlayerInfoCollector mInfoColletor;
    
	//当前是否应该保存到历史记录
	private boolean mNeedSaveToHistory;
	
	/**
	 * Index of the series being played; also stores the requested index while video details load
	 * asynchronously.
	 */
	private int mCurrSeriesIndex;
	
	/**
	 * Consecutive playback errors; reset by a successful prepare or when the error dialog is
	 * finally shown.
	 */
	private int mErrorTimes;
	
	/**
	 * Last known play position, in the units of getCurrentPosition; used as the start offset for
	 * setVideoPath, the stall baseline and the history fallback.
	 */
	private int mCachedPlayPos;
	
	private boolean isPlayLocalFile;
	
	/**
	 * True after this player paused the download manager; stop() uses it to resume downloads it
	 * stopped.
	 */
	private boolean mHadForecePauseCache;
	
	private boolean mNeedSkipHeaderAndTail;
	
	private Handler mHandler = new Handler();
	
	/**
	 * Must be set before a series starts; it is read when the start offset is chosen and on every
	 * checker tick.
	 */
	public void setNeedSkipVideoHeaderAndTail(boolean needSkip) {
		mNeedSkipHeaderAndTail = needSkip;
	}
	/*
	 * 构造函数，拥有一个播放用的VideoView
	 */
    public QQLivePlayer(Activity context, Bundle savedInstanceState,QQVideoView videoView) {
    	// Both are dereferenced immediately below and throughout the class, so null is rejected up
    	// front.
    	if(context == null || videoView == null) {
    		throw new IllegalArgumentException(
    				"context=" + context + "; videoView=" + videoView);
    	}
    	mActivity = context;
        mCurrSeriesIndex = 0;
        mVideoView = videoView;
        // The player's error, completion, prepared and seek callbacks are wired once here and
        // outlive series switches.
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompleteListener);
        
        // The screen receivers and the call listener registered here are unregistered in stop().
        toRegestryScreenOnReceiver();
        processTelephonyInterrupt();
    }

    public void openVideo(VideoInfo video, int seriesIndex) {
    	// Only -1 is rejected; other out-of-range indexes are handled by ensureSeriesReady and
    	// playSeriesInner.
    	if(video == null || seriesIndex==-1 ) {
    		throw new IllegalArgumentException(
    				"video = " + video + "; seriesIndex=" + seriesIndex);
    	}
    	
    	mVideo = video;
    	mSuspend = false;
    	
		// A new control panel is built per openVideo because its layout depends on whether the
		// video is live.
		mCntrlPanel = new QQVideoCntrlPanel(
				mActivity,mVideoView, mVideo.isLiveVideo());
		mCntrlPanel.setOnSeekActionListner(this);
		mVideoView.setMediaController(mCntrlPanel);		
		mVideoView.setVideoType(mVideo.isLiveVideo());
		// Reset so loadProcessDone for LOAD_VIDEO_DETAILS knows playback has not started and calls
		// playSeriesInner itself.
		mCachedPlayPos = UNINIT_PLAY_POSITION;
		
    	boolean ready=ensureSeriesReady(video, seriesIndex);
    	if(ready) {
    		playSeriesInner(seriesIndex);
    		
    	} else if(video.getCachedVideoFilePath(seriesIndex) != null) {
    		playSeriesInner(seriesIndex);
    	}
    }
     
    /* 确保应该播放的视频和集数的基本信息准备好 
     * return : true, 已经准备好, 可以播放
     * 			false,需要异步加载某些数据， 要等到异步加载的通知
    */
    private boolean ensureSeriesReady(VideoInfo video, int seriesIndex) {
    	boolean ready = true;
    	
    	if(video != null) {
	    	// Live videos need no series details, so they are always ready.
	    	if(video.isLiveVideo()) {
				ready = true;		
				
			} else {
				UnicastVideoInfo vod = (UnicastVideoInfo) video;
				// Details are loaded when missing or when the requested index is past the known
				// series count; the index is stored first so loadProcessDone can play it.
				if(!vod.isVideoDetailReady() || seriesIndex>=vod.getSeriesNum()) {
					mCurrSeriesIndex = seriesIndex;
					vod.loadVideoDetail(mActivity, this, LOAD_VIDEO_DETAILS);
					ready = false;
				} 
			}
    		
    	} else {
    		throw new IllegalArgumentException("playing video is null");
    	}
    	
    	return ready;
    }
    
    public void installInfoCollector(PlayerInfoCollector collector) {
    	mInfoColletor = collector;
    }
    
    /*
     * 屏幕状态监听
     */
    private void toRegestryScreenOnReceiver() {
    	/*屏幕关闭*/
		receiverOFF = new BroadcastReceiver() {
		    public void onReceive(Context context, Intent intent) {
		        // On screen off, the current play state is remembered and playback plus the
		        // network listener and state checker are paused.
		        if("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
		        	isLockScreen = true;
		        	mIsPlayingBerforeInterrupt = mVideoView.isPlaying();
		        	
	            	pause(true);
		        }
		    }
		};
		mActivity.registerReceiver(receiverOFF, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		
		/*屏幕开启*/
		receiverUserPresent = new BroadcastReceiver() { 
		    public void onReceive(Context context, Intent intent) {
		        if("android.intent.action.USER_PRESENT".equals(intent.getAction())) {  
		        	isLockScreen = false;
		        	
		        	// Playback is not resumed while suspended; restore() handles that case using
		        	// the same remembered flag.
		        	if(!mSuspend) {
		        		resume(mIsPlayingBerforeInterrupt);
		        	}
		        	QQLiveLog.d(TAG, "======================1");
		        }
		    }
		};
		mActivity.registerReceiver(receiverUserPresent, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }
    
    private void playRemoteVideoDirectly() {
    	
    	// Downloads are stopped while streaming, and the flag set there lets stop() resume them.
    	pauseDownloadTask();
		
		SeriesInfo series = mVideo.getSeriesInfo(mCurrSeriesIndex);
		// Header skipping applies only to a fresh start at 0; a history position greater than 0 is
		// kept as is. Example: header 90,000 and start 0 give a start offset of 90,000.
		if(mCachedPlayPos == 0 && mNeedSkipHeaderAndTail) {
			mCachedPlayPos = series.getHeaderDuration();
		}
		// The URL arrives asynchronously through loadProcessDone with LOAD_SERIES_DESCRIPTION,
		// which then opens the stream.
		fetchMediaUrl(series);
		mCntrlPanel.setLoadInfo(true, mActivity.getString(R.string.access_link), -1);
    }
    
    private boolean isMobileNetWork() {
    	ConnectivityManager connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		int netWorkType = activeNetInfo.getType();
		// Every mobile sub-type counts as metered and triggers the confirmation dialog in
		// playRemoteVideo.
		return (netWorkType == ConnectivityManager.TYPE_MOBILE||
				netWorkType ==  ConnectivityManager.TYPE_MOBILE_DUN||
				netWorkType ==  ConnectivityManager.TYPE_MOBILE_HIPRI||
				netWorkType ==  ConnectivityManager.TYPE_MOBILE_MMS||
				netWorkType == ConnectivityManager.TYPE_MOBILE_SUPL);
    }
    
    /*
     * 播放远程视频流
     */
    private void playRemoteVideo(SeriesInfo series) {
    	
    	isPlayLocalFile = false;

    	// Order matters: no network wins over the mobile-data prompt, and only with Wi-Fi or prior
    	// permission does loading start here.
    	if(!PublicUtils.isNetworkAvailable(mActivity)) {
    		mActivity.showDialog(ADD_NONETWORK_DIALOG);
    	} else if(isMobileNetWork() && !mMobilePermision) {
    		 //非WIFI网络，弹出确认框
    		mActivity.showDialog(NO_WIFI_CONTINUE_DIALOG); 
    	} else {
    		playRemoteVideoDirectly();
    	} 
    }

    /*
     * 播放本地视频文件
     */
    private void playLocalVideo(String path ) {
    	isPlayLocalFile = true;
    	openMediaFileByPath(path);
    }

    /**
     * Stopping the network listener and checker while paused avoids dialogs and false stall
     * detection; pausePlayer false leaves the player itself running.
     */
    private void pause(boolean pausePlayer) {
    	
    	unRegesterNetworkStateListner();
    	
		//停止自动刷新状态定时器
		stopStateChecherTask();

		if(mVideoView != null && pausePlayer) {
    		mVideoView.pause();
    	}
    }
    
    public void pause() {
    	pause(true);
    }
    
    /**
     * Mirrors pause(boolean): listeners and the checker restart even when startPlayer is false,
     * which keeps the current play state.
     */
    private void resume(boolean startPlayer) {
    	regesterNetworkStateListener();
    	
    	startStateChecherTask();
        if(mVideoView != null && startPlayer) {
        	mVideoView.start();
        }
    }
    
    public void resume() {
    	resume(true);
    }

    /**
     * Idempotent: a second call while suspended does nothing.
     */
    public void suspend() {
    	if(mVideo == null) {
    		throw new IllegalArgumentException("you must call openVideo() at first!!");
    	}
    	
    	if(!mSuspend) {
    		mIsPlayingBerforeInterrupt = mVideoView.isPlaying();
    		mSuspend = true;
    		// History is written before the listeners stop, while mVideoView still reports the
    		// live position.
    		saveHistory(false);
    		unRegesterNetworkStateListner();
    		stopStateChecherTask();
    		
    		//QQLivePlayer的被动创建于停止都应该被通知给播放统计收集器
    		if(!isPlayLocalFile && mInfoColletor != null) {
    			// For the collector a suspend counts as both a suspend and a stop, paired with
    			// restore's restore and open notifications.
    			mInfoColletor.notifyPlayerSuspend(
        				mVideo, mCurrSeriesIndex, false, mCachedPlayPos);
    			mInfoColletor.notifyPlayerStop(
        				mVideo, mCurrSeriesIndex, false, mCachedPlayPos);
    		}
    		
    		QQLiveLog.d(TAG, "player suspend");
    	}
    }
    
    public void restore() {
    	if(mVideo == null) {
    		throw new IllegalArgumentException("you must call openVideo() at first!!");
    	}
    	
    	// Ignored unless suspend() ran first, so unmatched calls are harmless.
    	if(mSuspend) {
    		mSuspend = false;
    		//QQLivePlayer的被动创建应该被通知给播放统计收集器
    		if(!isPlayLocalFile && mInfoColletor != null) {
    			mInfoColletor.notifyPlayerRestore(
        				mVideo, mCurrSeriesIndex, false, mCachedPlayPos);
    			mInfoColletor.notifyPlayerOpen(
        				mVideo, mCurrSeriesIndex, false, mCachedPlayPos);
    		}
    		
    		if(mVideoView != null) {
    			mCntrlPanel.setLoadInfo(true, 
    					mActivity.getString(R.string.last_position), -1);
    			// Seeks back to the position last cached by the checker or by processPlayError
    			// before suspension.
    			mVideoView.seekTo(mCachedPlayPos);
			}
    		
    		// With the screen locked, listeners and playback stay off; the user-present receiver
    		// resumes them later.
    		if(!isLockScreen) {
	    		regesterNetworkStateListener();
	    		startStateChecherTask();
	    		if(mVideoView != null && mIsPlayingBerforeInterrupt) {
	    			mVideoView.start();
	    		}
    		}
    		QQLiveLog.d(TAG, "player restore");
    	}
    }
    
    /**
     * Safe to call more than once: the video block runs only while mVideo is set, and receivers
     * are unregistered only while receiverOFF is non-null.
     */
    public void stop() {
    	if(mVideo != null) {
    		stopStateChecherTask();
    		unRegesterNetworkStateListner();
    		saveHistory(false);
    		
    		if(mInfoColletor != null && !isPlayLocalFile) {
    			// The position is read before releaseResource, which nulls mVideoView.
    			final int position = mVideoView.getCurrentPosition();
    			mInfoColletor.notifyPlayerStop(mVideo, mCurrSeriesIndex, false, position);
    		}
    		// This clears mVideo, so a second stop() does nothing in this block.
    		releaseResource();
    		


    		if(mHadForecePauseCache) {
    			resumeDownloadTask();
    		}
    	}
    	// Both screen receivers are registered together in the constructor, so receiverOFF alone
    	// guards unregistering both.
    	if(receiverOFF != null) {
    		mActivity.unregisterReceiver(receiverUserPresent);
    		mActivity.unregisterReceiver(receiverOFF);
    		receiverOFF = null;
    	}
    	((TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Package-private pair that stops or resumes downloads and records whether this player holds
     * them paused.
     */
    void pauseDownloadTask() {
		MediaDownloadManager.stopDownload(mActivity, true);
		mHadForecePauseCache = true;
    }
    
    void resumeDownloadTask() {
		MediaDownloadManager.resumeDownload(mActivity);
		mHadForecePauseCache = false;
    }
    
    /**
     * Builds the dialog for an id given to showDialog, or returns null for ids without a case such
     * as ADD_IOERROR_DIALOG, and for the no-network id while playing a local file.
     */
    public Dialog onCreateDialog(int id) { 
        AlertDialog alertDialog = null;

    	switch (id) { 
    	case ADD_NONETWORK_DIALOG:
    		if(!isPlayLocalFile) {
                AlertDialog.Builder dialogBuiler = new AlertDialog.Builder(mActivity);
        		dialogBuiler.setTitle(R.string.no_network_title)
	                 .setMessage(R.string.no_network_message)
	                 .setPositiveButton(R.string.ok, 
	                         new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int id) {
	                    	 // Removing the dialog lets it be rebuilt fresh if shown again;
	                    	 // history is saved before the activity closes.
	                    	 mActivity.removeDialog(ADD_NONETWORK_DIALOG);
	                    	 saveHistory(false);
	                    	 mActivity.finish();
	                     }
	                 });  
        		alertDialog = dialogBuiler.create();
    		}
    		break;
    		
    	case ADD_DATA_ERROR_DIALOG:
    		AlertDialog.Builder addJSONErrorDialogBuilder = new AlertDialog.Builder(mActivity);
    		addJSONErrorDialogBuilder.setTitle(R.string.parsing_error)
                 .setMessage(R.string.invalid_data)
                 .setPositiveButton(R.string.ok, 
                         new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                    	 mActivity.removeDialog(ADD_DATA_ERROR_DIALOG);
                    	 mActivity.finish();
                     }
                 });
    		alertDialog =  addJSONErrorDialogBuilder.create();
    		break;
    		
    	case ADD_INVALID_URL_DIALOG:
    		AlertDialog.Builder addInputErrorDialogBuilder = new AlertDialog.Builder(mActivity);
    		addInputErrorDialogBuilder.setTitle(R.string.invalid_url)
                 .setMessage(R.string.invalid_media_url_message)
                 .setPositiveButton(android.R.string.ok, 
                         new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {

                         mActivity.removeDialog(ADD_INVALID_URL_DIALOG);
                         mActivity.finish();
                     }
                 });
    		
    		alertDialog = addInputErrorDialogBuilder.create();
    		break;
    		
    	case NO_WIFI_CONTINUE_DIALOG:
    		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
    		dialogBuilder.setTitle(R.string.no_wifi_title)
    			.setMessage(R.string.no_wifi_body)
    			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					// Granting permission covers the rest of this player's life; playback
    					// starts only if nothing is already playing, which avoids restarting a
    					// running stream after a network change.
    					mMobilePermision = true;
    					if(!mVideoView.isPlaying()) {
    						playRemoteVideoDirectly();
    					}
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mActivity.removeDialog(NO_WIFI_CONTINUE_DIALOG);
					mActivity.finish();
				}
			});
    		
    		alertDialog = dialogBuilder.create();
			break;
			
    	case AREA_FORBID_DIALOG:
    		alertDialog =  new AlertDialog.Builder(mActivity)
			.setTitle(R.string.prompt)
			.setMessage(R.string.forbid_play)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mActivity.removeDialog(AREA_FORBID_DIALOG);
					mActivity.finish();
				}
			}).create();
    		break;
    		
    	case  NO_VIDFORMAT_DIALOG:
    		alertDialog =  new AlertDialog.Builder(mActivity)
			.setTitle(R.string.prompt)
			.setMessage(R.string.no_phone_format)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mActivity.removeDialog(NO_VIDFORMAT_DIALOG);
					mActivity.finish();
				}
			}).create();
    		break;
    		
    	case PLAYER_ERROR_DIALOG:
    		alertDialog =  new AlertDialog.Builder(mActivity)
			.setTitle(R.string.player_error_title)
			.setMessage(R.string.player_error_text_unknown)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mActivity.finish();
				}
			}).setCancelable(false).create();
    		break;
    		
    	case WAIT_MEDIADATA_TIMEOUT:
    		alertDialog =  new AlertDialog.Builder(mActivity)
			.setTitle(R.string.player_error_title)
			.setMessage(R.string.player_error_text_weak_network)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mActivity.finish();
				}
			}).setCancelable(false).create();
    		break;
    	}
    	
    	return alertDialog; 
    } 
    
    /**
     * After this, mVideoView and mVideo are null; callbacks that arrive later check mVideo before
     * acting.
     */
    private void releaseResource() {
        if (mVideoView != null) {
        	mVideoView.stopPlayback();
        	mVideoView.release();
        	mVideoView = null;
        }
		
		mVideo = null;
		
		if(mSeriesListPop != null) {
			mSeriesListPop.destroy();
		}
    }
    
    /**
     * 手机来电状态监听器
     */
    PhoneStateListener mPhoneStateListener=new PhoneStateListener() {        
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: //无任何状态时
				QQLiveLog.i(TAG, "PhoneStateListener.onCallStateChanged CALL_STATE_IDLE");
                // Playback restarts after a call only if a ring or off-hook state paused a playing
                // video.
                if(mResumeAfterCall) {
                	if(mVideoView != null)  {
                		mVideoView.start();
                	}
                	mResumeAfterCall = false;
                }
            	break;
            	
            case TelephonyManager.CALL_STATE_RINGING://来电响铃时
				QQLiveLog.i(TAG, "PhoneStateListener.onCallStateChanged CALL_STATE_RINGING");

                AudioManager audioManager = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE); 
                int ringvolume = audioManager.getStreamVolume(AudioManager.STREAM_RING); 
                // A silent ringer does not pause; OR-ing with the old flag keeps a pause recorded
                // by an earlier state.
                if (mVideoView != null && ringvolume > 0) {
                	mResumeAfterCall = (mVideoView.isPlaying() || mResumeAfterCall);
                	mVideoView.pause();
                }
                break;
                
            case TelephonyManager.CALL_STATE_OFFHOOK://通话中
                QQLiveLog.i(TAG, "PhoneStateListener.onCallStateChanged CALL_STATE_OFFHOOK");

                if(mVideoView != null) {
                	// When the call is answered, a video that was not playing is marked suspended,
                	// which keeps the user-present receiver from starting it.
                	mSuspend = !mVideoView.isPlaying();
                	mResumeAfterCall = (mVideoView.isPlaying() || mResumeAfterCall);
                	mVideoView.pause();
                }
                break;
            }
        }
    };
	
	private void saveHistory(boolean hasFinished) {
		if (mNeedSaveToHistory) {
			int position = 0;
			// Finished playback records the full duration so history shows it as watched to the
			// end.
			if(hasFinished) {
				position = mVideoView.getDuration();
			} else {
				position = mVideoView.getCurrentPosition();
			}
			
			// A non-positive position, for example from a player not yet started, falls back to
			// the cached position.
			if(position <= 0) {
				position = mCachedPlayPos;
			}
			
			mVideo.addToPlayHistory(mActivity, mCurrSeriesIndex, position);
			mNeedSaveToHistory = false;
		}
	}
	
	private void finishPlayingTask() {
		saveHistory(true);
		mActivity.finish();
	}
	
	/**
	 * Advances to the next series when streaming, a next one exists and the video is not a variety
	 * show; otherwise saves history and closes the activity.
	 */
	private void finishCurrSeriesPlayTask() {
		if (!isPlayLocalFile && mCurrSeriesIndex + 1 < mVideo.getSeriesNum() &&
				mVideo.getVideoType() != VideoInfo.VIDEO_TYPE_VARIETYSHOW) {
			playSeriesInner(mCurrSeriesIndex + 1);

		} else {
			finishPlayingTask();
		}
		
		if(mInfoColletor != null && !isPlayLocalFile) {
			// playSeriesInner has already advanced mCurrSeriesIndex when it autoplays, so this
			// check uses the new index. Example: 3 series, finishing index 0 plays index 1 and
			// reports hasNext as 2 < 3, true.
			mInfoColletor.notifyCurrSeriesFinish(true, mCurrSeriesIndex + 1 < mVideo.getSeriesNum());
		}
	}

    /* 无法播放时的错误处理 */
	private SimpleMediaPlayerImpl.OnErrorListener mOnErrorListener = new  SimpleMediaPlayerImpl.OnErrorListener() {

		public boolean onError(SimpleMediaPlayerImpl mp, int what, int extra) {
			processPlayError(what);
			// Returning true marks the error handled, so the completion listener is not relied on
			// for errors.
			return true;
		}
    };
    
    private  void processPlayError(int what) {
    	QQLiveLog.e(TAG, "enter processPlayError: " + what);
    	// Position and series are read before the checker stops, so a retry can resume at the
    	// point of failure.
    	int position =  mVideoView.getCurrentPosition();
    	final SeriesInfo series = mVideo.getSeriesInfo(mCurrSeriesIndex);
    	stopStateChecherTask();
    	
		// Retries need a remote series with at least one URL and fewer than ERROR_THRESHOLD errors
		// so far; local files go straight to the error dialog.
		final boolean retry = mErrorTimes < ERROR_THRESHOLD && !isPlayLocalFile && series != null && series.getUrlNum() > 0;
		if(retry) {
			// URLs are tried round-robin. Example: with 2 URLs, successive retries use index 0, 1,
			// 0, 1 before the dialog.
			final String mediaUrl = series.getVideoUrl(0,
					mErrorTimes % series.getUrlNum());
	    	mCntrlPanel.setLoadInfo(true, 
					mActivity.getString(R.string.loading_video), -1);
			//reset the player for replay
			if(position > 0) {
				mCachedPlayPos = position;
			}
			mErrorTimes++;
			mVideoView.stopPlayback();
			mVideoView.setVideoPath(mediaUrl, mCachedPlayPos);
			mVideoView.start();
			// The checker restarts with fresh counters, because processPlayError can be reached
			// from the checker's own stall timeout.
			startStateChecherTask();
		} else {
			mErrorTimes = 0;
			mActivity.showDialog(PLAYER_ERROR_DIALOG);
		}
		
		if(mInfoColletor != null && !isPlayLocalFile) {
			mInfoColletor.notifyPlayerError(what, 
					retry, mCachedPlayPos);
		}
	}
    
	private void openMediaFileByPath(final String path) {

		SeriesInfo series = mVideo.getSeriesInfo(mCurrSeriesIndex);
		
		/* 加载提示信息 */
		String strInfo;

		// The loading text reflects why playback starts where it does. Example: offset 90,000
		// equal to the header duration shows the skip-header text; any other positive offset shows
		// the last-position text.
		if(mCachedPlayPos > 0) {
			if(series != null && mCachedPlayPos == series.getHeaderDuration()) {
				strInfo = mActivity.getString(R.string.skip_header);
			} else {
				strInfo = mActivity.getString(R.string.last_position);
			}
		} else {
			if(isPlayLocalFile) {
				strInfo = mActivity.getString(R.string.loading_data_now);
			} else {
				strInfo = mActivity.getString(R.string.loading_video);
			}
		}
		
		// The series name is appended only when it differs from the video name.
		strInfo += " " + mVideo.getVideoName();
		if(series!=null && series.getName()!=null
				&& !mVideo.getVideoName().contentEquals(series.getName())) {
			strInfo += series.getName();
		}
		
		mCntrlPanel.setLoadInfo(true, strInfo, -1);
		mVideoView.setVideoPath(path, mCachedPlayPos);
		// With the screen locked the source is loaded but held paused until the user returns.
		if(isLockScreen) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}
		
		if(!isPlayLocalFile) {
			ELog.getInstance().logURL(ELog.URL_TYPE.URL_VIDEO,ELog.URL_LEVEL.URL_NORMAL,path);
		}
		
		if(!isPlayLocalFile && mInfoColletor != null) {
			mInfoColletor.notifyPlayerOpen(mVideo, mCurrSeriesIndex,isPlayLocalFile,mCachedPlayPos );
		}
	}
    
	/*
	 * 根据内容更新播放器面板 
	 */
	private void updateControllerPanel() {
		// Share and cache buttons are enabled only with network, and caching also needs download
		// permission.
		final int cacheState = mVideo.getCacheStatus(mCurrSeriesIndex);
		boolean isNetWorkAvailable = PublicUtils.isNetworkAvailable(mActivity);

		if (isNetWorkAvailable) {
			mCntrlPanel.setBtnShareEnable(true);
			if (mVideo.hasDownloadablePermission()) {
				mCntrlPanel.setBtnCacheState(true, cacheState);
				mCntrlPanel.setCacheListener(mDownloadListener);

			} else {
				mCntrlPanel.setBtnCacheState(false, cacheState);
			}
		} else {
			mCntrlPanel.setBtnShareEnable(false);
			mCntrlPanel.setBtnCacheState(false, cacheState);
		}

		// Series navigation is offered only for more than one series and not for variety shows.
		// Example: 5 series at index 4 disables next and enables previous.
		if (mVideo.getSeriesNum() > 1 &&
				mVideo.getVideoType() != VideoInfo.VIDEO_TYPE_VARIETYSHOW) {

			mCntrlPanel.setBtnSeriesListEnable(true);
			mCntrlPanel.setSeriesListListener(mSeriesListListener);

			mVideoView.setPrevNextListeners(mNextListener, true, mPrevListener,
					mCurrSeriesIndex != 0);
			if (mCurrSeriesIndex == 0) {
				mVideoView.setPrevEnabled(false);
				mVideoView.setNextEnabled(true);
			} else if (mCurrSeriesIndex >= (mVideo.getSeriesNum() - 1)) {
				mVideoView.setNextEnabled(false);
				mVideoView.setPrevEnabled(true);
			} else {
				mVideoView.setNextEnabled(true);
				mVideoView.setPrevEnabled(true);
			}
		} else {
			mVideoView.setPrevEnabled(false);
			mVideoView.setNextEnabled(false);
			mCntrlPanel.setBtnSeriesListEnable(false);
		}
	}

	private SimpleMediaPlayerImpl.OnPreparedListener mOnPreparedListener = new SimpleMediaPlayerImpl.OnPreparedListener() {
		
		public void onPrepared(SimpleMediaPlayerImpl mp) {
			mCntrlPanel.setLoadInfo(false, null, -1);
			// Only a prepared playback is worth recording in history, and a successful prepare
			// clears the retry count.
			mNeedSaveToHistory = true;
			mErrorTimes = 0;
			
			if(!isPlayLocalFile) {
				if(mInfoColletor != null) {
					int averSpeed = 0;
					if(mStateChecher != null) {
						// The average speed comes from the checker's last waiting period.
						averSpeed = mStateChecher.getNetworkAverSpeedFromWait();
					}
					mInfoColletor.notifyPlayerPrepared(
							mVideo, mCurrSeriesIndex,
							mCachedPlayPos, mVideoView.getDuration(),
							averSpeed);
				}
				
			} else {
				// A local file is fully available, so the buffer shows full, and a missing series
				// duration is filled from the file.
				mVideoView.setFullBufferPercentage();
				SeriesInfo series = mVideo.getSeriesInfo(mCurrSeriesIndex);
				if(series != null && series.getDuration()<=0) {
					series.setDuration(mVideoView.getDuration());
				}
			}
		}
	};
	
	private SimpleMediaPlayerImpl.OnCompletionListener mOnCompletionListener = new SimpleMediaPlayerImpl.OnCompletionListener() {

		public void onCompletion(SimpleMediaPlayerImpl mp) {
			finishCurrSeriesPlayTask();
		}
	};
	
	private SimpleMediaPlayerImpl.OnSeekCompleteListener mOnSeekCompleteListener = new SimpleMediaPlayerImpl.OnSeekCompleteListener() {
		
		public void onSeekComplete(SimpleMediaPlayerImpl mp) {
			QQLiveLog.d(TAG, "onSeekComplete");
		}
	};
	
	private View.OnClickListener mPrevListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// History for the current series is saved before moving, since playSeriesInner clears
			// mNeedSaveToHistory.
			saveHistory(false);
			if(mCurrSeriesIndex > 0) {
				if(!isPlayLocalFile && mInfoColletor != null) {
					mInfoColletor.notifyCurrSeriesFinish(false, true);
				}
				playSeriesInner(mCurrSeriesIndex - 1);
			}
		}
	};
	
	private View.OnClickListener mNextListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			saveHistory(false);
			// Does nothing on the last series, as the button is also disabled there by
			// updateControllerPanel.
			if(mCurrSeriesIndex + 1 < mVideo.getSeriesNum()) {
				if(!isPlayLocalFile && mInfoColletor != null) {
					mInfoColletor.notifyCurrSeriesFinish(false, true);
				}
				playSeriesInner(mCurrSeriesIndex + 1);
			}
		}
	};
	
	public void setShareListener(View.OnClickListener shareListener) {

		mCntrlPanel.setShareListener(shareListener);
	}
	
	public void setDlnaListener(View.OnClickListener dlnaListener) {
		mVideoView.setDlnaEnable(true);
		mVideoView.setDlnaListener(dlnaListener);
	}
	
	private View.OnClickListener mSeriesListListener = new View.OnClickListener(){

		public void onClick(View v) {
			// A new popup is built on each click so its download states and selected index are
			// current.
			if (mVideo.getSeriesNum() > 1) {
				mSeriesListPop = new SeriesListPopupWindow(getSeriesDownloadState(),
						mActivity, mCurrSeriesIndex);
				mCntrlPanel.show();
				mSeriesListPop.show(mVideoView);
				
				addSeriesListPopItemListener();
			
			} else {
				// 禁用剧列表
				mCntrlPanel.setBtnSeriesListEnable(false);
				QQLiveLog
						.e(TAG, "there is only one series!");
			}

		}
		
	};
	
	/**
	 * Returns null when there is one series or none; the second argument of each entry is true
	 * when the series' cache status is anything other than STATUS_OF_NOT_EXIST.
	 */
	ArrayList<SeriesAdapter.SeriesDownloadState> getSeriesDownloadState() {
		ArrayList<SeriesAdapter.SeriesDownloadState> nameList;
		
		if (mVideo.getSeriesNum() <= 1) {
			QQLiveLog.e(TAG, "series can't less than 1 here!!!");
			nameList = null;
			
		} else {
			nameList = new ArrayList<SeriesAdapter.SeriesDownloadState>(mVideo.getSeriesNum());
			for (int i = 0; i < mVideo.getSeriesNum(); i++) {
				SeriesInfo series = mVideo.getSeriesInfo(i);
				boolean notCached = series.getCacheStatus() != MediaDownloadManager.STATUS_OF_NOT_EXIST;
				nameList.add(new SeriesAdapter.SeriesDownloadState(series.getName(), notCached));
			}
		}
		 
		return nameList;
	}
	
	private void addSeriesListPopItemListener() {
		
		// The item listener is attached only when the popup has a grid view; the control panel
		// gets the popup to manage it.
		if(mSeriesListPop.getSeriesListGridView() != null) {
			mCntrlPanel.setSeriesListPopupWindow(mSeriesListPop);
					
			mSeriesListPop.getSeriesListGridView().
				setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				
					mSeriesListPop.hide();	
					saveHistory(false);
					
					if(!isPlayLocalFile && mInfoColletor != null) {
						mInfoColletor.notifyCurrSeriesFinish(false, true);
					}
					
					playSeriesInner(position);
				}
			});	
		} 
	}
	
	private void playSeriesInner(int seriesIndex) {
		if(mVideo != null) {
			// A prepared previous stream is stopped before state for the new series is set up.
			if(mVideoView.isPrepared()) {
				mVideoView.stopPlayback();
			};
			
			mCurrSeriesIndex = seriesIndex;
			// Cleared so that history is written only once the new series is prepared.
			mNeedSaveToHistory = false;
			updateControllerPanel();

			// Resumes from the history position when it is positive; otherwise starts at 0, and
			// playRemoteVideoDirectly may then move 0 to the header end.
			final int position = mVideo.getHistoryPlayPosition(mCurrSeriesIndex);
			if(position > 0) {
				mCachedPlayPos = position;
				
			} else {
				mCachedPlayPos = 0;
			}

			// The network listener and checker run for the whole series, including while the URL
			// is still being fetched.
			regesterNetworkStateListener();
			startStateChecherTask();
			// A cached local file takes priority over streaming even when network is available.
			final String path = mVideo.getCachedVideoFilePath(mCurrSeriesIndex);
			if (path != null) { // 本地视频
				playLocalVideo(path);

			} else if (mVideo.getSeriesNum() >= 0 && seriesIndex < mVideo.getSeriesNum()) {
				playRemoteVideo(mVideo.getSeriesInfo(mCurrSeriesIndex));

			} else {
				// 说明数据有问题，要么是未准备好，要么是集数已经大于当前值
				QQLiveLog.e(TAG, "series not ready or episodeNum is too big, seriesIndex:"
								+ seriesIndex
								+ "total series number:"
								+ mVideo.getSeriesNum());
				mActivity.showDialog(ADD_INVALID_URL_DIALOG);
			}
		}
	}

	private void processTelephonyInterrupt() {
		TelephonyManager telephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE); 
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private BroadcastReceiver mNetworkStateListener = null;
	
	private void regesterNetworkStateListener() {
		
		// The null check makes registration idempotent, so repeated resume and playSeriesInner
		// calls register only one receiver.
		if(mNetworkStateListener == null) {
			mNetworkStateListener = new BroadcastReceiver(){

				@Override
				public void onReceive(Context context, Intent intent) {
					if(ConnectivityManager.CONNECTIVITY_ACTION.equals(
							intent.getAction())) {
						ConnectivityManager connectivityManager =
									(ConnectivityManager)mActivity.getSystemService(
											Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetInfo = connectivityManager.
														getActiveNetworkInfo();
						
						if(activeNetInfo != null) {
							String curType = activeNetInfo.getTypeName();
							if(mVideoView != null) {
								// Switching to mobile data without permission asks again; a Wi-Fi
								// change needs no action.
								if("MOBILE".equals(curType) && !mMobilePermision) {
									mActivity.showDialog(NO_WIFI_CONTINUE_DIALOG);
									
								} else if("WIFI".equals(curType)) {
								}
							}

							NetworkInfo.State state = activeNetInfo.getState();
							// Only a fully disconnected state shows the no-network dialog;
							// connecting or other transitional states are ignored.
							if(state != NetworkInfo.State.CONNECTED) {
								if(state == NetworkInfo.State.DISCONNECTED) {
									mActivity.showDialog(ADD_NONETWORK_DIALOG);
								}
							}
						}
					}
				}
			};
			
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mActivity.registerReceiver(mNetworkStateListener,iFilter);
		}
	}
	
	private void unRegesterNetworkStateListner() {
		if(mNetworkStateListener != null) {
			// The field is cleared only when unregistering succeeds; a failure is logged and the
			// receiver stays referenced.
			try{
				mActivity.unregisterReceiver(mNetworkStateListener);
				mNetworkStateListener = null;
				
			}catch(Exception e){
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		}
	}
	
	private View.OnClickListener mDownloadListener =  new View.OnClickListener(){

		public void onClick(View v) {		
			final int cacheState = mVideo.getSeriesInfo(mCurrSeriesIndex).getCacheStatus();
			// Only a series that is neither caching nor cached is queued; ret 0 means it was
			// added, which updates the button.
			if (cacheState != MediaDownloadManager.STATUS_OF_EXIST_CACHING &&
					cacheState != MediaDownloadManager.STATUS_OF_EXIST_CACHED) {
				// 开始下载
				final int ret = mVideo.addToDownloadQueue(mCurrSeriesIndex);
				if(ret == 0) {
					mCntrlPanel.setBtnCacheState(true, MediaDownloadManager.STATUS_OF_EXIST_CACHING);
				}
				
			} else {			
				Toast.makeText(mActivity,R.string.video_has_exists,
						Toast.LENGTH_SHORT).show();
			}
		}
		
	};

	public VideoInfo.PlayTargetInfo getPlayingInfo() {
		// Needs mVideoView, so it is only meaningful between openVideo and stop.
		return new VideoInfo.PlayTargetInfo(mVideo, mCurrSeriesIndex, mVideoView.getCurrentPosition());
	}
	
	/** 视频集数信息加载回调 */
	public void loadProcessStart(int loadCode) {
		mCntrlPanel.setLoadInfo(true, 
				mActivity.getString(R.string.loading_video), -1);
	}

	public void notifyLoadingProgress(int loadCode, int progress) {
	}

	public void loadProcessDone(int loadCode) {
		mCntrlPanel.setLoadInfo(false, null, -1);

		// The load may finish after stop() cleared mVideo, in which case the result is dropped.
		if (mVideo == null) {
			QQLiveLog.i(TAG, "mVideo is null, player had closed");
			
		} else if (loadCode == LOAD_SERIES_DESCRIPTION) {
			SeriesInfo series = mVideo.getSeriesInfo(mCurrSeriesIndex);
			
			if(mInfoColletor != null && !isPlayLocalFile) {
				mInfoColletor.notifyMediaUrlFetched(mVideo, mCurrSeriesIndex, 0);
			}
			// Only the first URL of the first group opens here; processPlayError rotates through
			// the others on errors.
			if(series.getVideoUrl(0) != null){
				openMediaFileByPath(series.getVideoUrl(0));
			}
			
		} else if (loadCode == LOAD_VIDEO_DETAILS) {
			// If playback never started, the details were needed to start it; otherwise a cached
			// file is already playing and only the panel needs the new series count.
			if(mCachedPlayPos == UNINIT_PLAY_POSITION) {
				playSeriesInner(mCurrSeriesIndex);
			} else {
				updateControllerPanel();
			}
		}
		
	}

	public void loadProcessError(int loadCode, int error, String errorDescription) {
		
		mCntrlPanel.setLoadInfo(false, null, -1);
		
		// Errors arriving after stop() or during local playback are ignored.
		if(mVideo == null) {
			QQLiveLog.i(TAG, "mVideo is null, player had closed");
			
		} else if(!isPlayLocalFile)	{
			if (loadCode == LOAD_SERIES_DESCRIPTION) {
				// CODE_CGI_IP_FORBID gets the area-forbidden dialog; any other description error
				// is treated as an invalid URL.
				if(error == CODE_CGI_IP_FORBID) {
					mActivity.showDialog(AREA_FORBID_DIALOG);
					
				} else {
					mActivity.showDialog(ADD_INVALID_URL_DIALOG);
				}
				
				if(mInfoColletor != null) {
					mInfoColletor.notifyMediaUrlFetched(mVideo, mCurrSeriesIndex, error);
				}
				
			} else if (loadCode == LOAD_VIDEO_DETAILS) {
				// 如果下载完成了，就直接播放，否则提示获取播放地址失败
				if (mVideo.getCacheStatus(mCurrSeriesIndex) == MediaDownloadManager.STATUS_OF_EXIST_CACHED) {
					playSeriesInner(mCurrSeriesIndex);
					
				} else {
					// 提示获取剧集数据失败
					mActivity.showDialog(ADD_INVALID_URL_DIALOG);
				}
			}
			
			// Errors are reported to the collector only while a network is available.
			if(mInfoColletor != null && PublicUtils.isNetworkAvailable(mActivity)) {
				mInfoColletor.notifyPlayerError(error, false, mCachedPlayPos);
			}
		}
	}

	/**
	 * Seek start and end are reported only for streamed playback, like the other collector events.
	 */
	public void onStartSeek(int currPos) {
		if(mInfoColletor != null && !isPlayLocalFile) {
			mInfoColletor.notifySeekAction(true, currPos);
		}
	}

	public void onStopSeek(int seekToPos) {
		if(mInfoColletor != null && !isPlayLocalFile) {
			mInfoColletor.notifySeekAction(false, seekToPos);
		}
	}

	PlayerStateChecher mStateChecher;
	
	private class PlayerStateChecher extends Handler {
		/**
		 * Tick period in ms. Derived tick counts: WAIT_TIME_AS_ERROR gives 20,000 / 500 = 40 ticks
		 * and WAIT_TIME_AS_DELAY gives 1,500 / 500 = 3 ticks.
		 */
		private final int PLAYER_CHECHER_TIME = 500;
		private final int WAIT_TIME_AS_ERROR = 20 * 1000;
		private final int WAIT_TIME_AS_DELAY = 3 * PLAYER_CHECHER_TIME;
		private final int MSG_CHECKER_TIMER_FIRE = 1001;
		
		/**
		 * Received-bytes baseline from the previous tick; 0 means no baseline, which makes the
		 * first speed 0.
		 */
		private long mLastFetchBytesFromNetWork;//record downloading bytes 
		
		private int  mCountFromWait = 0;
		private boolean mIsWaitting = false;
		private boolean mAllDataBufferedReported;
		
		/**
		 * Reset to 0 on entering the waiting state and reported as the average speed when the
		 * player is prepared.
		 */
		long mBpsFromeWait;
	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECKER_TIMER_FIRE:
					// The next tick is posted before the check, so a stop() reached inside the
					// check, as through processPlayError, removes it and ends the loop.
					sendEmptyMessageDelayed(MSG_CHECKER_TIMER_FIRE,
									PLAYER_CHECHER_TIME);
					
					int speed = caculateNetWorkCurrSpeed();
					checkPlayerState(speed);
				break;
				
			default:
				break;
			}
		}
		
		/**
		 * Restarting clears the wait counter and buffered flag and takes a fresh byte baseline;
		 * queued ticks are dropped first so only one loop runs.
		 */
		public void start() {
			mAllDataBufferedReported = false;
			mCountFromWait = 0;
			mLastFetchBytesFromNetWork = 
						PublicUtils.getRxBytesFromNetwork(mActivity);
			
			removeMessages(MSG_CHECKER_TIMER_FIRE);
			sendEmptyMessageDelayed(MSG_CHECKER_TIMER_FIRE, PLAYER_CHECHER_TIME);
		}
		
		public void stop() {
			removeMessages(MSG_CHECKER_TIMER_FIRE);
		}
		
		public int getNetworkAverSpeedFromWait() {
			return  (int) mBpsFromeWait;
		}
		
		/**
		 * The counter is expected to be 0 here; a leftover value is logged and cleared.
		 */
		private void enterWaitingState(int speed) {
			mBpsFromeWait = 0;
			mIsWaitting = true;
			if(mCountFromWait != 0) {
				QQLiveLog.e(TAG, "exitWaitingState not be called correctly!!");
				mCountFromWait = 0;
			}
			
			// The loading text is shown only if not already visible, so other loading text is not
			// overwritten.
			if(!mCntrlPanel.isLoadInfoVisible()) {
				mCntrlPanel.setLoadInfo(true, 
						mActivity.getString(R.string.loading_video), speed);
			};
		}
		
		private void exitWaitingState(int speed) {
			if(mCntrlPanel.isLoadInfoVisible()) {
				mCntrlPanel.setLoadInfo(false, null, speed);
			};
			
			mCountFromWait = 0;
			mIsWaitting = false;
		}
		
		public boolean isWaitingState() {
			return mIsWaitting;
		}
		
		private int caculateNetWorkCurrSpeed() {
			final long current = PublicUtils.getRxBytesFromNetwork(mActivity);
			// Byte delta over a 500 ms tick is doubled to give bytes per second. Example: 1,000
			// bytes since the last tick gives 2,000.
			final int currSpeed = mLastFetchBytesFromNetWork != 0 ?
								(int)(current - mLastFetchBytesFromNetWork) * 2
									:	0;
			mLastFetchBytesFromNetWork = current;
			return currSpeed;
		}
		
		/* check the playing state and
		 * report it to playerInfoCollector */
		private void checkPlayerState(final int speed) {
			if(mVideoView != null) {
				int position = mVideoView.getCurrentPosition();
				
				// Local files need no stall detection; their position is cached while playing and
				// any loading text is cleared.
				if(isPlayLocalFile) {
					if(mVideoView.isPlaying()) {
						mCachedPlayPos = position;
					}
					
					if(mCntrlPanel.isLoadInfoVisible()) {
						mCntrlPanel.setLoadInfo(false, null, -1);
					}
					
				} else {
					if(mVideoView.isPrepared()) {
						// A prepared but paused player is not stalled, so any waiting state ends
						// and nothing else runs this tick.
						if(!mVideoView.isPlaying()) {
							if(isWaitingState()) {
								exitWaitingState(speed);
							}
							return;
						}

					} else {
						final SeriesInfo series = mVideo.getSeriesInfo(mCurrSeriesIndex);
						// Before prepare, checking only makes sense once the series has URLs.
						if(series == null || series.getUrlNum() <= 0) {
							return;
						}
					}
					
					if(isWaitingState()) {
						// A position that has not passed the cached one counts as a stalled tick.
						// Example: the 3rd stalled tick notifies the collector, and the 41st, past
						// 40, raises a timeout error.
						if(position - mCachedPlayPos <= 0) {
							mCountFromWait ++;
							mCntrlPanel.setLoadInfo(true, null, speed);
							
							//等待超时后按播放错误处理
							if(mCountFromWait > WAIT_TIME_AS_ERROR / PLAYER_CHECHER_TIME) {
								processPlayError(SimpleMediaPlayerImpl.MEDIA_ERROR_TIMEOUT);
								
							} else if(mInfoColletor != null && 
									mCountFromWait == WAIT_TIME_AS_DELAY / PLAYER_CHECHER_TIME) {
								mInfoColletor.notifyWaitMediaData(position > 0 ? position : mCachedPlayPos);
							}
							
						} else {
							// Recovery is reported only if the stall lasted long enough to have
							// been reported as a wait.
							if(mInfoColletor != null && 
									mCountFromWait >= WAIT_TIME_AS_DELAY / PLAYER_CHECHER_TIME) {
								mInfoColletor.notifyWaitMediaDataCompleted(position > 0 ? position : mCachedPlayPos);
							}
							
							exitWaitingState(speed);
						}
						
					} else {
						// The first stalled tick only enters the waiting state; counting starts on
						// the next one.
						if(position - mCachedPlayPos <= 0) {
							enterWaitingState(speed);
						}
					}

					// Caching happens after stall detection, so the comparison above uses the
					// previous tick's position.
					if(mVideoView.isPlaying()) {
						mCachedPlayPos = position;
					}
					
					if(mNeedSkipHeaderAndTail && !mVideo.isLiveVideo()) {
						final SeriesInfo series = mVideo.getSeriesInfo(mCurrSeriesIndex);
						if(series != null) {
							// Ends the series once the tail is reached. Example: duration
							// 2,700,000 and tail 90,000 finish at position 2,610,000 or later.
							if((series.getTailDuration() + position)	>= series.getDuration()) {
								finishCurrSeriesPlayTask();
							}
						}
					}
					
					// Full buffering is reported once per checker start.
					if(mVideoView.getBufferPercentage() >= 100 && !mAllDataBufferedReported) {
						mAllDataBufferedReported = true;
						if(mInfoColletor != null) {				
							mInfoColletor.notifyMediaBufferCompleted();
						}
					}
				}
			}
		}
	}
	
	/*
	 * 启动状态检测定时器
	 */
	private void startStateChecherTask() {
		// Created lazily and reused; an existing instance is stopped before restarting so only one
		// timer runs.
		if(mStateChecher != null) {
			mStateChecher.stop();
		
		} else {
			mStateChecher = new PlayerStateChecher();
		}
		
		mStateChecher.start();
	}
	/*
	 * 关闭状态检测定时器
	 */
	private void stopStateChecherTask() {
		if(mStateChecher != null) {
			mStateChecher.stop();
		}
	}
	
	private void fetchMediaUrl(final SeriesInfo series) {
		// The description load calls back to loadProcessDone or loadProcessError with
		// LOAD_SERIES_DESCRIPTION.
		series.loadDescription(mActivity, LOAD_SERIES_DESCRIPTION, this);
		if(mInfoColletor != null && !isPlayLocalFile) {
			mInfoColletor.notifyMediaUrlFetching(mVideo, mCurrSeriesIndex);
		}
	}
}
