/*
 * Runs the player screen. onCreate finds the video view, builds a QQLivePlayer around it and opens
 * the target held by the static VideoInfo.getPlayTargetInfo(), then wires the share button and,
 * with the setting on, the DLNA button. Each lifecycle callback calls super first and then
 * forwards to the matching player call. onCreateDialog hands dialog ids to the player, so the
 * player keeps the playback state and builds its own dialogs, while this screen only routes events
 * to it.
 */
package com.tencent.qqlivehd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.qqlivecore.content.AppSettingInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.microblog.LoginManager;
import com.tencent.qqlivecore.player.QQLivePlayer;
import com.tencent.qqlivecore.player.QQVideoView;
import com.tencent.qqlivecore.ui.LoginView;
import com.tencent.qqlivecore.ui.PlayerRenderDialog;
import com.tencent.qqlivecore.ui.ShareMicroBlogView;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.component.detection.AbsShakeActivity;

/**
 * The MID player screen: plays the target VideoInfo.play set (VideoInfo.getPlayTargetInfo()) on
 * a QQVideoView through QQLivePlayer, which gets this screen's lifecycle and dialogs.
 */
public class QQLivePlayerActivity extends AbsShakeActivity {

	private QQVideoView mVideoView;
	private QQLivePlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqlive_player);
		// The view has to be found before the player is made, because QQLivePlayer takes it in its
		// constructor and getSurfaceView hands the same view to the base class.
		mVideoView = (QQVideoView) findViewById(R.id.qqlive_video_view);
		VideoInfo.PlayTargetInfo target = VideoInfo.getPlayTargetInfo();
		mPlayer = new QQLivePlayer(this, savedInstanceState, mVideoView);
		mPlayer.setNeedSkipVideoHeaderAndTail(AppSettingInfo.getInstance().isNoHeaderFooter(this));
		mPlayer.openVideo(target.getTarget(), target.getSeriesIndex());
		// the control layout is shared with the OLD player pads: their row has no part here
		findViewById(R.id.ctrl_pnl_container).setVisibility(View.GONE);
		// not signed in, the share button asks for the QQ sign-in first, as the OLD pad does
		mPlayer.setShareListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LoginManager.isLogined()) {
					showShareDialog();
					return;
				}
				final Dialog login = new Dialog(QQLivePlayerActivity.this);
				login.setTitle(R.string.qq_login);
				login.setContentView(new LoginView(QQLivePlayerActivity.this, new LoginView.LoginResultListener() {
					public void onResult(int resultCode) {
						// Only result 0 closes the sign-in dialog and goes on to sharing; any
						// other code leaves the dialog open for another try.
						if (resultCode == 0) {
							login.dismiss();
							showShareDialog();
						}
					}
				}));
				login.show();
				// The dialog is 600 pixels wide and as tall as its content.
				login.getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		// the DLNA button shows only with the setting on (Settings > DLNA)
		if (AppSettingInfo.getInstance().isDlnaEnable(this)) {
			mPlayer.setDlnaListener(new View.OnClickListener() {
				public void onClick(View v) {
					PlayerRenderDialog dialog = new PlayerRenderDialog(QQLivePlayerActivity.this, mPlayer);
					dialog.setOnRenderAttached(new PlayerRenderDialog.OnRenderAttached() {
						public void onRenderAttached(String rendererName) {
							// The chosen renderer's name travels to the remote-control screen as
							// the "render_name" extra.
							startActivity(new Intent(QQLivePlayerActivity.this, RemoteControlActivity.class)
									.putExtra("render_name", rendererName));
						}
					});
					dialog.show();
				}
			});
		}
	}

	private void showShareDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The share view gets whatever the player reports as playing at the moment the button is
		// pressed.
		dialog.setContentView(new ShareMicroBlogView(this, mPlayer.getPlayingInfo(),
				new ShareMicroBlogView.SharedResultListener() {
			public void onSharedSuccess() {
				dialog.dismiss();
			}

			// A failed share leaves the dialog open.
			public void onSharedFailed() {
			}
		}));
		dialog.getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public SurfaceView getSurfaceView() {
		return mVideoView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPlayer.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// suspend here and restore in onRestart are a pair around the screen being hidden, just as
		// pause and resume are a pair around it losing focus.
		mPlayer.suspend();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mPlayer.restore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayer.stop();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids requested through showDialog are answered by the player, which builds its own
		// dialogs.
		return mPlayer.onCreateDialog(id);
	}
}
