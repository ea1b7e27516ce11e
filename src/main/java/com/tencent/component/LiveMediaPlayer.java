/*
 * Plays a stream into a SurfaceView through a VideoPlayer and turns the player's messages into
 * three callbacks. The constructor writes the static VideoPlayer.configs, then creates the player
 * with mainHandler as its message target. playUrl opens and prepares the stream on the calling
 * thread and sizes the surface; the automatic start happens when the player later posts
 * READY_TO_PLAY (7). Open failures reach OnOpenUrlErrorListener, completion and network errors
 * reach OnDisconnectListener, and a started player reaches OnStartListener. release stops and
 * closes the player and clears queued work; after that the instance holds no player.
 */
package com.tencent.component;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.research.drop.BusinessLogicLayer.VideoPlayer;
import com.tencent.research.drop.engines.Logger;
import com.tencent.research.drop.engines.NativePlayer.NativeDecoder;
import com.tencent.research.drop.engines.PlayerState;
import com.tencent.research.drop.model.PlayingConfigs;

import lib.tencent.utils.UIUtils;

public class LiveMediaPlayer {

    /**
     * Receives the URL that failed, from playUrl or from an OPEN_URL_ERR message, together with
     * the player.
     */
    public interface OnOpenUrlErrorListener {
        public void onPlayUrlError(String url, VideoPlayer player);
    }

    /**
     * Called on COMPLETE and NETWORK_ERR messages.
     */
    public interface OnDisconnectListener {
        public void onDisconnect(VideoPlayer player);
    }

    /**
     * Called after the player has started on READY_TO_PLAY.
     */
    public interface OnStartListener {
        public void onStart(VideoPlayer player);
    }

    private final String TAG = "QQLiveStreamPlayer";

    private Context mContext = null;

    private SurfaceView mSurfaceView = null;

    private VideoPlayer mPlayer = null;

    private AudioManager mAudioManager = null;

    private OnOpenUrlErrorListener mOnOpenUrlErrorListener = null;

    private OnDisconnectListener mOnDisconnectListener = null;

    private OnStartListener mOnStartListener = null;

