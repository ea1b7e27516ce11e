/*
 * Drives one video view. It resolves a vid to a URL from one of two servers, starts playback, and
 * once a second updates the time text, the seek bar, the buffer bar and
 * History.historyItem.watchedTime. A Timer task only posts to a Handler while the video plays, and
 * the Handler does all view work, including a one-time seek to a saved position and stall
 * detection. setStartPosition should come before playVid so that the statistics call sees a
 * pending seek. onPrepared supplies the duration that the Handler's progress work depends on.
 * onError chooses between closing the player, asking to replay, or retrying on server 0 and then
 * server 1.
 */
package lib.tencent.qqlivehd.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlivecore.protocol.Statistic;

import java.util.Timer;
import java.util.TimerTask;

import lib.component.Dialog;
import lib.component.ExVideoView;
import lib.component.QQToast;
import lib.component.Waiting;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.db.History;
import lib.tencent.qqlivehd.json.JSONUtils;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.L;
import lib.tencent.utils.NetUtils;

public class VODControllerEvent implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private String vid;
    private String videoUrl;

    private ExVideoView mVideoView;

    private Activity mMainActivity;
    private Activity mPlayerActivity;
    private MyOnCompletionListener mCompletionEvent;

    private TextView txtCurrentTime;
    private TextView txtDuration;
    private SeekBar skbProgress;
    private Timer mTimer = new Timer();
    /**
     * -1 means no seek is pending. A value of 0 or more is an absolute position in ms. A value
     * below -1 is a distance from the end, in the same form the Handler stores into History.
     */
    private int watchedTime = -1;
    private int duration = 0;
    private int position = 0;
    /**
     * Consecutive playback errors; reset whenever the Handler sees playback advance.
     */
    private int errorCount = 0;

    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Stops the Timer for good once the player activity is finishing.
            if (mPlayerActivity.isFinishing()) {
                mTimer.cancel();
                return;
            }
            if (mVideoView != null && mVideoView.isPlaying())
                handleProgress.sendEmptyMessage(0);
        }
    };

    Handler handleProgress = new Handler() {
        // oldPos is the position at the previous tick, used to tell whether playback advanced.
        int oldPos;

        @Override
        public void handleMessage(Message msg) {
            // History keeps the position while in the first half of the video, and the negative
            // remaining time after that; e.g. duration 600000 at position 500000 stores -100000.
            position = mVideoView.getCurrentPosition();
            txtCurrentTime.setText(AppUtils.stringForTime(position));

            // 历史记录更新
            if (position <= duration / 2)
                History.historyItem.watchedTime = position;
            else
                History.historyItem.watchedTime = 0 - (duration - position);

            // duration stays 0 until onPrepared, so before then only the time text and History are
            // updated.
            if (duration > 0) {
                // Leaves the bar alone while the user is dragging or focused on it, so the thumb
                // does not jump back under them.
                if (!skbProgress.isPressed() && !skbProgress.isFocused())
                    skbProgress.setProgress(position);
                // For example, 40 percent buffered of a 600000 ms video gives 40 * 6000 = 240000.
                // The integer division by 100 drops the remainder of the duration.
                skbProgress.setSecondaryProgress(mVideoView.getBufferPercentage() * (duration / 100));
                // 剩余时间2秒时自动跳到下个视频
                if (duration - position < 2000) {
                    mCompletionEvent.onCompletion(mVideoView);
                }

                // 跳转至上次观看位置
                if (watchedTime < -1) {// 剩余时间小于记录
                    // For example, -100000 with a duration of 600000 becomes an absolute 500000.
                    watchedTime = duration - Math.abs(watchedTime);
                }
                // Seeks only once, then clears the pending value.
                if (watchedTime != -1) {
                    mVideoView.seekTo(watchedTime);
                    watchedTime = -1;
                }

                // 进度检测
                if ((position - oldPos) < 50) {
                    if (!Waiting.getIsWaiting())
                        Waiting.asyncWaitAndShow(mVideoView.getContext(), S.getStr(mMainActivity, R.string.loading_video), 0,
                            -1);
                }
                else {
                    Waiting.close();
                    errorCount = 0;
                }
                oldPos = position;
            }
        }
    };

    /**
     * The Timer starts right away, but the bar stays disabled until onPrepared sets its range.
     */
    public VODControllerEvent(Activity mainActivity, Activity playerActivity, ExVideoView videoView,
                              TextView txtCurrentTime, TextView txtDuration, SeekBar skbProgress,
                              MyOnCompletionListener completionEvent) {
        mMainActivity = mainActivity;
        mPlayerActivity = playerActivity;
        mVideoView = videoView;
        this.txtCurrentTime = txtCurrentTime;
        this.txtDuration = txtDuration;
        this.skbProgress = skbProgress;
        this.skbProgress.setEnabled(false);
        mCompletionEvent = completionEvent;
        mTimer.schedule(mTimerTask, 0, 1000);

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void play() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void seekTo(int progress) {
        mVideoView.seekTo(progress);
    }

    // 设置播放位位置
    public void setStartPosition(int lastWatchedTime) {
        // A pending position shows a wait message. The position itself is applied by the Handler
        // on the first tick after the duration is known.
        if (lastWatchedTime != -1) {
            Waiting.asyncWaitAndShow(mVideoView.getContext(), "\u8df3\u8f6c\u81f3\u4e0a\u6b21\u89c2\u770b\u4f4d\u7f6e...", 0, -1);
        }
        watchedTime = lastWatchedTime;
    }

    /**
     * serverID 0 and 1 select the URL lookup; any other value keeps the previous videoUrl. isSeek
     * reports 1 to Statistic when a saved position is pending.
     */
    public void playVid(String vid, int serverID) {
        this.vid = vid;
        try {
            if (serverID == 0)
                videoUrl = JSONUtils.getVideoUrl_1(vid);
            else if (serverID == 1)
                videoUrl = JSONUtils.getVideoUrl_2(vid);
            mVideoView.setVideoURI(Uri.parse(videoUrl));

            // 播放统计
            int isSeek = 0;// 是否拖动
            if (watchedTime != -1)
                isSeek = 1;
            Statistic.getInstance(mMainActivity.getApplicationContext()).APP_StartPlay(videoUrl, vid, isSeek, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
            // A failed or empty lookup is handled as a play error: retried, then reported.
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        L.E("mplayer", ">>>onPrepared");
        mVideoView.start();
        // The seek bar max is set to the duration, so its progress values are milliseconds, the
        // same unit the Handler and seekTo use.
        duration = mVideoView.getDuration();
        txtDuration.setText(AppUtils.stringForTime(duration));
        skbProgress.setEnabled(true);
        skbProgress.setMax(duration);
    }

    @Override
    public boolean onError(MediaPlayer mp, int errno, int extra) {
        L.E("errno" + errno, "extra" + extra);
        // Two specific check results close the player and show that text in a dialog. Otherwise a
        // disconnected flag set by CtrlInfo offers a replay, and anything else retries.
        String networkState = NetUtils.checkNetwork(mMainActivity);
        // 读取数据超时，网络未接 提示停止播放
        if (networkState.equals("\u8bfb\u53d6\u6570\u636e\u8d85\u65f6") || networkState.equals("\u7f51\u7edc\u672a\u8fde\u63a5")) {
            mPlayerActivity.finish();
            L.E("networkState", networkState);
            Dialog.ShowDialog(mMainActivity, 0, S.getStr(mMainActivity, R.string.dialog_title), networkState);
        }
        else {
            // 网络异常，继续播放提示
            if (CtrlInfo.isDisconnected) {
                mPlayerActivity.finish();
                DialogInterface.OnClickListener yesButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts the same History item through VODPlayer with -1, from the
                        // activity class that was just closed.
                        VODPlayer.asynPlayVOD(mMainActivity, mPlayerActivity.getClass(), -1, History.historyItem.videoId,
                            History.historyItem.videoName, History.historyItem.videoImgUrl);
                    }
                };
                Dialog.ShowDialog(mMainActivity, 0, S.getStr(mMainActivity, R.string.dialog_title),
                    "\u53d1\u751f\u7f51\u7edc\u5f02\u5e38,\u662f\u5426\u7ee7\u7eed\u64ad\u653e \u300a" + History.historyItem.videoName + "\u300b" + History.historyItem.episodeName + " ?", Dialog.MODE_OK_CANCEL,
                    yesButton, null, null);
            }
            else {
                // 显示缓冲等待效果
                if (!Waiting.getIsWaiting())
                    Waiting.show(mMainActivity, S.getStr(mMainActivity, R.string.loading_video), -1);

                // Errors 1–3 replay from server 0. The 4th to 6th use server 1, with the toast
                // shown only on the 4th; the 7th gives up. The count resets once playback
                // progresses.
                errorCount++;
                if (errorCount < 4) {
                    L.E("errorCount:" + errorCount, "\u8df3\u8f6c\u53d1\u751f\u5f02\u5e38\uff0c\u7b2c" + errorCount + "\u6b21\u5c1d\u8bd5\u8df3\u8f6c");
                    // playVid calls back into onError when the lookup throws, so a lookup that
                    // always fails runs through all seven attempts in one nested chain.
                    playVid(vid, 0);
                }
                else if (errorCount < 7){
                    if (errorCount == 4)
                        QQToast.show(mMainActivity, "\u64ad\u653e\u51fa\u73b0\u5f02\u5e38\uff0c\u5207\u6362\u81f3\u65b0\u670d\u52a1\u5668");
                    L.E("errorCount:" + errorCount, "\u5207\u6362\u65b0\u670d\u52a1\u5668");
                    playVid(vid, 1);
                } else if (errorCount == 7){
                    QQToast.show(mMainActivity, "\u89c6\u9891\u64ad\u653e\u5931\u8d25");
                }
            }
        }
        return true;
    }

    /**
     * Implemented by the owner; called by the Handler when less than 2000 ms of the video remain.
     */
    public interface MyOnCompletionListener {
        public void onCompletion(ExVideoView videoView);
    }
}
