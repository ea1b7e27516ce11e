/*
 * Splash screen that starts the channel-list load, optionally starts the push service, and routes
 * onward once loading ends. Both loadProcessDone and loadProcessError post MSG_LOAD_DONE with a
 * two-second delay. The handler then reads the launching intent, reports the app start, and opens
 * either MainActivityGroup or, for a push carrying a player-page video, MainActivityGroup followed
 * by the player. The welcome activity finishes itself on every route.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.content.AppSettingInfo;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.protocol.VideoItem;
import com.tencent.qqlivecore.pushmessage.PMService;
import com.tencent.qqlivecore.utils.QQLiveLog;
import com.tencent.qqlivehd.R;

public class WelcomeActivity extends Activity implements ILoaderListner {

  private static final String TAG = "WelcomeActivity";
  private static final int MSG_LOAD_DONE = 1000;
  /** The played video: VideoInfo.play holds it weakly, so it is kept here until the player has it. */
  private UnicastVideoInfo mPlayedVideo;
  /**
   * Created on the thread that constructs the activity, so handleIntent runs there after the
   * delay.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_LOAD_DONE:
          handleIntent(getIntent());
          break;
        default:
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    QQLiveBaseApp app = (QQLiveBaseApp) this.getApplication();
    // Passes this activity as the loader listener, so routing waits for one of its done or error
    // callbacks.
    app.loadChannelList(this);
    // The push service is started only when the setting allows it.
    if (AppSettingInfo.getInstance().isPushMsgEnable(this)) {
      Intent intent = new Intent(WelcomeActivity.this, PMService.class);
      this.startService(intent);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    QQLiveLog.d(TAG, "MainActivityGroup is exits :" + MainActivityGroup.exits);
  }

  @Override
  protected void onDestroy() {
    QQLiveLog.d(TAG, "onDestroy");
    // Drops a pending MSG_LOAD_DONE so that no activity is launched after this one is destroyed.
    mHandler.removeMessages(MSG_LOAD_DONE);
    super.onDestroy();
  }

  private void handleIntent(Intent intent) {
    Context context = this.getApplicationContext();
    // The start is reported once per routing, before the destination is chosen.
    Statistic.getInstance(context).reportAppStart();

    // The flag is stored under PMService's class name as the key, so ordinary launches lack it and
    // read false.
    boolean pushMessage = intent.getBooleanExtra(PMService.class.getName(), false);

    // 有推送信息
    if (pushMessage) {
      Bundle bundle = intent.getExtras();
      // A true push flag is taken to mean the extras bundle is present, so it is read without a
      // check.
      VideoItem videoItem = (VideoItem) bundle.get("tencent.videoitem");
      // A push launch without a video item opens the main screen instead.
      if (videoItem != null) {
        handlePushVideo(videoItem);
      } else {
        startMainActivity();
      }
    } else {
      startMainActivity();
    }

  }

  private void handlePushVideo(VideoItem videoItem) {
    QQLiveLog.d(TAG, "video name :" + videoItem.getName());
    Intent intent = new Intent(WelcomeActivity.this, MainActivityGroup.class);
    // MainActivityGroup is started before the player, so the player sits above it in the task.
    this.startActivity(intent);

    // 目标页是播放页
    if (videoItem.getDestType() == VideoItem.PUSH_TARGET_PLAYER_PAGE) {
      UnicastVideoInfo videoInfo = new UnicastVideoInfo(videoItem, -1);
      mPlayedVideo = videoInfo;
      Intent playerIntent = new Intent(this, QQLivePlayerActivity.class);
      videoInfo.play(this, true, playerIntent);
    }
    // Finishes for every push video, whether or not the player was started.
    WelcomeActivity.this.finish();
  }

  private void startMainActivity() {
    Intent intent = new Intent(WelcomeActivity.this, MainActivityGroup.class);
    WelcomeActivity.this.startActivity(intent);
    WelcomeActivity.this.finish();
  }

  @Override
  public void loadProcessStart(int currentPos) {

  }

  @Override
  public void notifyLoadingProgress(int currentPos, int progress) {

  }

  @Override
  public void loadProcessDone(int progressType) {
    QQLiveLog.i(TAG, "loadProcessDone");
    // Errors route the same way as success, so the app moves on to the main screen even when the
    // channel list failed to load.
    mHandler.sendEmptyMessageDelayed(MSG_LOAD_DONE, 2000);

  }

  @Override
  public void loadProcessError(int progressType, int retryType, String ErrorDesc) {
    QQLiveLog.i(TAG, "loadProcessError");
    mHandler.sendEmptyMessageDelayed(MSG_LOAD_DONE, 2000);

  }

}
