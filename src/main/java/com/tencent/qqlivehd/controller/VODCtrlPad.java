/*
 * Builds the on-screen playback bar for a list of episodes and routes its buttons, seek bar and
 * volume bar to a VODControllerEvent, which drives the video view. Prev/next, a pick in the
 * episode popup and a finished video all switch episodes through playVidAndSetFocuse. That method
 * records history, starts playback and posts the new index to a handler that sets button states
 * and highlights the popup row. videoIndex is the shared cursor into playerVideoItems.vids and
 * vnames, so both arrays must line up. The volume broadcast receiver is registered on attach and
 * removed on detach, so the two calls pair up.
 */
package com.tencent.qqlivehd.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.component.LoginContainer;
import com.tencent.qqlive.api.DlnaRendererFinder;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlive.api.LoginManager;
import com.tencent.qqlivehd.HomeActivityGroup;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.RPlayerControlorActivity;
import com.tencent.qqlivehd.activity.ShareDialog;

import lib.component.ExVideoView;
import lib.component.QQToast;
import lib.component.Waiting;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.controller.CtrlSlider;
import lib.tencent.qqlivehd.controller.VODControllerEvent;
import lib.tencent.qqlivehd.controller.ViewAutoHide;
import lib.tencent.qqlivehd.controller.VolumeUtils;
import lib.tencent.qqlivehd.db.History;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.L;
import lib.tencent.utils.NetUtils;

public class VODCtrlPad extends ViewAutoHide {
	private Activity activity;
	private ImageView btnPause, btnPrev, btnNext, btnVolume,btnAirPlay,btnShare;
	private SeekBar skbProgress, skbVolume;
	private TextView txtCurrentTime, txtDuration;
	private VODControllerEvent controllerHolder;
	private CtrlSlider ctrlSlider;
	/**
	 * Index of the current episode in playerVideoItems.vids; VODCtrlVideoList also writes it
	 * directly before playing.
	 */
	public int videoIndex = 0;
	/**
	 * Level to restore on unmute; starts as the device volume read in the constructor and is
	 * overwritten each time the mute button silences.
	 */
	private int soundOffValue;
	public VODCtrlVideoList controllerVideoList;
	public D.PlayerVideoItems playerVideoItems;
	private ProgressBar mSearchPB;
	private ImageView btnList;
	/**
	 * Last progress reported by the seek bar, from playback updates as well as drags; used as the
	 * seek target and as the play position in the Episode built for cast and share.
	 */
	private int mSeekBarProgress;
	private VolumeUtils volumeUtils;
	/**
	 * Seek target picked while paused, applied on the next play; -1 means none is pending.
	 */
	private int mPauseSeekBarProgress = -1;
	private AlertDialog mRendererDialog;
	private AlertDialog mLoginDialog;
	private View mCustomView;

