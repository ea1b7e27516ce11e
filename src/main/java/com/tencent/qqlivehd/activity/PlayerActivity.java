/*
 * Full-screen player screen that plays one video or steps through a list of episodes passed in the
 * launching intent. onCreate binds the views and then initData, which sets up the player,
 * registers this activity for its callbacks and picks the first item through
 * initVideoPlayerPosition before startPlayer opens it. nextPosition always points one past the
 * item now playing; onCompletion uses it to open the next item, and finishWithResult hands back
 * nextPosition - 1 together with the current video id. Play history is read when a video opens and
 * written on completion, with saveHistoryTask posted once preparation ends and removed on pause,
 * completion, re-preparation or a definition switch. playFailed blocks history writes after a
 * failure or once playback has completed.
 */
package com.tencent.qqlivehd.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.persistence.PlayHistoryItem;
import com.tencent.qqlivetv.model.persistence.PlayHistoryManager;
import com.tencent.qqlivetv.model.videoplayer.CompletionCallback;
import com.tencent.qqlivetv.model.videoplayer.ErrorCallback;
import com.tencent.qqlivetv.model.videoplayer.PreparationCallback;
import com.tencent.qqlivetv.model.videoplayer.QQLiveVideoView;
import com.tencent.qqlivetv.model.videoplayer.RxBytesCallback;
import com.tencent.qqlivetv.utils.AppPreferences;

import java.util.ArrayList;

