/*
 * Remote-playback control screen: it reads the episode and the chosen renderer index from the
 * launching intent, asks the default DLNA renderer finder to build a remote player for that
 * device, and registers itself as the player's listener. The connecting layout shows until the
 * player reports PREPARED; that callback starts playback and swaps in the control layout. After
 * that, progress and state callbacks drive the seek bar, time labels and play/pause icon, while
 * button and seek-bar input is sent back to the remote player. Destroying the activity stops the
 * player and the finder's control point.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlive.api.DlnaRendererFinder;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlive.api.IRemoteMediaPlayer;
import com.tencent.qqlive.api.IRemoteMediaPlayer.OnPlayerStateListener;
import com.tencent.qqlive.api.IRemoteMediaPlayer.RemoteMediaPlayerControl;
import com.tencent.qqlive.api.IRemoteMediaPlayer.RemotePlayerState;
import com.tencent.qqlive.api.RemotePlayer;
import com.tencent.qqlivehd.R;

import lib.tencent.utils.L;

// 远程播放控制面板
public class RPlayerControlorActivity extends Activity  implements OnPlayerStateListener {
	final static String TAG = "RPlayerControlorActivity";
	
	Episode mCurrEpisode ;
	DlnaRendererFinder  mFinder;
	RemotePlayer          mRemotePlayer;
	
	String mRendererName;
	
	private boolean mbConnectedView=false; //false=连接状态界面 true=播放状态界面
	
	private SeekBar   mSeekBar;
	private TextView  mCurTime;
	private TextView  mEndTime;
	private Button    mPlay;			//播放/暂停
	private Button    mVolumeIcon;		//静音
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		
		//确定当前播放的视屏
	    mCurrEpisode = (Episode) intent.getParcelableExtra("episode");
	    
	    mFinder = DlnaRendererFinder.getDefault();
	    
	    // Leaving before setContentView means no layout and no player are ever created for a bad
	    // launch.
	    if(mCurrEpisode==null || mFinder==null ) {
			L.E(TAG, "invaliad param!!");
			finish();
			return;
		}
	    
	    setContentView(R.layout.anm_connect_device);
	    
        //设备列表中选择的播放器
		int index = intent.getIntExtra("RID", 0);
		
		//播放
		openRemotePlayer(index, mCurrEpisode);
	}
	
   /**
    * Must run only once the player is prepared; the flag is set last because the progress and
    * state callbacks check it before touching views that exist only in this layout.
    */
   void setConnectedView(){
	    setContentView(R.layout.activity_rplayercontroler);  //直接设置远程播放界面
	    initConnectedView(mCurrEpisode.getVideoName());
	    mbConnectedView=true;
	}
	
	private void initConnectedView (String videoName){
		TextView tv=(TextView)findViewById(R.id.renderer_name);
		String name=getString(R.string.dev_name_tip)+mRendererName;
		tv.setText(name);
		
		mSeekBar = (SeekBar)findViewById(R.id.seek_bar);
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		// The seek bar works in thousandths of the total duration rather than in milliseconds.
		mSeekBar.setMax(1000);
		
		mCurTime = (TextView)findViewById(R.id.curr_time);
		mEndTime = (TextView)findViewById(R.id.total_time);

		mPlay = (Button)findViewById(R.id.av_play);
		mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Only the remote player is toggled here; the button icon changes later, when the
            	// PLAYING or PAUSED state callback arrives.
            	if(mRemotePlayer.isPlaying()) {
            		mRemotePlayer.pause();
            	} else {
            		mRemotePlayer.start();
            	}
            }
        });
		
        mVolumeIcon = (Button)findViewById(R.id.volume_icon);
        mVolumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The mute icon changes at once, unlike the play button.
            	if(mRemotePlayer.getMute()) {
            		mRemotePlayer.setMute(false);
            		mVolumeIcon.setBackgroundResource(R.drawable.button_volume_drawable);
            	} else {
            		mRemotePlayer.setMute(true);
            		mVolumeIcon.setBackgroundResource(R.drawable.button_mute_drawable);
            	}
            }
        }) ;
        
        
        Button btnExit = (Button)findViewById(R.id.btn_exit_rp);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	finish();
            }
        });
	}
	
	/**
	 * On success, mRendererName is filled in here, before initConnectedView reads it.
	 */
	void openRemotePlayer(int devIndex, Episode videoInfo) {
        //创建远程播放器  并设置控制面板
		mRemotePlayer = mFinder.creatRemotePlayer(this, devIndex);
		if(mRemotePlayer!=null) {
			mRemotePlayer.setVideoInfo(videoInfo.getVideoName(), videoInfo.getId(), videoInfo.getWatchedTime());
			mRemotePlayer.setRemoteMediaController(this);
			String[] name = mFinder.getRendererNameArray();
			mRendererName = name[devIndex];
		} else {
			L.E(TAG, "openRemotePlayer failed!!");
			finish();
		}
	}
	
	public OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			long pos = seekBar.getProgress();
			// Multiplying in a long avoids int overflow; e.g. progress 250 with duration 200000 ms
			// gives 50,000,000, then /1000 seeks to 50000 ms.
			pos *= mRemotePlayer.getDuration();
			mRemotePlayer.seekTo((int) (pos / 1000));
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};	
	
	/**
	 * E.g. 3725000 ms gives "1:02:05", 65000 ms gives "01:05", and a negative value keeps
	 * "0:00:00".
	 */
	private String stringForTime(int timeMs) {
	    String str="0:00:00";
		if(timeMs>=0) {
	        int totalSeconds = timeMs / 1000;
	        int seconds = totalSeconds % 60;
	        int minutes = (totalSeconds / 60) % 60;
	        int hours   = totalSeconds / 3600;
	        if (hours > 0) {
	        	str= String.format("%d:%02d:%02d", hours, minutes, seconds).toString() ;
	        } else {
	        	str= String.format("%02d:%02d", minutes, seconds).toString() ;
	        }
	    }
		return str;
	}
	
	private String stringForPlayerState(RemotePlayerState currState) {
        // Used only for logging; any state not listed below, PREPARING included, logs as
        // "preparing".
        String str = "preparing";
		if(currState==RemotePlayerState.INITIALIZING){
			str = "initializing";
		} else if(currState==RemotePlayerState.PREPARED){
			str = "prepared";
		} else if(currState==RemotePlayerState.PLAYING) {
			str = "playing";
		} else if(currState==RemotePlayerState.STOP) {
			str = "stop";
		} else if(currState==RemotePlayerState.PAUSED) {
			str = "paused";
		}
		return str;
	}


	// 播放/暂停
    private void updatePlayPause() {
     if(mRemotePlayer.isPlaying()) {
            mPlay.setBackgroundResource(R.drawable.ctrl_pause);
       } else {
          mPlay.setBackgroundResource(R.drawable.ctrl_play);
        }
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mRemotePlayer!=null){
			mRemotePlayer.stop();
		}
		
		if(mFinder!=null) {
			mFinder.stopControlPoint();
		}
	}

	@Override
	public void onProgressChanged(RemoteMediaPlayerControl player, int pos) {
		int progress= 0;
		
		// Before the connected layout exists mSeekBar is null, so progress is only logged.
		if(mbConnectedView){
			// E.g. pos 50000 with duration 200000 gives 50000*1000/200000 = 250, the inverse of
			// the seek mapping.
			progress = (int) (pos * 1000L / mRemotePlayer.getDuration());
			mSeekBar.setProgress(progress);
		
			String time = stringForTime(pos); 
			mCurTime.setText(time);
		}
		
		L.E("DlnaMediaController", "onProgressChanged:pos="+pos+";progress="+progress);
	}

	
	// 播放状态改变
	@Override
	public void onPlayerStateChanged(RemoteMediaPlayerControl player,
			RemotePlayerState oldState, RemotePlayerState currState) {
		L.E(TAG, "onPlayerStateChanged: currState="+stringForPlayerState(currState));
		
		// setConnectedView must come before mEndTime and mVolumeIcon are used, since they are
		// looked up in the new layout.
		if (currState==RemotePlayerState.PREPARED) {
			int duration = mRemotePlayer.getDuration();
			
			//开始播放
		    player.start();
		    
		    setConnectedView();
			mEndTime.setText(stringForTime(duration));

			// The icon starts out unmuted, so only the muted case needs setting.
			if(mRemotePlayer.getMute()==true){
				mVolumeIcon.setBackgroundResource(R.drawable.button_mute_drawable);
			}
		}else if(mbConnectedView) {
			if(currState==RemotePlayerState.PLAYING) {
			    updatePlayPause();
			} else if(currState==RemotePlayerState.STOP) {
				updatePlayPause();
			} else if(currState==RemotePlayerState.PAUSED) {
				updatePlayPause();
			}
		}
	}

	// 播放出错
	@Override
	public void onError(RemoteMediaPlayerControl player, int reason) {
		L.E(TAG, "!!!!onError:reason="+reason);
		
		if(reason==IRemoteMediaPlayer.RMP_ERROR_TIMEOUT) {
			Toast.makeText(this, R.string.connect_device_error, Toast.LENGTH_SHORT).show();
			
			// A timeout during connection closes the screen; once past preparing, only the toast
			// is shown.
			if(player.getPlayerState()==RemotePlayerState.PREPARING) {
				finish();
			}
		}
	}	

}