	public VODCtrlPad(Activity activity, ExVideoView videoView,
			D.PlayerVideoItems playerVideoItems) {
		super(activity);
		this.activity = activity;
		this.playerVideoItems = playerVideoItems;
		// view
		this.volumeUtils = new VolumeUtils(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.controller_panel, this);
		
		btnList = (ImageView) findViewById(R.id.ctrl_btnList);
		btnList.setOnClickListener(new ButtonClickEvent());
		btnPause = (ImageView) findViewById(R.id.ctrl_btnPause);
		btnPause.setOnClickListener(new ButtonClickEvent());
		btnPause.requestFocus();
		btnPrev = (ImageView) findViewById(R.id.ctrl_btnPrev);
		btnPrev.setOnClickListener(new ButtonClickEvent());
		btnNext = (ImageView) findViewById(R.id.ctrl_btnNext);
		btnNext.setOnClickListener(new ButtonClickEvent());
		btnVolume = (ImageView) findViewById(R.id.ctrl_btnVolume);
		btnVolume.setOnClickListener(new ButtonClickEvent());
		txtCurrentTime = (TextView) findViewById(R.id.ctrl_txtCurrent);
		txtDuration = (TextView) findViewById(R.id.ctrl_txtDuration);
		skbProgress = (SeekBar) findViewById(R.id.ctrl_skbProgress);
		skbProgress.setOnSeekBarChangeListener(skbProgressChangeEvent);
		skbProgress.setOnClickListener(skbProgressClickEvent);
		// Created only after skbProgress and the time labels are found, since they are handed over
		// here, together with the completion callback that advances episodes.
		controllerHolder = new VODControllerEvent(HomeActivityGroup.MainActivity, activity, videoView,
				txtCurrentTime, txtDuration, skbProgress,
				new VideoCompletionEvent());
		skbVolume = (SeekBar) findViewById(R.id.ctrl_skbVolume);
		skbVolume.setOnSeekBarChangeListener(skbVolumeChangeEvent);
		// The bar's range matches the stream maximum, so progress equals volume; setProgress fires
		// onProgressChanged with fromUser false, which only sets the icon.
		skbVolume.setMax(volumeUtils.getMaxVolume());
		soundOffValue = volumeUtils.getVolume();
		skbVolume.setProgress(soundOffValue);
		
		/********************   在全屏状态下/音量键 更新popwindow的音量进度    ********************/
		
		controllerVideoList = new VODCtrlVideoList(activity,
				playerVideoItems.vnames, this);
		controllerVideoList.update();

		// The slider's view goes in at index 0, ahead of the layout's own children in the
		// container.
		ctrlSlider = new CtrlSlider(activity, skbProgress);
		LinearLayout pnlContainer = (LinearLayout) findViewById(R.id.ctrl_pnl_container);
		pnlContainer.addView(ctrlSlider.getView(), 0);

		btnAirPlay = (ImageView) findViewById(R.id.ctrl_btnAirPlay);
		btnAirPlay.setOnClickListener(mAirPlayListener);
		btnAirPlay.setEnabled(true);
		// Cast button visibility follows S.Setting.enableAutoOpenDLNA; INVISIBLE keeps its space
		// in the row.
		if(S.Setting.enableAutoOpenDLNA){
			btnAirPlay.setVisibility(View.VISIBLE);
		}else{
			btnAirPlay.setVisibility(View.INVISIBLE);
		}
		
		btnShare = (ImageView) findViewById(R.id.ctrl_btnShare);
		btnShare.setOnClickListener(mbtnShareListener);
	}