    /**
     * URL of the latest playUrl call; it is reported when an OPEN_URL_ERR message arrives later.
     */
    private String mLastUrl = null;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the constructing
     * thread; it carries the delayed URLs queued by asynPlayUrl.
     */
    private Handler mPlayActionHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            String url = (String) message.obj;
            playUrl(url);
        }

    };

    /**
     * Receives the player's messages, whose what values are named in the case comments; it is
     * bound to the constructing thread's looper, so the callbacks run there.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: // COMPLETE
                    Logger.LogV(TAG, "get PlayerMessages: COMPLETE");
                    // Stops the 200 ms timer when playback completes.
                    mainHandler.removeMessages(4);
                    switch (VideoPlayer.configs.getPlayLoopStrategy()) {
                    case All:
                        if (VideoPlayer.configs.isDebugMode()) {
                            Log.d(TAG, "atila is about to CallPlayNext");
                        }
                        break;
                    default:
                        break;
                    }
                    // Completion is reported as a disconnect whatever the loop strategy is.
                    if (mOnDisconnectListener != null) {
                        mOnDisconnectListener.onDisconnect(mPlayer);
                    }
                    break;
                case 1: // SEEK_COMPLETED
                    Logger.LogV(TAG, "get PlayerMessages: SEEK_COMPLETED");
                    if (mPlayer != null) {
                        try {
                            // After a seek the mute state follows the system music volume: a
                            // volume of 0 mutes the player.
                            mPlayer.Mute(mAudioManager
                                    .getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case 8: // PLAY_INFO
                    Logger.LogV(TAG, "get PlayerMessages:PLAY_INFO ");
                    Logger.LogV(TAG, "play info" + new Integer(msg.arg1).toString()
                            + new Integer(msg.arg2).toString());
                    break;
                case 9: // ERROR_INFO
                    Logger.LogV(TAG, "get PlayerMessages: ERROR_INFO");
                    Logger.LogV(TAG, "error info" + new Integer(msg.arg1).toString()
                            + new Integer(msg.arg2).toString());
                    break;
                case 7: // READY_TO_PLAY
                    Logger.LogV(TAG, "get PlayerMessages: READY_TO_PLAY");
                    try {
                        // Start, then leave full screen, then notify; an exception in either
                        // player call skips the listener.
                        mPlayer.Start();
                        mPlayer.SetFullScreen(false);
                        if (mOnStartListener != null) {
                            mOnStartListener.onStart(mPlayer);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3: // AUDIO_PRESENTED
                    Logger.LogV(TAG, "get PlayerMessages: AUDIO_PRESENTED");
                    break;
                case 2: // VIDEO_PRESENTED
                    Logger.LogV(TAG, "get PlayerMessages: VIDEO_PRESENTED");
                    // arg1 is read as thousandths of frames per second, so 25000 logs 25.0.
                    Float fps = msg.arg1 / 1000F;
                    String curFPS = fps.toString();
                    Logger.LogV(TAG, "curFPS:" + curFPS);
                    break;
                case 12: // SYSTEM_FAILED
                    Logger.LogV(TAG, "get PlayerMessages: SYSTEM_FAILED");
                    try {
                        // A failure to close is ignored here.
                        mPlayer.CloseURL();
                    } catch (Exception ex) {
                    }
                    break;
                case 17: // UNSUPPORT_CODEC
                    Logger.LogV(TAG, "get PlayerMessages: UNSUPPORT_CODEC");
                    break;
                case 16: // OPEN_URL_ERR
                    if (mPlayer != null) {
                        try {
                            // Stop and CloseURL each get their own try, so a failing Stop still
                            // lets CloseURL run.
                            mPlayer.Stop();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            mPlayer.CloseURL();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Logger.LogV(TAG, "get PlayerMessages: OPEN_URL_ERR");
                    if (mOnOpenUrlErrorListener != null) {
                        mOnOpenUrlErrorListener.onPlayUrlError(mLastUrl, mPlayer);
                    }
                    break;
                case 13: // NOTIFY_DROPED_AUDIO
                    Logger.LogV(TAG, "get PlayerMessages: NOTIFY_DROPED_AUDIO");
                    break;
                case 10: // NO_IMAGE
                    Logger.LogV(TAG, "get PlayerMessages: NO_IMAGE");
                    Logger.LogV(TAG, "image height:" + new Integer(msg.arg1).toString()
                            + "image width:" + new Integer(msg.arg2).toString());
                    Logger.LogV(TAG, "image height:" + new Integer(msg.arg1).toString()
                            + "image width:" + new Integer(msg.arg2).toString());
                    break;
                case 5: // HIDE_CONTROL
                    Logger.LogV(TAG, "get PlayerMessages: HIDE_CONTROL");
                    break;
                case 4: // periodic timer, re-posted every 200 ms
                    if (mPlayer != null && mPlayer.GetState() == PlayerState.STARTED) {
                        Log.v(TAG, "Current time :" + mPlayer.GetPlayedTime() + "|| Total time:"
                                + VideoPlayer.infos.getTotalTime());
                    }
                    // The timer reposts itself, so once a message 4 arrives the log repeats every
                    // 200 ms until COMPLETE or release removes it.
                    this.sendEmptyMessageDelayed(4, 200);
                    break;
                case 15: // NETWORK_ERR
                    Logger.LogV(TAG, "get PlayerMessages: NETWORK_ERR");
                    if (mOnDisconnectListener != null) {
                        mOnDisconnectListener.onDisconnect(mPlayer);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    public LiveMediaPlayer(Context context, SurfaceView sv) {
        mContext = context;
        mSurfaceView = sv;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // These settings go to the static VideoPlayer.configs and are in place before the player
        // is created.
        VideoPlayer.configs.setCoreSelectionStrategy(PlayingConfigs.CoreSelectionStrategy.Native);
        VideoPlayer.configs.setDebugMode(false);
        VideoPlayer.configs.setPlayLoopStrategy(PlayingConfigs.PlayLoopStrategy.Single);

        mPlayer = new VideoPlayer(mainHandler, mContext);
        mPlayer.SetNativeVideoView(sv);
    }

    public void setOnOpenUrlErrorListener(OnOpenUrlErrorListener listener) {
        mOnOpenUrlErrorListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) {
        mOnDisconnectListener = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        mOnStartListener = listener;
    }

    public void pause() {
        if (mPlayer != null) {
            try {
                mPlayer.Pause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void play() {
        if (mPlayer != null) {
            try {
                mPlayer.Start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This calls mPlayer directly, so calling it after release throws NullPointerException.
     */
    public int getPlayTime() {
        return mPlayer.GetPlayedTime();
    }

    public void release() {
        if (mPlayer != null) {
            // The timer is removed first. CloseURL runs even if Stop throws, and mPlayer is
            // then dropped.
            mainHandler.removeMessages(4);
            try {
                mPlayer.Stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                mPlayer.CloseURL();

                // The surface reference is dropped only when CloseURL succeeds.
                mSurfaceView = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mPlayer = null;
        }
        // These calls run even when there is no player. They clear queued HIDE_CONTROL and
        // READY_TO_PLAY messages, and clearing mPlayActionHandler stops a pending asynPlayUrl from
        // running.
        mainHandler.removeMessages(5);
        mainHandler.removeMessages(7);
        mPlayActionHandler.removeCallbacksAndMessages(null);
    }

    public void asynPlayUrl(String url) {
        // Each call queues its own message and earlier ones are not cancelled, so several calls
        // within 1.5 s each reach playUrl, in order.
        Message message = mPlayActionHandler.obtainMessage();
        message.obj = url;
        mPlayActionHandler.sendMessageDelayed(message, 1500);
    }

    public void playUrl(String url) {
        // A failed open returns early, notifying the listener when one is set.
        mLastUrl = url;
        if (!openFile(url, false)) {
            if (mOnOpenUrlErrorListener != null) {
                mOnOpenUrlErrorListener.onPlayUrlError(url, mPlayer);
            }
            return;
        }

        int playerWidth, playerHeight;
        // The size comes from the static VideoPlayer.infos, which Prepare fills in openFile.
        int videoWidth = VideoPlayer.infos.getVideoWidth();
        int videoHeight = VideoPlayer.infos.getVideoHeight();
        int screenWidth = UIUtils.getDisplayWidth((Activity)mContext);
        int screenHeight = UIUtils.getDisplayHeight((Activity)mContext);

        // Fits the surface to the screen width first, then to the height if the scaled height is
        // too tall, keeping the aspect ratio. For example, 640×480 on a 1280×720 screen scales to
        // 960 tall, is capped at 720, and ends as a 960×720 surface.
        playerWidth = screenWidth;

        float ratio = (float) playerWidth / videoWidth;

        playerHeight = (int) (videoHeight * ratio);
        if (playerHeight > screenHeight) {
            playerHeight = screenHeight;

            ratio = (float) playerHeight / videoHeight;
            playerWidth = (int) (videoWidth * ratio);

        }

        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(playerWidth, playerHeight));
    }

    private boolean openFile(String url, boolean npc) {
        boolean openok = false;
        try {
            // Open and Prepare run on the calling thread, and the infos values logged below are
            // read after Prepare.
            mPlayer.OpenURL(url, npc);
            mPlayer.Prepare();
            Log.v(TAG, "video info->filesize :" + VideoPlayer.infos.getFilesize());
            long total = VideoPlayer.infos.getTotalTime();
            Logger.LogV(TAG, "video info->TotalTime :" + total);
            Logger.LogV(TAG, "video info->height :" + VideoPlayer.infos.getVideoHeight());
            Logger.LogV(TAG, "video info->Width :" + VideoPlayer.infos.getVideoWidth());

            openok = true;
        } catch (NativeDecoder.NativePlayerException e) {
            openok = false;
            Logger.LogV(TAG, "NativePlayerException" + e.GetFriendlyMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            openok = false;
        }

        return openok;

    }
}