public class PlayerActivity extends BaseActivity implements CompletionCallback, ErrorCallback, RxBytesCallback,
		PreparationCallback {

	/**
	 * Keys of the launching intent; finishWithResult writes the video id and current position keys
	 * back into the same intent as the result.
	 */
	public static final String INTENT_EXTRA_VIDEO_LIST = "video_list";
	public static final String INTENT_EXTRA_VIDEO_ID = "video_id";
	public static final String INTENT_EXTRA_COVER_ID = "cover_id";
	public static final String INTENT_EXTRA_VIDEO_TITLE = "video_title";
	public static final String INTENT_EXTRA_CURRENT_POSTION = "current_postion";
	public static final String INTENT_EXTRA_IS_CHARGE = "is_video_charge";
	public static final String INTENT_EXTRA_LOGIN_COOKIE = "video_loginCookie";
	public static final String INTENT_EXTRA_QQ = "video_qq";
	public static final String INTENT_EXTRA_IS_VIP_HOLLYWOOD = "IsVipForHollywood";
	
	private QQLiveVideoView videoView;
	private TextView titleText;
	private TextView loadingNetworkText;
	private LinearLayout prepareLayout;
	private ImageView loadingImage;
	private RelativeLayout loadingImageLayout;
	/**
	 * Posted on handler 1500 ms after onVideoPrepared and removed in every callback that stops or
	 * restarts playback, so it never runs against a player that is preparing or finished.
	 */
	private Runnable saveHistoryTask = new PlayerProgressTask(this);

	Handler handler;

	/**
	 * Index of the list item to play after the current one, so nextPosition - 1 is the current
	 * item; -1 means no list is in use.
	 */
	private int nextPosition;

	/**
	 * Resume position of the video being opened, kept only so onVideoPrepared can show it once and
	 * then reset it to 0.
	 */
	private long playHistoryPosition;

	/**
	 * When true, setPlayHistory does nothing; set on init failure, completion and errors, and
	 * cleared when a new video starts preparing.
	 */
	private boolean playFailed;

	/**
	 * Returns the stored record for videoID, or a new one that starts at 0 with the definition
	 * from app preferences and the given title; a record marked complete (flag 1) is reset to
	 * start from 0 so a finished video plays from the beginning.
	 */
	private PlayHistoryItem loadPlayRecord(String videoID, String videoTitle) {
		PlayHistoryManager manager = PlayHistoryManager.getInstance();
		PlayHistoryItem item = manager.findByVid(getApplicationContext(), videoID);

		if (item == null) {
			item = new PlayHistoryItem();
			item.setDefinition(AppPreferences.getVideoDefinitionKey(this));
			item.setVideoTitle(videoTitle);
			item.setPlayPos(0L);
			item.setVid(videoID);
		} else if (item.getPlayComplete() == 1) {
			item.setPlayPos(0L);
		}
		return item;
	}

	private void startPlayer(String videoID, String coverID, String videoTitle, boolean isCharge) {

		titleText.setText(getString(com.tencent.qqlivehd.R.string.video_player_loading_title, videoTitle));

		// The saved record supplies both the definition and the start offset passed to openVideo.
		PlayHistoryItem item = loadPlayRecord(videoID, videoTitle);
		TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo();
		info.setVid(videoID);
		// Without a cover id the video id is also used as the cid.
		if (TextUtils.isEmpty(coverID)) {
			info.setCid(videoID);
		} else {
			info.setCid(coverID);
		}
		info.setPlayType(2);

		videoView.openVideo(info, item.getDefinition(), item.getPlayPos(), isCharge, false, videoTitle);

		// Stored after openVideo so onVideoPrepared can announce where playback resumed.
		playHistoryPosition = item.getPlayPos();

		Logger.logError("PlayerActivity", "startPlayer.videoid=" + videoID + ",videotitle=" + videoTitle + ",coverid="
				+ coverID + ",mPlayHistoryPos=" + playHistoryPosition + ",ischarge=" + isCharge);
	}

	/**
	 * Picks the first video to play. With a list and no starting index, it searches the list for
	 * an entry whose title equals videoID; a found or given index is played and nextPosition moves
	 * past it, while no match plays the intent's videoID and sets nextPosition to 0 so the list
	 * starts after it. Example: three entries, start index -1, videoID matching entry 1, gives
	 * play entry 1 and nextPosition 2.
	 */
	private void initVideoPlayerPosition(ArrayList<Video> videos, String videoID, String videoTitle, String coverID) {
		Intent data = getIntent();
		// The intent's charge flag applies only when no list entry is chosen; a chosen entry's vip
		// flag replaces it.
		boolean isCharge = data.getBooleanExtra(INTENT_EXTRA_IS_CHARGE, false);
		if (videos == null || videos.isEmpty()) {
			nextPosition = -1;
		} else {
			if (nextPosition < 0 && videos != null) {
				int num = videos.size();
				for (int i = 0; i < num; i++) {
					if (TextUtils.equals(videos.get(i).title, videoID)) {
						nextPosition = i;
						break;
					}
				}
			}
			if (nextPosition >= 0) {
				Video info = videos.get(nextPosition);
				videoID = info.title;
				// The entry's link text is appended to the intent's title, or used alone when no
				// title was given.
				if (TextUtils.isEmpty(videoTitle)) {
					videoTitle = info.link;
				} else {
					videoTitle = videoTitle + " " + info.link;
				}

				isCharge = info.vip;
				nextPosition++;
			} else {
				nextPosition = 0;
			}
		}
		if (TextUtils.isEmpty(videoTitle)) {
			videoTitle = getResources().getString(R.string.player_video_unkown_title);
		}
		Logger.logError("PlayerActivity", "initVideoPlayerPosition.videoid=" + videoID + ",videotitle=" + videoTitle
				+ ",coverid=" + coverID + ",nextpos=" + nextPosition);
		startPlayer(videoID, coverID, videoTitle, isCharge);
	}

	/**
	 * Saves the current position, duration, definition and title for the playing video, reading
	 * them all from videoView. It is skipped after a failure and when the current list entry
	 * (nextPosition - 1) has its free flag set.
	 */
	void setPlayHistory(boolean isComplete) {
		if (videoView == null || playFailed) {
			Logger.logError("PlayerActivity", "setPlayHistory.mvideoview==null || mbispalyfail.");
			return;
		}
		final int position = nextPosition - 1;

		boolean bRetailStatus = false;
		Intent data = getIntent();
		ArrayList<Video> videos = data.getParcelableArrayListExtra(INTENT_EXTRA_VIDEO_LIST);

		// The bounds check covers single-video playback, where position is -2 or -1 and no entry
		// applies.
		if (videos != null && !videos.isEmpty() && position >= 0 && position < videos.size()) {
			final Video info = videos.get(position);
			if (info != null) {
				bRetailStatus = info.free;
			}
		}

		if (bRetailStatus) {// 包零状态
			Logger.logError("PlayerActivity", "setPlayHistory.bRetailStatus=true.");
			return;
		}
		PlayHistoryItem item = new PlayHistoryItem();
		item.setDefinition(videoView.getDefinition());
		item.setVideoTitle(videoView.getTitle());
		item.setPlayPos(videoView.getCurrentPosition());
		item.setDuration(videoView.getDuration());
		item.setVid(videoView.getVideoId());
		item.setPlayComplete(isComplete ? 1 : 0);
		item.setNeedsSync(bRetailStatus ? true : false);
		PlayHistoryManager.getInstance().save(getApplicationContext(), item);
	}

	private void initViews() {
		// Fetches every view used by the other methods; it must run before initData, which calls
		// videoView straight away.
		videoView = (QQLiveVideoView) findViewById(R.id.animation_video_view);
		titleText = (TextView) findViewById(R.id.video_prepare_title_text);
		loadingNetworkText = (TextView) findViewById(R.id.video_player_loading_network);
		prepareLayout = (LinearLayout) findViewById(R.id.video_prepare_layout);
		loadingImage = (ImageView) findViewById(R.id.video_prepare_loading_image);
		loadingImageLayout = (RelativeLayout) findViewById(R.id.video_prepare_loading_image_layout);
		handler = new Handler();
	}

	/**
	 * Creates the player with the QQ, cookie and Hollywood VIP flag from the intent; if that
	 * fails, or if the intent has neither a video id nor a list, the activity marks playFailed and
	 * finishes without playing.
	 */
	private void initData() {
		if (!videoView.initPlayer(this, getIntent().getStringExtra(INTENT_EXTRA_QQ),
				getIntent().getStringExtra(INTENT_EXTRA_LOGIN_COOKIE),
				getIntent().getBooleanExtra(INTENT_EXTRA_IS_VIP_HOLLYWOOD, false))) {
			playFailed = true;
			finish();
			Logger.logInfo("PlayerActivity", "initData.creat mediaplayer fail.");
			return;
		}
		videoView.setPlaybackListener(this);
		videoView.setErrorListener(this);
		videoView.setViewListener(this);
		videoView.setDefinitionListener(this);

		String videoID = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_ID);
		String coverID = getIntent().getStringExtra(INTENT_EXTRA_COVER_ID);
		String videoTitle = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_TITLE);
		// A missing index becomes -1, which tells initVideoPlayerPosition to search the list by
		// videoID.
		nextPosition = getIntent().getIntExtra(INTENT_EXTRA_CURRENT_POSTION, -1);
		ArrayList<Video> videos = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_VIDEO_LIST);

		if (TextUtils.isEmpty(videoID) && videos == null) {
			playFailed = true;
			finish();
			Logger.logInfo("PlayerActivity", "initData.videoid is null.");
			return;
		}

		initVideoPlayerPosition(videos, videoID, videoTitle, coverID);
	}

	private void finishWithResult() {
		Intent data = getIntent();
		// nextPosition - 1 is the item now playing, so the caller gets back the index of the last
		// started item.
		data.putExtra(INTENT_EXTRA_CURRENT_POSTION, nextPosition - 1);
		data.putExtra(INTENT_EXTRA_VIDEO_ID, videoView.getVideoId());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Shows the preparing overlay and slides the loading image from the left edge across the free
	 * width of its container every 1500 ms; -1 makes the animation repeat without end.
	 */
	private void showLoading() {
		prepareLayout.setVisibility(View.VISIBLE);
		// Clearing first stops an animation left over from an earlier preparation before a new one
		// starts.
		loadingImage.clearAnimation();
		TranslateAnimation imageMove = new TranslateAnimation(0, loadingImageLayout.getWidth()
				- loadingImage.getWidth(), 0, 0);
		imageMove.setDuration(1500);
		imageMove.setRepeatCount(-1);
		loadingImage.startAnimation(imageMove);
	}

	private void hideLoading() {
		prepareLayout.setVisibility(View.INVISIBLE);
		loadingImage.clearAnimation();
	}

	/**
	 * Splits a millisecond count into zero-padded hours, minutes and seconds; hours wrap at 24.
	 * Example: 3725000 ms gives 3725 s, so 05 s, 02 min and 01 h, shown as "01:02:05".
	 */
	public String formatTime(long time) {

		int second = (int) (time / 1000) % 60;
		int minute = (int) (time / 1000 / 60 % 60);
		int hour = (int) (time / 1000 / 60 / 60 % 24);

		String timeStr = "";
		timeStr += second > 9 ? "" + second : "0" + second;

		timeStr = (minute > 9 ? "" + minute : "0" + minute) + ":" + timeStr;

		timeStr = (hour > 9 ? "" + hour : "0" + hour) + ":" + timeStr;

		return timeStr;
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onCompletion(String videoId) {
		Logger.logError("PlayerActivity", "onCompletion.mNextPosition=" + nextPosition);
		handler.removeCallbacks(saveHistoryTask);
		setPlayHistory(true);
		// Set after saving so no later history write happens before the next video starts
		// preparing.
		playFailed = true;
		ArrayList<Video> videos = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_VIDEO_LIST);
		if (videos == null || videos.isEmpty() || nextPosition < 0) {
			finishWithResult();
			return;
		}
		int num = videos.size();
		if (nextPosition >= num) {
			finishWithResult();
			Logger.logError("PlayerActivity", "onCompletion.videos.size=" + num);
			return;
		}
		String title = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_TITLE);
		Video info = videos.get(nextPosition);
		String videoTitle;
		if (TextUtils.isEmpty(title)) {
			videoTitle = info.link;
		} else {
			videoTitle = title + " " + info.link;
		}
		// The entry's name field is passed as the cover id and its vip flag as the charge flag.
		startPlayer(info.title, info.name, videoTitle, info.vip);
		nextPosition++;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_video_player);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayer(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onError(int model, int what, int extra, String detailInfo) {
		Logger.logInfo("PlayerActivity", "model == "+model +" what == "+what+" extra == "+extra+" detailInfo == "+detailInfo);
		int errorCode = what;
		int errorModel = model;
		String errorInfo = null;
		playFailed = true;
		if (isNetworkConnected()) {
			switch (errorModel) {
			case 101:
				switch (errorCode) {
				case 51:
				case 61:
				case 81:
					errorInfo = getResources().getString(R.string.video_player_error_unkown, errorCode);
					break;
				case 82:
				case 84:
					errorInfo = getResources().getString(R.string.video_player_error_av_src);
					break;
				default:
					errorInfo = getResources().getString(R.string.video_player_error_server);
					break;
				}
				break;
			case 102:
				switch (errorCode) {
				case 51:
				case 61:
				case 81:
				case 66:
				case 67:
				case 70:
					errorInfo = getResources().getString(R.string.video_player_error_unkown, errorCode);
					break;
				case 82:
				case 68:
					errorInfo = getResources().getString(R.string.video_player_error_av_src);
					break;
				case 83:
					errorInfo = getResources().getString(R.string.video_player_error_pay);
					break;
				default:
					errorInfo = getResources().getString(R.string.video_player_error_server);
					break;
				}
				break;
			case 104:

				switch (errorCode) {
				case 1:
					errorInfo = getResources().getString(R.string.video_player_error_av_src);
					break;
				case 2:
				case 5:
					errorInfo = getResources().getString(R.string.video_player_error_area);
					break;
				case 6:
				case 12:
				case 199:
					errorInfo = getResources().getString(R.string.video_player_error_av_src);
					break;
				case 8:
					errorInfo = getResources().getString(R.string.video_player_error_over);
					break;
				default:
					errorInfo = getResources().getString(R.string.video_player_error_player);
					break;
				}
				break;
			case 122:
				switch (errorCode) {
				case 200:
					errorInfo = getResources().getString(R.string.video_player_error_unkown, errorCode);
					break;
				case 201:
					errorInfo = getResources().getString(R.string.video_player_error_open_failed);
					break;
				case 202:
					errorInfo = getResources().getString(R.string.video_player_error_av_src);
					break;
				case 203:
					errorInfo = getResources().getString(R.string.video_player_error_av_unsupported);
					break;
				case 204:
					errorInfo = getResources().getString(R.string.video_player_error_server);
					break;
				default:
					errorInfo = getResources().getString(R.string.video_player_error_player);
					break;
				}
				break;
			case 123:
				switch (errorCode) {
				case 106:
					errorInfo = getResources().getString(R.string.video_player_error_device_unsupported);
					break;
				case 103:
					errorInfo = getResources().getString(R.string.video_player_error_server);
					break;
				default:
					errorInfo = getResources().getString(R.string.video_player_error_unkown, errorCode);
					break;
				}
				break;
			case 230:
				switch (errorCode) {
				case 10001:
					errorInfo = getResources().getString(R.string.video_player_error_server);
					break;
				case 10002:
					errorInfo = getResources().getString(R.string.video_player_error_memory);
					break;
				case 10003:
				case 10004:
					errorInfo = getResources().getString(R.string.video_player_error_open_failed);
					break;
				case 10005:
					errorInfo = getResources().getString(R.string.video_player_error_http);
					break;
				default:
					errorInfo = getResources().getString(R.string.video_player_error_unkown, errorCode);
					break;
				}

				break;
			case 255:
				if (errorCode == 255) {
					errorInfo = getResources().getString(R.string.video_player_error_buffering);
					playFailed = false;
					break;
				}
			default:
				errorInfo = getResources().getString(R.string.video_player_error_player);
				break;
			}
		} else {
			errorInfo = getResources().getString(R.string.video_player_error_network);
		}
		showToast(errorInfo);
		hideLoading();
		if ((errorCode != 255) || (errorModel != 255)) {
			finishWithResult();
		}
		// Returning false leaves further error handling to the player view.
		return false;
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(saveHistoryTask);
		super.onPause();
	}

	@Override
	public void onVideoPerSecondRxBytes(String info) {
		loadingNetworkText.setText(info);
	}

	@Override
	public void onVideoPrepared() {
		Logger.logError("PlayerActivity", "onVideoPrepared.");
		hideLoading();
		// The resume toast shows only on the first prepare after opening, because the position is
		// reset to 0 afterwards.
		if (playHistoryPosition > 0) {
			showToast(getResources().getString(R.string.video_player_loading_play, formatTime(playHistoryPosition)));
			playHistoryPosition = 0;
		}
		handler.postDelayed(saveHistoryTask, 1500);
	}

	@Override
	public void onVideoPreparing() {
		Logger.logError("PlayerActivity", "onVideoPreparing.");
		// A new preparation clears an earlier failure so history can be written again for this
		// video.
		playFailed = false;
		showLoading();
		handler.removeCallbacks(saveHistoryTask);
	}

	@Override
	public void onVideoSwitchDefinition() {
		handler.removeCallbacks(saveHistoryTask);
	}

}