	/**
	 * msg.what carries the new episode index; runs on the looper of the thread that built the pad,
	 * so posting here moves the button updates there.
	 */
	Handler setFocuseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checked first because with one episode index 0 is both first and last; e.g. with 5
			// episodes, what=4 disables next only and what=0 disables prev only.
			if(playerVideoItems.vids.length==1){
				btnNext.setEnabled(false);
				btnNext.setFocusable(false);
				btnPrev.setEnabled(false);
				btnPrev.setFocusable(false);
			}else if (msg.what == playerVideoItems.vids.length - 1) {
				btnNext.setEnabled(false);
				btnNext.setFocusable(false);
				btnPrev.setEnabled(true);
				btnPrev.setFocusable(true);
			} else if (msg.what == 0) {
				btnNext.setEnabled(true);
				btnNext.setFocusable(true);
				btnPrev.setEnabled(false);
				btnPrev.setFocusable(false);
			} else {
				btnNext.setEnabled(true);
				btnNext.setFocusable(true);
				btnPrev.setEnabled(true);
				btnPrev.setFocusable(true);
			}
			btnPause.requestFocus();
			controllerVideoList.getVideoListAdapter().setFocuseForText(
					msg.what);
			controllerVideoList.scrollToIndex(msg.what);
			// A new episode is about to play, so the button shows the pause icon.
			btnPause.setImageResource(R.drawable.ctrl_pause);
			super.handleMessage(msg);
		}
	};

	/**
	 * Plays the episode whose id is vid and moves the UI to it; watchedTime -1 starts from the
	 * beginning, stored as 0 in history but passed on unchanged to setStartPosition.
	 */
	public void playVidAndSetFocuse(String vid, int watchedTime) {
		String netError = NetUtils.checkNetwork(activity);
		// When checkNetwork returns either listed message nothing plays and the message is shown
		// as a toast.
		if (!(netError.equals("网络未连接") || netError.equals("读取数据超时"))){
			Waiting.asyncWaitAndShow(activity, S.getStr(activity,R.string.loading_video), 0, -1);
			videoIndex = AppUtils.searchStringInArray(playerVideoItems.vids,
					vid);
			// Button and list updates go through setFocuseHandler instead of being made here;
			// VODCtrlVideoList calls this method from a worker thread.
			setFocuseHandler.sendEmptyMessage(videoIndex);
			History.historyItem.episodeId = vid;
			History.historyItem.episodeName = playerVideoItems.vnames[videoIndex];
			History.historyItem.playTime = AppUtils.getCurrentDateTime();
			History.historyItem.watchedTime = watchedTime == -1 ? 0 : watchedTime;
			controllerHolder.setStartPosition(watchedTime);
			// The resume point reaches the player through setStartPosition above, not through this
			// call's second argument.
			controllerHolder.playVid(playerVideoItems.vids[videoIndex], 0);
		} else{
			QQToast.show(activity,netError);
		}
	}

	class ButtonClickEvent implements View.OnClickListener {
		public void onClick(View view) {
			if (view == btnPause) {
				if (controllerHolder.isPlaying()) {
					pauseController();
				} else {
					if (!controllerHolder.isPlaying()) {
						controllerHolder.play();
						btnPause.setImageResource(R.drawable.ctrl_pause);
						// A seek made while paused was only stored; it is applied after play() and
						// then cleared.
						if (mPauseSeekBarProgress != -1) {
							controllerHolder.seekTo(mPauseSeekBarProgress);
							mPauseSeekBarProgress = -1;
						}
					}
				}
			} else if (view == btnList) {
				int y;
				int x;
				int[] location = new int[2];
				// 获取在屏幕中的距离
				skbProgress.getLocationOnScreen(location);
				// The popup sits one popup height above the seek bar and is centred on the list
				// button.
				y = location[1] - VODCtrlVideoList.HEIGHT;
				btnList.getLocationOnScreen(location);
				// Centres the popup on the list button using WIDTH: a button at x 900 with width
				// 40 gives 900 + 20 - 85 = 835.
				x = location[0] + btnList.getWidth() / 2 - VODCtrlVideoList.WIDTH / 2;
				controllerVideoList.show(x, y);
			} else if (view == btnPrev) {
				// Guarded here as well, even though the handler disables the arrows at the ends.
				if (videoIndex > 0) {
					videoIndex--;
					playVidAndSetFocuse(playerVideoItems.vids[videoIndex], -1);
				}
			} else if (view == btnNext) {
				if (videoIndex < playerVideoItems.vids.length - 1) {
					videoIndex++;
					playVidAndSetFocuse(playerVideoItems.vids[videoIndex], -1);
				}
			} else if (view == btnVolume) {
				// Mute saves the level then sets 0; unmute restores it, falling back to half the
				// maximum when the saved level is 0, e.g. max 15 gives 7.
				if (skbVolume.getProgress() > 0) {
					soundOffValue = skbVolume.getProgress();
					skbVolume.setProgress(0);
					volumeUtils.setVolume(0);
				} else {
					if (soundOffValue <= 0) {
						soundOffValue = volumeUtils.getMaxVolume() / 2;
					}
					skbVolume.setProgress(soundOffValue);
					volumeUtils.setVolume(soundOffValue);
				}
			}
		}
	}

	/**
	 * Also closes the loading indicator that playVidAndSetFocuse shows.
	 */
	public void pauseController() {
		Waiting.close();
		controllerHolder.pause();
		btnPause.setImageResource(R.drawable.ctrl_play);
	}

	private void setVolumeIcon(int progress) {
		if (progress == 0) {
			btnVolume.setImageResource(R.drawable.ctrl_soundoff);
		} else {
			btnVolume.setImageResource(R.drawable.ctrl_soundon);
		}
	}

	SeekBar.OnSeekBarChangeListener skbVolumeChangeEvent = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags write the stream volume; setProgress calls from the mute button and
			// the volume broadcast just refresh the icon, so the broadcast is not written back.
			if (fromUser)
				volumeUtils.setVolume(progress);
			setVolumeIcon(progress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	class VideoCompletionEvent implements
			VODControllerEvent.MyOnCompletionListener {
		@Override
		public void onCompletion(ExVideoView videoView) {
			// 播放完成后，若还有下一集则播放下一集，若已是最后一集则关掉当前视频
			L.E("mediaPlayer", "onCompletion");
			if (videoIndex < playerVideoItems.vids.length - 1) {
				videoIndex++;
				playVidAndSetFocuse(playerVideoItems.vids[videoIndex], -1);
			} else if (videoIndex == playerVideoItems.vids.length - 1) {
				activity.finish();
			}
		}
	}

	SeekBar.OnSeekBarChangeListener skbProgressChangeEvent = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Playback updates and drags both land here; seeking happens only on release, through
			// skbProgressClickEvent.
			mSeekBarProgress = progress;
			ctrlSlider.seekTime(progress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			skbProgressClickEvent.onClick(seekBar);
		}
	};

	/**
	 * Seeks at once while playing; while paused the target waits for the pause button to apply it
	 * on resume.
	 */
	OnClickListener skbProgressClickEvent = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == skbProgress) {
				if (controllerHolder.isPlaying()) {
					controllerHolder.seekTo(mSeekBarProgress);
				} else {
					mPauseSeekBarProgress = mSeekBarProgress;
				}
			}
		}
	};

	private OnClickListener mAirPlayListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first click builds the dialog, which starts a search itself; later clicks reuse
			// it and search again.
			if (mRendererDialog == null) {
				creatRendererListDialog();
			} else {
				DlnaRendererFinder.getDefault().searchRenderers();
			}
			mRendererDialog.show();
			mSearchPB.setVisibility(View.VISIBLE);
			// Width is fixed at 600 pixels and is set after show().
			mRendererDialog.getWindow().setLayout(600, LayoutParams.WRAP_CONTENT);
		}
	};

	private OnClickListener mbtnShareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sharing needs a login; after a successful login mLoginResultListener goes on to the
			// share dialog.
			if(LoginManager.isLogined()){
				showShareDialog();
			}else{
				showLoginDialog();
			}

		}
	};

	private void updateRendererList(String[] devName){
		View alertView = mCustomView.findViewById(R.id.no_renderer_alert);
		ListView lstRenderer = (ListView) mCustomView.findViewById(R.id.renderer_list);
		mSearchPB.setVisibility(View.INVISIBLE);
		// Null or empty shows the no-renderer alert and hides the list; the spinner is hidden in
		// both cases.
		if (devName != null && devName.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					R.layout.renderer_list_item, devName);
			lstRenderer.setAdapter(adapter);
			lstRenderer.focusableViewAvailable(lstRenderer);
			lstRenderer.setVisibility(View.VISIBLE);
			lstRenderer.setSelection(0);
			alertView.setVisibility(View.GONE);
		} else {
			alertView.setVisibility(View.VISIBLE);
			lstRenderer.setVisibility(View.GONE);
		}
	}

	private Episode getCurrEpisodeInfo() {
		// Position comes from mSeekBarProgress and the episode count from vids.length, both at the
		// moment of the call.
		return new Episode(playerVideoItems.vids[videoIndex],playerVideoItems.vnames[videoIndex],playerVideoItems.videoId,History.historyItem.videoName,mSeekBarProgress,null,playerVideoItems.vids.length,0,0);
	}

	private void creatRendererListDialog(){
		LayoutInflater factory = LayoutInflater.from(activity);
		mCustomView = factory.inflate(R.layout.dialog_renderer_list, null);
		mSearchPB = (ProgressBar) mCustomView.findViewById(R.id.search_progress);
		ListView lstRenderer = (ListView) mCustomView.findViewById(R.id.renderer_list);
		lstRenderer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mRendererDialog.dismiss();
				Intent intent = new Intent(activity,RPlayerControlorActivity.class);
                intent.putExtra("episode", getCurrEpisodeInfo());
				// RID is the clicked row, which matches the order of getRendererNameArray used to
				// fill the list.
				intent.putExtra("RID", position);
				activity.startActivity(intent);
			}
		});

		final DlnaRendererFinder finder = DlnaRendererFinder.getDefault();
		finder.setRendererNumChangeListener(new DlnaRendererFinder.RendererNumChangeListener() {
			@Override
			public void onRendererNumChange(int rendererNum, String[] addressArray) {
			L.E("VODCtrlPad", "onRendererNumChange: rendererNum=" + rendererNum);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The list is rebuilt on the UI thread from the finder's names, not from the
					// callback's address array.
					updateRendererList(finder.getRendererNameArray());
				}
			});
			}
		});

		ImageView ivRefresh = (ImageView)mCustomView.findViewById(R.id.iv_refresh);
		ivRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchPB.setVisibility(View.VISIBLE);
				finder.searchRenderers();
			}});
		ImageView ivCancel = (ImageView)mCustomView.findViewById(R.id.iv_cancel);
		ivCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRendererDialog.dismiss();
			}});
		// The search starts before the dialog exists, but results only touch mCustomView, which is
		// already inflated.
		finder.searchRenderers();
		View titlebar = factory.inflate(R.layout.renderer_list_title, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCustomTitle(titlebar);
		builder.setView(mCustomView);
		mRendererDialog = builder.create();
		mRendererDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing hides the spinner, and the next click on the cast button shows it
				// again.
				mSearchPB.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void showShareDialog() {
		new ShareDialog(activity, getCurrEpisodeInfo()).show();
	}

	private void showLoginDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(activity);
		View custView = new LoginContainer(activity, mLoginResultListener).getView();
		build.setTitle(R.string.qq_login)
						.setView(custView);
		mLoginDialog = build.create();
		mLoginDialog.show();
	}

	private LoginContainer.LoginResultListener mLoginResultListener = new LoginContainer.LoginResultListener() {
		@Override
		public void onResult(int resultCode) {
			// Only result 0 closes the login dialog and opens sharing; other codes leave it open.
			if (resultCode == 0) {
				mLoginDialog.dismiss();
				showShareDialog();
			}
		}
	};
	
	/********************   在全屏状态下/音量键 更新popwindow的音量进度    ********************/
	private BroadcastReceiver mVolumeChangeListener = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			// Missing extras read as -1, and only the music stream moves the bar.
			int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
			if (streamType == AudioManager.STREAM_MUSIC) {
				int currVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
				skbVolume.setProgress(currVolume);
			}
		};
	};
	
	protected void onAttachedToWindow() {
		// Paired with unregisterReceiver in onDetachedFromWindow.
		super.onAttachedToWindow();
		// 注册broadcast receiver，监听 音量改变
		activity.registerReceiver(mVolumeChangeListener, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		activity.unregisterReceiver(mVolumeChangeListener);
		// The finder outlives the player: drop the dialog's listener; a later click builds the
		// dialog and its listener again.
		if (mRendererDialog != null) {
			DlnaRendererFinder.getDefault().setRendererNumChangeListener(null);
			mRendererDialog = null;
		}
	}
}
