/*
 * Builds a live-playback control panel by inflating its layout into itself, with only the volume
 * controls active: the list, pause, previous and next buttons are disabled, and the time labels,
 * progress bar and two extra buttons are hidden. The volume seek bar, the mute button and system
 * volume changes stay in step. The bar mirrors the system music volume through a receiver
 * registered while the panel is attached to a window, user drags set the volume, and every
 * progress change updates the icon.
 */
package com.tencent.qqlivehd.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.component.LiveMediaPlayer;
import com.tencent.qqlivehd.R;

import lib.tencent.qqlivehd.controller.ViewAutoHide;
import lib.tencent.qqlivehd.controller.VolumeUtils;

public class LiveCtrlPad extends ViewAutoHide {

	private Activity activity;
	private LiveMediaPlayer mPlayer;
	private int soundOffValue;
	private VolumeUtils volumeUtils;

	private ImageView btnList;
	private ImageView btnPause;
	private ImageView btnPrev;
	private ImageView btnNext;
	private ImageView btnVolume;
	private TextView txtCurrentTime;
	private TextView txtDuration;
	private SeekBar skbProgress;
	private SeekBar skbVolume;

	public LiveCtrlPad(Activity activity, LiveMediaPlayer player) {
		super(activity);
		this.activity = activity;
		this.mPlayer = player;
		volumeUtils = new VolumeUtils(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.controller_panel, this);

		btnList = (ImageView) findViewById(R.id.ctrl_btnList);
		btnList.setEnabled(false);
		btnPause = (ImageView) findViewById(R.id.ctrl_btnPause);
		btnPause.setEnabled(false);
		btnPrev = (ImageView) findViewById(R.id.ctrl_btnPrev);
		btnPrev.setEnabled(false);
		btnNext = (ImageView) findViewById(R.id.ctrl_btnNext);
		btnNext.setEnabled(false);

		btnVolume = (ImageView) findViewById(R.id.ctrl_btnVolume);
		btnVolume.setOnClickListener(new ButtonClickEvent());

		txtCurrentTime = (TextView) findViewById(R.id.ctrl_txtCurrent);
		txtCurrentTime.setVisibility(View.INVISIBLE);
		txtDuration = (TextView) findViewById(R.id.ctrl_txtDuration);
		txtDuration.setVisibility(View.INVISIBLE);
		skbProgress = (SeekBar) findViewById(R.id.ctrl_skbProgress);
		skbProgress.setVisibility(View.INVISIBLE);

		skbVolume = (SeekBar) findViewById(R.id.ctrl_skbVolume);
		skbVolume.setOnSeekBarChangeListener(skbVolumeChangeEvent);
		// The bar's range is the volume maximum from VolumeUtils, so progress values are volumes
		// directly; soundOffValue starts at the current volume.
		skbVolume.setMax(volumeUtils.getMaxVolume());
		soundOffValue = volumeUtils.getVolume();
		skbVolume.setProgress(soundOffValue);

		findViewById(R.id.ctrl_btnAirPlay).setVisibility(View.INVISIBLE);
		findViewById(R.id.ctrl_btnShare).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration follows window attachment and is undone in onDetachedFromWindow, so the
		// receiver only moves the bar while the panel is attached.
		activity.registerReceiver(mVolumeChangeListener, new IntentFilter(
				"android.media.VOLUME_CHANGED_ACTION"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		activity.unregisterReceiver(mVolumeChangeListener);
	}

	class ButtonClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btnPause) {
			} else if (v == btnVolume) {
				// toggles mute, remembering the last volume to restore
				if (skbVolume.getProgress() > 0) {
					soundOffValue = skbVolume.getProgress();
					skbVolume.setProgress(0);
					volumeUtils.setVolume(0);
				} else {
					// With no remembered volume, unmuting restores half the maximum; for a maximum
					// of 15 that is 15/2 = 7.
					if (soundOffValue <= 0) {
						soundOffValue = volumeUtils.getMaxVolume() / 2;
					}
					skbVolume.setProgress(soundOffValue);
					volumeUtils.setVolume(soundOffValue);
				}
			}
		}
	}

	SeekBar.OnSeekBarChangeListener skbVolumeChangeEvent = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Programmatic setProgress calls from the receiver or the mute toggle also arrive
			// here; only user drags write the volume, so a change the system reported is not
			// written back.
			if (fromUser) {
				volumeUtils.setVolume(progress);
			}
			setVolumeIcon(progress);
		}
	};

	private BroadcastReceiver mVolumeChangeListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing stream type yields -1 and is ignored, so only changes on the music stream
			// move the bar.
			if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
				int progress = intent.getIntExtra(
						"android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
				skbVolume.setProgress(progress);
			}
		}
	};

	private void setVolumeIcon(int progress) {
		if (progress == 0)
			btnVolume.setImageResource(R.drawable.ctrl_soundoff);
		else
			btnVolume.setImageResource(R.drawable.ctrl_soundon);
	}
}
