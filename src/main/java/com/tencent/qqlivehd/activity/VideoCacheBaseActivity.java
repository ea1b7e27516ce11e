/*
 * Shows the cached-video grid and reacts to download-manager events: it shows toasts for errors
 * and storage problems, refreshes the list and counts when tasks change, and plays or downloads an
 * episode on a tap. Redraws are gated by mUpdatedEnable. onScrollStateChanged clears it while the
 * grid scrolls, and ScrollCallBack sets it again one second after scrolling stops, so progress
 * ticks and list changes that arrive mid-scroll do not refresh the grid. The activity runs nested
 * in a MyVideosActivity inside a MainActivityGroup and pushes cache counts up to both. Nothing
 * here assigns mAdapter, mGridView or mParent, so they must hold values before callbacks use them.
 */
package com.tencent.qqlivehd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.utils.QQLiveLog;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.adpter.VedioCacheAdapter;
import com.tencent.qqlivehd.views.CacheToast;

import java.util.ArrayList;

public class VideoCacheBaseActivity extends Activity implements AdapterView.OnItemClickListener,
    AbsListView.OnScrollListener, MediaDownloadManager.OnVideoRemoveListener,
    MediaDownloadManager.OnUiVideoDownloadListener {

  private static final String TAG = "VideoBaseCacheActivity";
  public VedioCacheAdapter mAdapter;
  public GridView mGridView;
  public MyVideosActivity mParent;
  public Handler mHandler = new Handler();
  /**
   * Shared by scroll handling and the download callbacks. It is false from the start of a touch
   * scroll or fling until one second after the grid goes idle.
   */
  public boolean mUpdatedEnable = true;
  /**
   * A single instance, so removeCallbacks can cancel a pending re-enable before a new one is
   * posted.
   */
  private ScrollCallBack mScrollStatusCallBack = new ScrollCallBack();
  /** The played video: VideoInfo.play holds it weakly, so it is kept here until the player has it. */
  private UnicastVideoInfo mPlayedVideo;

  @Override
  protected void onResume() {
    // Each resume wakes the download service and registers this activity for remove results.
    MediaDownloadManager.notifyService(this);
    MediaDownloadManager.setOnVideoRemoveListener(this);
    super.onResume();
  }

  @Override
  public void onVideoDownloadStart(MediaEpisode entity) {

  }

  @Override
  public void onVideoDownloadOver(MediaEpisode entity) {

  }

  @Override
  public void onVideoDownloadStoped(MediaEpisode entity) {

  }

  @Override
  public void onCacheSpaceReachLimited(MediaEpisode entity) {
    CacheToast.showToast(VideoCacheBaseActivity.this, getResources().getString(R.string.cache_space_not_enough));
  }

  @Override
  public void onCaculateCachedSpace(String avaliableSize, String cachedSize, int taskSize) {

  }

  @Override
  public void onVideoUpdatePrgress(MediaEpisode entity) {
    // Progress ticks only redraw the grid, and while scrolling they are dropped rather than
    // queued.
    if (mUpdatedEnable) {
      notifyUpdateScreen();
    }
  }

  @Override
  public void onError(int errorCode, String message, MediaEpisode entity) {
    // Each listed error code maps to its own message, and any other code gets the generic
    // stop-cache message.
    switch (errorCode) {
      case CODE_CONNECT_TIME_OUT:
        CacheToast.showToast(VideoCacheBaseActivity.this, getResources().getString(R.string.error_connect_time_out));
        break;
      case CODE_NETWORK_EXCEPTION:
        CacheToast.showToast(VideoCacheBaseActivity.this, getResources().getString(R.string.error_connect_error));
        break;
      case CODE_REQUEST_URL_FAILED:
        CacheToast.showToast(VideoCacheBaseActivity.this, getResources().getString(R.string.error_request_failed));
        break;
      case CODE_SDCARD_NOT_ENOUGH:
        CacheToast.showToast(VideoCacheBaseActivity.this, getResources().getString(R.string.cache_space_not_enough));
        break;
      case CODE_NOT_WIFI_CONDITION:
        CacheToast.showToast(VideoCacheBaseActivity.this,
            getResources().getString(R.string.error_not_wifi_conditon));
        break;
      case CODE_CACHE_EXCEPTION:
        CacheToast.showToast(VideoCacheBaseActivity.this,
            getResources().getString(R.string.error_stop_cache_error));
        break;
      default:
        CacheToast.showToast(VideoCacheBaseActivity.this, getResources().getString(R.string.error_stop_cache));
        break;
    }

    // Redraws after every error, whichever branch ran.
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onVideoDownloadDataSetChange(ArrayList<MediaEpisode> task, int actionType) {

    int size = task.size();
    // Expects a two-level host: the direct parent is a MyVideosActivity inside a MainActivityGroup. Any
    // other nesting throws ClassCastException here.
    MainActivityGroup parent = (MainActivityGroup) getParent().getParent();
    // Both hosts get the new task count before the grid is refreshed, and they get it even while
    // grid updates are suspended.
    parent.setCachedText(size);
    MyVideosActivity father = (MyVideosActivity) getParent();
    father.setCacheImage(task.size());

    setViewDatas(task);
    switch (actionType) {
      // Only removals are acted on: when the last task is removed, the parent's buttons are
      // restored through mParent.
      case ACTION_REMOVE_TASK:
        if (task.size() == 0) {
          resumeButtons();
        }
        break;
      default:
        break;
    }
    QQLiveLog.e(TAG, " onVideoDownloadDataSetChange size->" + task.size());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    QQLiveLog.e(TAG, "exit VideoCacheBaseActivity");
    // Every key is forwarded to the host activity and its result is returned, so back and other
    // keys are handled one level up.
    return getParent().onKeyDown(keyCode, event);
  }

  private void setViewDatas(ArrayList<MediaEpisode> task) {
    // While updates are suspended, the new list is not stored in the adapter, and the grid keeps
    // the old list until a later data-set change arrives with updates enabled.
    if (mUpdatedEnable) {
      QQLiveLog.e(TAG, "updated->setViewDatas updated!");
      mAdapter.setSource(task);
      notifyUpdateScreen();
    } else {
      QQLiveLog.e(TAG, "updated->not to setViewDatas updated!");
    }

  }

  @Override
  public void onSdcardDeviceUnmount() {
    CacheToast.showToast(VideoCacheBaseActivity.this, getResources().getString(R.string.sdcard_not_exist));
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MediaEpisode entity = (MediaEpisode) mAdapter.getItem(position);
    // A fully cached episode is played, and any other entity is handed to
    // MediaDownloadManager.startDownload.
    if (entity.onCachedtatus()) {
      UnicastVideoInfo videoInfo = new UnicastVideoInfo(entity);
      mPlayedVideo = videoInfo;
      Intent playerIntent = new Intent(VideoCacheBaseActivity.this, QQLivePlayerActivity.class);
      videoInfo.play(VideoCacheBaseActivity.this, entity.getSeriesIndex(), true, playerIntent);
      QQLiveLog.d(TAG, "to play video...");
    } else {
      MediaDownloadManager.startDownload(VideoCacheBaseActivity.this, entity);
    }

  }

  public void notifyUpdateScreen() {
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // While scrolling, suspend updates; when idle, re-enable them one second after the last state change
    switch (scrollState) {
      case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
      case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        // Cancelling the pending re-enable stops a callback posted at an earlier idle from turning
        // updates back on mid-scroll.
        mHandler.removeCallbacks(mScrollStatusCallBack);
        mUpdatedEnable = false;
        break;
      case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        mHandler.removeCallbacks(mScrollStatusCallBack);
        // Removing before posting leaves at most one pending callback, so the one-second wait
        // restarts from the latest idle. For example, idle at t, a scroll, then idle at t+0.5s
        // re-enables updates at t+1.5s.
        mHandler.postDelayed(mScrollStatusCallBack, 1000);
        break;
    }
  }

  /**
   * @description : 滚动事件
   */
  public class ScrollCallBack implements Runnable {

    @Override
    public void run() {
      // Runs on the thread whose looper mHandler was created with, so the flag is written there.
      mUpdatedEnable = true;
    }
  }

  private void resumeButtons() {
    mParent.resumeButtonsStatus();
  }

  @Override
  public void onVideoAllRemovedFailed() {
    // Posted with runOnUiThread so the toast shows on the main thread, whichever thread delivers
    // the callback.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        CacheToast.showToast(VideoCacheBaseActivity.this, VideoCacheBaseActivity.this.getString(R.string.clear_video_failed));
      }
    });
    
  }

  @Override
  public void onVideoAllRemovedSuccess() {
    
  }

  @Override
  public void onVideoRemoveFailed(final MediaEpisode entity) {
    // A null entity produces no toast, since its name is needed for the message.
    if (entity != null)
    {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The remove_video_failed string is used as a format pattern, with the episode's complex
          // name as its one argument.
          CacheToast.showToast(VideoCacheBaseActivity.this, String.format(
              VideoCacheBaseActivity.this.getString(R.string.remove_video_failed), entity.getComplexName()));
        }
      });
    }
  }

  @Override
  public void onVideoRemoveSuccess(MediaEpisode entity) {
    
  }

}
