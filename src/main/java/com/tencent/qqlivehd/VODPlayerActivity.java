/*
 * Full-screen video-on-demand playback screen. onCreate reads the video list and start index from
 * the Intent and builds the control pad and info bar hidden. It then posts MSG_PLAY 100 ms later,
 * and the handler picks the episode and position from the stored history. A tap toggles both bars.
 * onStop saves History.historyItem, finishes the activity and uses a short-lived thread to decide
 * whether the app was minimized, showing a notification if so.
 */
package com.tencent.qqlivehd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivehd.controller.VODCtrlPad;

import lib.component.ExVideoView;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.QQLiveHD;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.controller.CtrlInfo;
import lib.tencent.qqlivehd.db.Database;
import lib.tencent.qqlivehd.db.History;
import lib.tencent.qqlivehd.db.HistoryDB;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.L;

public class VODPlayerActivity extends Activity {

    public static final String TAG = "PlayerActivity";

    private static final int MSG_PLAY = 1;

    private ExVideoView videoView;
    private VODCtrlPad ctrlPad;
    private CtrlInfo ctrlInfo;
    
    private int startIndex;
    /**
     * Ten seconds in milliseconds, the threshold below which a negative position on the last
     * episode restarts the series.
     */
    private static final int Last10s = 10 * 1000; 
    private D.PlayerVideoItems playerVideoItems;
    
    /**
     * Static, written by the thread in onStop: true when, 100 ms after the stop, no other screen
     * has replaced S.Activity.current.
     */
    public static boolean isMinimize = false;
    
    // 统计播放视频的时间
    private long mPlayStartTime;
    private String mPlayerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 一直使屏幕处于点亮状态，为防止用户停在全屏播放界面稍久些，屏幕就会暗掉
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.form_player);

        // 视频
        videoView = (ExVideoView) findViewById(R.id.f_player_vodvideo);
        videoView.setVisibility(View.VISIBLE);

        playerVideoItems = (D.PlayerVideoItems)getIntent().getSerializableExtra("DEF_PLAYER_VIDEO_ITEM");
        // Defaults to 0, and playVideoFromLastTime treats -1 as "resume from history".
        startIndex = getIntent().getIntExtra("DEF_PLAYER_START_INDEX", 0);
        
        // 播放控制条
        ctrlPad = new VODCtrlPad(this, videoView, playerVideoItems);
        ctrlPad.setVisibility(View.INVISIBLE);
        LinearLayout layoutController = (LinearLayout) findViewById(R.id.f_player_controllerbar);
        layoutController.addView(ctrlPad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 视频信息栏
        ctrlInfo = new CtrlInfo(this);
        ctrlInfo.setVisibility(View.INVISIBLE);
        // The name comes from the shared History.historyItem rather than the Intent, so that item
        // must already describe this video.
        ctrlInfo.setVideoName(History.historyItem.videoName);
        LinearLayout layoutInfo = (LinearLayout) findViewById(R.id.f_player_info);
        layoutInfo.addView(ctrlInfo, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPlayStartTime = System.currentTimeMillis();
        mPlayerId = Statistic.getInstance(this).createPlayerId(
                History.historyItem.videoId);
        
        // Playback starts from the handler, not here, and onStop removes this message so that
        // stopping within 100 ms does not start playback.
        mHandler.sendEmptyMessageDelayed(MSG_PLAY, 100);
    }

    private int watchedTime;
    void playVideoFromLastTime() {
        // -1 means no resume position and is passed through unchanged to playVidAndSetFocuse.
        watchedTime = -1;
        
        Database db = new Database(this);
        db.open();
        History.HistoryItem lastWatchedItem = HistoryDB.getHistoryItem(db.mDb, playerVideoItems.videoId);
        db.close();
        
        if (lastWatchedItem != null) {
            // The history is applied only when the Intent asked for -1, so an explicit index
            // ignores the stored position. With no history and -1, playback starts at 0.
            if (startIndex == -1) {
                startIndex = AppUtils.searchStringInArray(playerVideoItems.vids, lastWatchedItem.episodeId);
                watchedTime = lastWatchedItem.watchedTime;
            }              
        } 
        else if (startIndex == -1){
            startIndex = 0;
        }
        // 最后一集且记录的时间为负并在10秒以内时，从第一集开始播放
        if (startIndex == playerVideoItems.vids.length - 1 && watchedTime < 0 && Math.abs(watchedTime) < Last10s && watchedTime != -1) {
            startIndex = 0;
            watchedTime = -1;
            ctrlPad.playVidAndSetFocuse(playerVideoItems.vids[startIndex], watchedTime);
        }
        else {
            ctrlPad.playVidAndSetFocuse(playerVideoItems.vids[startIndex], watchedTime);
        }        
    }

    private PlayerActivityUtils playerUtils = new PlayerActivityUtils();
    /**
     * Created with the activity on the main thread, so handleMessage, and therefore playback
     * start, runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PLAY:
                playVideoFromLastTime();
                break;
            }
        }
    };

    @Override
    public void onStart() {
        S.Activity.current = "PlayerActivity";
        L.E(TAG, "onStart");
        // Removes the notification that onStop may have shown when the player was minimized.
        AppUtils.closeNofity(QQLiveHD.mNotiManager);
        super.onStart();
    }

    @Override
    public void onPause() {
        ctrlPad.pauseController();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops a pending MSG_PLAY so a stop soon after creation does not start playback.
        mHandler.removeMessages(MSG_PLAY);

        Database db = new Database(this);
        db.open();
        // A negative stored time moves 10 further from zero before saving, for example -5 becomes
        // -15.
        if (History.historyItem.watchedTime < 0)
            History.historyItem.watchedTime -= 10;
        HistoryDB.addHistory(db.mDb, History.historyItem);
        db.close();

        // Waits 100 ms on a separate thread. If S.Activity.current still names this player, the
        // app is treated as minimized: it shows a notification with the video and episode name
        // that opens HomeActivityGroup, and sets isMinimize. Otherwise it clears isMinimize.
        new Thread() {
            public void run() {
                // 等待100毫秒，检查最小化还是停止
                try {
                    sleep(100);
                    if (S.Activity.current == "PlayerActivity") {                      
                        AppUtils.showNotify(QQLiveHD.mNotiManager, VODPlayerActivity.this,
                                HomeActivityGroup.class, "正在播放-" + History.historyItem.videoName + History.historyItem.episodeName, R.drawable.icon_small);
                        isMinimize = true;
                    }
                    else {
                        isMinimize = false;
                    }        
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();
        L.E(TAG, "onStop");
        // The activity finishes on every stop, so coming back to the player means a fresh launch
        // through onCreate.
        VODPlayerActivity.this.finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN toggles both bars, and a GONE pad is left alone. Returning true
        // consumes every touch event.
        if (action == MotionEvent.ACTION_DOWN) {
            if (ctrlPad.getVisibility() == View.VISIBLE) {
                ctrlPad.hide();
                ctrlInfo.hide();
            }
            else if (ctrlPad.getVisibility() == View.INVISIBLE) {
                ctrlPad.show();
                ctrlInfo.show();
            }
        }
        return true;
    }
}
