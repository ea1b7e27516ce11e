/*
 * Casts the video target held by DlnaRendererFinder to a remote renderer and works as its remote
 * control. onCreate shows a connecting layout and opens a RemotePlayer, passing this activity to
 * setRemoteMediaController so player callbacks arrive here. When the player reports PREPARED,
 * playback starts and the control layout replaces the connecting one. From then on, progress and
 * state callbacks drive the seek bar, time labels and play button. onDestroy stops the player and
 * the finder's control point.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.player.DlnaRendererFinder;
import com.tencent.qqlivecore.player.IRemoteMediaPlayer;
import com.tencent.qqlivecore.player.IRemoteMediaPlayer.OnPlayerStateListener;
import com.tencent.qqlivecore.player.IRemoteMediaPlayer.RemoteMediaPlayerControl;
import com.tencent.qqlivecore.player.IRemoteMediaPlayer.RemotePlayerState;
import com.tencent.qqlivecore.player.RemotePlayer;
import com.tencent.qqlivecore.protocol.QQLiveLog;
import com.tencent.qqlivehd.R;

public class RemoteControlActivity extends Activity implements OnPlayerStateListener {
	
	static final String TAG = "RPlayerControlorActivity";
	String mRendererName;
	
	DlnaRendererFinder mFinder;
	RemotePlayer mRemotePlayer;
	
	private VideoInfo.PlayTargetInfo mVideo;
	
	private SeekBar mSeekBar;
	private TextView mCurTime;
	private TextView mEndTime;
	private Button mPlay;
	private Button mVolumeIcon;
	
	/**
	 * Set only by setConnectedView; callbacks test it because the seek bar, labels and buttons are
	 * looked up only after the control layout is inflated, so they are null before that.
	 */
	private boolean mbConnectedView = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//check param
		mFinder = DlnaRendererFinder.getDefault(this);
		if (mFinder != null)
			mVideo = mFinder.getTargetVideo();
		
		// Without a finder or a target video the activity ends before any layout is set, so every
		// later step may assume both are present.
		if (mVideo == null || mFinder == null) {
			QQLiveLog.d(TAG, "invaliad param!!");
			finish();
			return;
		}
		
		setContentView(R.layout.anm_connect_device);
		
		// Shown after the dev_name_tip label once connected; the fallback keeps the label from
		// reading "null".
		mRendererName = this.getIntent().getStringExtra("render_name");
		if (mRendererName == null) {
			mRendererName = "unknow device";
		}
		
		openRemotePlayer();
	}
	
	/**
	 * Replaces the whole content view, so every view field must be looked up again from the new
	 * layout before the flag lets callbacks touch them.
	 */
	void setConnectedView() {
		
		setContentView(R.layout.activity_remote_control);
		initConnectedView(mVideo.getTarget().getVideoName());
		mbConnectedView = true;		
	}
	
	private void initConnectedView(String videoName) {
		
		TextView tv = (TextView) findViewById(R.id.renderer_name);
		String name = getString(R.string.dev_name_tip) + mRendererName;
		tv.setText(name);
		
		mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		// Progress becomes per-mille of the duration: 30000 ms into a 120000 ms video is 30000 ×
		// 1000 / 120000 = 250.
		mSeekBar.setMax(1000);
		
		mCurTime = (TextView) findViewById(R.id.curr_time);
		mEndTime = (TextView) findViewById(R.id.total_time);
		
		mPlay = (Button) findViewById(R.id.av_play);
		// Only sends the command; the icon changes later, in onPlayerStateChanged.
		mPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mRemotePlayer.isPlaying()) {
					mRemotePlayer.pause();
				} else {
					mRemotePlayer.start();
				}				
			}			
		});
		
		mVolumeIcon = (Button) findViewById(R.id.volume_icon);
		mVolumeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mRemotePlayer.getMute()) {
					mRemotePlayer.setMute(false);
					mVolumeIcon.setBackgroundResource(R.drawable.button_volume_drawable);
				} else {
					mRemotePlayer.setMute(true);
					mVolumeIcon.setBackgroundResource(R.drawable.button_mute_drawable);
				}
			}
		});
		
		Button btnExit = (Button) findViewById(R.id.btn_exit_rp);
		btnExit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	void openRemotePlayer() {
		mRemotePlayer = mFinder.creatRemotePlayer(this);
		if (mRemotePlayer != null) {
			mRemotePlayer.setVideoInfo(mVideo);
			mRemotePlayer.setRemoteMediaController(this);
			mFinder.getRendererNameArray();
		} else {
			QQLiveLog.d(TAG, "openRemotePlayer failed!!");
			finish();
		}
	}
	
	public SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Converts per-mille back to milliseconds in a long, since 500 × 7200000 = 3600000000
			// exceeds int; dividing by 1000 then gives 3600000.
			long newposition = bar.getProgress();
			newposition *= mRemotePlayer.getDuration();
			mRemotePlayer.seekTo((int) (newposition / 1000));
		}
	};
	
	/**
	 * Negative input gives "0:00:00"; 3725000 ms is 3725 s, so "1:02:05", while 65000 ms has no
	 * hours and gives "01:05".
	 */
	private String stringForTime(int timeMs) {
		
		if (timeMs < 0) {
			return "0:00:00";
		}
		
		int totalSeconds = timeMs / 1000;
		
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours   = totalSeconds / 3600;
		
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return String.format("%02d:%02d", minutes, seconds).toString();
		}
	}
	
	private String stringForPlayerState(RemotePlayerState state) {
		
		// Any state not listed below, PREPARING included, reads as "preparing"; the text is only
		// logged.
		String str = "preparing";
		
		if (state == RemotePlayerState.INITIALIZING) {
			str = "initializing";
		} else if (state == RemotePlayerState.PREPARED) {
			str = "prepared";
		} else if (state == RemotePlayerState.PLAYING) {
			str = "playing";
		} else if (state == RemotePlayerState.STOP) {
			str = "stop";
		} else if (state == RemotePlayerState.PAUSED) {
			str = "paused";
		}
		
		return str;
	}
	
	private void updatePlayPause() {
		if (mRemotePlayer.isPlaying()) {
			mPlay.setBackgroundResource(R.drawable.ctrl_pause);
		} else {
			mPlay.setBackgroundResource(R.drawable.ctrl_play);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null checks are needed because onCreate or openRemotePlayer can finish before these are
		// set.
		if (mRemotePlayer != null)
			mRemotePlayer.stop();
		if (mFinder != null) {
			mFinder.stopControlPoint();
		}
	}
	
	@Override
	public void onProgressChanged(IRemoteMediaPlayer.RemoteMediaPlayerControl player, int pos) {
		int progress = 0;
		if (mbConnectedView) {
			// Multiplying by 1000L widens before the product can overflow; 45000 ms of 90000 ms
			// gives 500.
			progress = (int) (pos * 1000L / mRemotePlayer.getDuration());
			mSeekBar.setProgress(progress);
			String time = stringForTime(pos);
			mCurTime.setText(time);
		}
		QQLiveLog.d("DlnaMediaController", "onProgressChanged:pos=" + pos + ";progress=" + progress);
	}
	
	@Override
	public void onPlayerStateChanged(RemoteMediaPlayerControl player,
			RemotePlayerState oldState, RemotePlayerState currState) {
	
		QQLiveLog.d(TAG, "onPlayerStateChanged: currState=" + stringForPlayerState(currState));
		// The end-time label and mute icon are set after setConnectedView because those views
		// exist only in the control layout; the icon changes only when muted.
		if (currState == RemotePlayerState.PREPARED) {
			int duration = mRemotePlayer.getDuration();
			player.start();
			
			setConnectedView();
			mEndTime.setText(stringForTime(duration));
			if (mRemotePlayer.getMute()) {
				mVolumeIcon.setBackgroundResource(R.drawable.button_mute_drawable);
			}
		} else if (mbConnectedView) {
			if (currState == RemotePlayerState.PLAYING) {
				updatePlayPause();
			} else if (currState == RemotePlayerState.STOP) {
				updatePlayPause();
			} else if (currState == RemotePlayerState.PAUSED) {
				updatePlayPause();
			}			
		}
	}

	@Override
	public void onError(IRemoteMediaPlayer.RemoteMediaPlayerControl player, int reason) {
		QQLiveLog.d(TAG, "!!!!onError:reason=" + reason);
		// Only a timeout is handled, and the activity closes only if the player never left
		// PREPARING; otherwise the toast shows and control stays open.
		if (reason == IRemoteMediaPlayer.RMP_ERROR_TIMEOUT) {
			Toast.makeText(this, R.string.connect_device_error, Toast.LENGTH_SHORT).show();
			if (player.getPlayerState() == RemotePlayerState.PREPARING) {
				finish();
			}
		}
	}

}
