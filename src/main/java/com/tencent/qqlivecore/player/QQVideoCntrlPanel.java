/*
 * A playback control overlay for a video view. It inflates its layout into itself and adds itself
 * as a sibling of the anchor view. show(timeout) reveals the panels, and a Handler on this panel
 * drives two loops: FADE_OUT hides the panels after the timeout, and SHOW_PROGRESS refreshes the
 * seek bar and time labels once per second while playing. All playback goes through the
 * QQLivePlayerControl given to setMediaPlayer, which must be called before show, a pause tap or a
 * seek, because those paths call the player directly. A volume bar mirrors the music stream
 * through AudioManager and a broadcast receiver that is registered only while the panel is
 * attached.
 */
package com.tencent.qqlivecore.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;

import java.util.Formatter;
import java.util.Locale;

/**
 * A LinearLayout that holds the controller views; callers supply button behaviour through the
 * setter methods, and each setter reinstalls its listener on its button.
 */
public class QQVideoCntrlPanel extends LinearLayout{
	
	private static final String TAG = "QQVideoCntrlPanel";

	/**
	 * Volume, mute and the broadcast filter all act on the music stream only.
	 */
	private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	
	private ViewGroup mTopPanel;
	private ViewGroup mBottomPanel;
	private TextView mLoadingInfo;
	private TextView mCacheText;
	private SeekBar mSeekBar;
	private TextView mEndTime;
	private TextView mCurrentTime;
	/**
	 * True from show() until hide(); it decides whether a tap on the center area hides or shows
	 * the panel and whether the progress loop continues.
	 */
	private boolean mShowing;
	/**
	 * True only while a touch drag has actually moved the seek thumb; setProgress() then returns 0
	 * and leaves the bar and labels alone.
	 */
	private boolean mDragging;
	/**
	 * Set to true by any user move of the seek bar; only setIsSeeked clears it.
	 */
	private boolean isSeeked;
	private boolean mVisibilePermissionGranted = false;
	/**
	 * Records the last pause button action: true after pausing, false after resuming.
	 */
	private boolean mManuelPause = false;
	private boolean mSeriesEnable = true;
	private View mAnchorView;
	private Context mContext;
	private AudioManager mAudioManager;
	
	private ViewGroup mProgressContainer;
	
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	
	private ImageView mCacheVideo;//缓存
	private ImageView mShareButton;//分享
	private ImageView mNextButton;//下一集
	private ImageView mPrevButton;//上一集
	private ImageView mSeriesButton;//选集列表
	private ImageView mPauseButton;//播放-暂停
	private ImageView mDlnaButton;//DLNA
	private ImageView mSpeakerButton;//声音控制
	private SeekBar mVolumeBar;
	private boolean mMute;
	
	private boolean mNextEnable;
	private boolean mPrevEnable;
	private boolean mDlnaButtonVisible;
	/**
	 * 1 lets show() reveal the top panel; 0, set in mobile-live mode, keeps it hidden.
	 */
	private int mTopPanelVisableMask;
	
	private SeriesListPopupWindow mSeriesListPopupWindow;
	
	public static interface OnSeekActionListner
	{
		public void onStartSeek(int position);
		public void onStopSeek(int position);
	}
	private OnSeekActionListner mOnSeekActionListner;
	
	private static final int    FADE_OUT = 1;
    private static final int    SHOW_PROGRESS = 2;
    /**
     * The default auto-hide delay in milliseconds, used by show() and again after each
     * interaction.
     */
    private static final int 	PLAYER_CONTROLLER_SHOW_TIME = 3000;//3秒
	
    public static interface QQLivePlayerControl
    {
        void    start();
        void    pause();
        int     getBufferPercentage();
        int     getCachePercentage();
        int     getDuration();
        int     getCurrentPosition();
        void    seekTo(int pos);
        boolean isPlaying();
        boolean isPrepared();
    }
	
    private QQLivePlayerControl mPlayer;
	    
    /**
     * The anchor view must already sit in a ViewGroup, because initialization adds this panel to
     * that parent.
     */
    public QQVideoCntrlPanel(Context context, View view, boolean isMobileLive) {
        super(context);
        mContext = context;
        mAnchorView = view;
        mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
        initControllerView(isMobileLive);
    }
    
    private void initControllerView(boolean isMobileLive)
    {
    	LayoutInflater inflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflate.inflate(R.layout.controller_panel, this, true);
    	mPauseButton = (ImageView)findViewById(R.id.pause);
    	mNextButton = (ImageView)findViewById(R.id.next);
    	mPrevButton = (ImageView)findViewById(R.id.prev);
    	mSeriesButton = (ImageView)findViewById(R.id.btn_list);
    	mDlnaButton = (ImageView)findViewById(R.id.btn_dlna);
    	mCacheVideo = (ImageView)findViewById(R.id.downloaded);
    	mSpeakerButton = (ImageView)findViewById(R.id.speaker);
    	mSpeakerButton.setOnClickListener(mSpeakerListener);
    	mVolumeBar = (SeekBar)findViewById(R.id.volume);
    	// The bar's range equals the stream's maximum volume index, so a progress value can be
    	// passed to AudioManager as a volume index unchanged.
    	mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(STREAM_TYPE));
    	mVolumeBar.setProgress(mAudioManager.getStreamVolume(STREAM_TYPE)); 
    	mVolumeBar.setOnSeekBarChangeListener(mVolumeChangeListener);
    	
    	mShareButton = (ImageView)findViewById(R.id.btn_microblog);
    	
    	mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
    	// The seek bar works in per-mille of the duration; setProgress and the seek listener both
    	// convert with this 1000 scale.
    	mSeekBar.setMax(1000);
    	mEndTime = (TextView) findViewById(R.id.total_time);
        mCurrentTime = (TextView) findViewById(R.id.current_time);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    	
    	mTopPanel = (ViewGroup) findViewById(R.id.top_panel);
    	mBottomPanel = (ViewGroup) findViewById(R.id.bottom_panel);
    	
    	mProgressContainer = (ViewGroup) findViewById(R.id.loading_info);
    	mLoadingInfo = (TextView) mProgressContainer.findViewById(R.id.player_load_text);
    	mCacheText = (TextView) mProgressContainer.findViewById(R.id.player_chache_text);
    	// The cast fails unless the anchor's parent is a ViewGroup; the panel then overlays the
    	// anchor as its sibling.
    	ViewGroup anchor = (ViewGroup) mAnchorView.getParent();
    	anchor.addView(this);
    	
    	//init state.
    	mTopPanel.setVisibility(View.INVISIBLE);
    	mBottomPanel.setVisibility(View.INVISIBLE);
    	mProgressContainer.setVisibility(View.INVISIBLE);
    	// The loading area consumes touches and toggles the controls on release.
    	mProgressContainer.setOnTouchListener(this.centerAreaTouchListener);
    	// In mobile-live mode the seek bar gets no listener, pause is disabled, and DLNA, share
    	// and the top panel stay hidden.
    	if(isMobileLive)
    	{
    		mTopPanelVisableMask = 0;
    		mDlnaButton.setVisibility(View.INVISIBLE);
    		mShareButton.setVisibility(View.INVISIBLE);
    		mPauseButton.setEnabled(false);
    	}
    	else
    	{
    		mTopPanelVisableMask = 1;
    		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
    		mPauseButton.requestFocus();
    		mPauseButton.setOnClickListener(mPauseListener);
    		// The listener fields may still be unset here; the public setters call these install
    		// methods again once callers provide them.
    		installDlnaListener();
    		installSeriesListeners();
    		installPrevNextListeners();
    		installShareListeners();
    	}
    }
    
    public boolean isPause(){
    	return  this.mManuelPause;
    }
    
    public void setBtnShareEnable(boolean enable)
    {
    	mShareButton.setEnabled(enable);
    }
    
    public void setBtnSeriesListEnable(boolean enable)
    {
    	// mSeriesEnable is also applied as the enabled state whenever installSeriesListeners runs.
    	mSeriesEnable = enable;
    	mSeriesButton.setVisibility((enable)?VISIBLE:INVISIBLE);
    }
    
    public void setBtnPreEnable(boolean enable)
    {
    	mPrevEnable = enable;
    	mPrevButton.setEnabled(enable);
    }
    
    public void setBtnNextEnable(boolean enable)
    {
    	mNextEnable = enable;
    	mNextButton.setEnabled(enable);
    }
    
    public void setBtnCacheEnable(boolean enable)
    {
    }
    
    /**
     * 根据下载状态更换缓存的按钮背景
     * @param enable
     * @param status 
     * status: 102 正在缓存，下载中   101：完成
     */
    public void setBtnCacheState(boolean enable, int status)
    {
    	
    	// Disabling hides the button, while enabling only sets it enabled and does not make a
    	// hidden button visible again.
    	if(enable){
    		mCacheVideo.setEnabled(true);
    	}else{
    		mCacheVideo.setVisibility(View.INVISIBLE);
    	}
    	
    	// Cached and caching states get fixed backgrounds; any other status falls back to the
    	// selector drawable.
    	switch(status){
    		case MediaDownloadManager.STATUS_OF_EXIST_CACHED:
    			mCacheVideo.setBackgroundResource(R.drawable.video_cache_over);
    			break;
    		case MediaDownloadManager.STATUS_OF_EXIST_CACHING:
    			mCacheVideo.setBackgroundResource(R.drawable.video_cache_going);
    			break;
    			default:
    				mCacheVideo.setBackgroundResource(R.drawable.selector_cache_image);
    	}
    }
    
    /**
     * 设置下载按钮监听器
     * @param cacheListener
     */
    public void setCacheListener(OnClickListener cacheListener){
    	this.mCacheListener = cacheListener;
    	mCacheVideo.setOnClickListener(this.mCacheListener);
    }
    
    public void show(){
        show(PLAYER_CONTROLLER_SHOW_TIME);
    }
    
    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     * @param timeout The timeout in milliseconds. Use 0 to show
     * the controller until hide() is called.
     */
    public void show(int timeout){
        mShowing = true;
        if(mTopPanelVisableMask == 1)
        	mTopPanel.setVisibility(View.VISIBLE);
        mBottomPanel.setVisibility(View.VISIBLE);
        // updatePausePlay queries the player, so this needs setMediaPlayer to have been called.
        updatePausePlay();
        
        // cause the progress bar to be updated even if the controller
        // was already showing.
        if(mPlayer != null){
        	mHandler.sendEmptyMessage(SHOW_PROGRESS);
        	
        	// With a timeout of 0 the message goes unused and any pending FADE_OUT is left in the
        	// queue, so an earlier timer can still hide the panel.
        	Message msg = mHandler.obtainMessage(FADE_OUT);
            if (timeout != 0) {
            	// Removing the pending fade-out restarts the countdown: show() at 0 ms and again
            	// at 2000 ms hides the panel at 5000 ms, not at 3000 ms.
            	mHandler.removeMessages(FADE_OUT);
            	mHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }
    
    private OnClickListener mPrevListener,mNextListener,mCacheListener;
    /**
     * Applies the current listener and enabled fields; it runs during initialization and again
     * from setPrevNextListeners.
     */
    private void installPrevNextListeners() {
        if (mNextButton != null) {
        	mNextButton.setOnClickListener(mNextListener);
        	mNextButton.setEnabled(mNextEnable);
        }

        if (mPrevButton != null) {
        	mPrevButton.setOnClickListener(mPrevListener);
        	mPrevButton.setEnabled(mPrevEnable);
        }
    }
    
    public void hide(){
    	// While the series popup asks to stay up, hide() re-shows the panel for another 3 seconds,
    	// so each FADE_OUT schedules a new one.
    	if(mSeriesListPopupWindow!=null && mSeriesListPopupWindow.needShowForWhile())
    	{
    		show(PLAYER_CONTROLLER_SHOW_TIME);
    	}
    	else
    	{
	        mTopPanel.setVisibility(View.INVISIBLE);
	        mBottomPanel.setVisibility(View.INVISIBLE);
	        hideSeriesPopWindow();
	        mShowing = false;
    	}
    }
    
    public boolean isSeeked(){
    	return isSeeked;
    }
    
    public void setIsSeeked(boolean seek){
    	isSeeked = seek;
    }
    
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(PLAYER_CONTROLLER_SHOW_TIME);
        }
    };
    
    private View.OnTouchListener centerAreaTouchListener = new View.OnTouchListener(){
    	
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	// Only a release with a prepared player toggles the panel; returning true consumes
        	// every event so it does not reach views underneath.
        	if(event.getAction() == MotionEvent.ACTION_UP &&
        			mPlayer != null && mPlayer.isPrepared())
            {
            if(mShowing)
                hide();
            else
                show();
            }
            return true;
        }
    };
    
    /**
     * The branch follows the player's real state, not mManuelPause, so the flag is rewritten on
     * every tap.
     */
    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
        	mManuelPause = true;
            mPlayer.pause();
        } else {
        	mManuelPause = false;
            mPlayer.start();
        }
        updatePausePlay();
    }
    
    private View.OnClickListener mSpeakerListener = new View.OnClickListener() {
        public void onClick(View v) {
        	if(mMute)
        	{
        		mAudioManager.setStreamMute(STREAM_TYPE, false);
        		mSpeakerButton.setImageResource(R.drawable.speaker_on_drawable);
        	}
        	else
        	{
        		mAudioManager.setStreamMute(STREAM_TYPE, true);
        		mSpeakerButton.setImageResource(R.drawable.speaker_off_drawable);
        	}
        	// mMute tracks what this panel last set, not the system mute state, so a mute changed
        	// elsewhere is not reflected.
        	mMute = (mMute)?false:true;
        }
    };

    /**
     * 播放器在暂停和播放状态时候UI的变化
     */
    public void updatePausePlay() {
        // The view is looked up by id on each call, and the method returns early if the layout
        // lacks it.
        ImageView button = (ImageView) findViewById(R.id.pause);
        if (button == null)
        {
        	return;
        }
        // The icon shows the available action: a pause icon while playing and a play icon
        // otherwise.
        if (mPlayer.isPlaying()) 
        {
            button.setImageResource(R.drawable.controller_pause_drawable);
        } else
        {
            button.setImageResource(R.drawable.controller_play_drawable);
        }
        updatePrevNext();
    }
    
    private void updatePrevNext() {
        if (mNextButton != null) 
        	mNextButton.setEnabled(mNextEnable);
        
        if (mPrevButton != null) 
        	mPrevButton.setEnabled(mPrevEnable);
        
        // Unless setDlnaVisiable(true) set the flag, every refresh turns a visible DLNA button to
        // GONE.
        if (mDlnaButtonVisible == false && mDlnaButton.getVisibility() == View.VISIBLE)
        	mDlnaButton.setVisibility(View.GONE);
        
        if ( mDlnaButton != null)
        	{/*do nothing*/}
    }
    
    private int setProgress() {
        // Returns 0 without touching the views, so a drag keeps control of the thumb and labels.
        if (mPlayer == null || mDragging) {
        	return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mSeekBar != null) {
            // A duration of zero or less leaves the primary progress unchanged and avoids division
            // by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mSeekBar.setProgress( (int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // The buffer percentage 0–100 is scaled to the bar's 0–1000 range, so 40% becomes 400.
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }
    
    private String stringForTime(int timeMs) {
        // Example: 3725000 ms gives 3725 s, shown as "1:02:05"; 65000 ms gives "01:05" because
        // hours are omitted when zero.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so it is emptied before each call.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
    
    public void setMediaPlayer(QQLivePlayerControl player) {
        mPlayer = player;
    }
    
    public boolean isShowing(){
    	return mShowing;
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the panel, so its
     * messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what){
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second: at 12340 ms the delay is
                        // 660 ms. The loop stops once the panel hides, playback pauses or a drag
                        // starts, and the next show() restarts it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };
    
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // duration and tracking belong to this listener instance and persist between callbacks.
        long duration;
        boolean tracking;
        public void onStartTrackingTouch(SeekBar bar) {
            tracking = true;
            // A one-hour timeout keeps the panel up during the drag; releasing the thumb returns
            // to the 3-second timeout.
            show(3600000);
            duration = mPlayer.getDuration();
            if(mOnSeekActionListner != null)
            {
            	mOnSeekActionListner.onStartSeek( mPlayer.getCurrentPosition());
            }
        }
        public void onProgressChanged(SeekBar bar, int progress, boolean fromtouch) {
            if (!fromtouch)
                return;
            // Set here rather than on touch start, and only while a touch is tracking, so a touch
            // that never moves the thumb or a key change leaves it false. While it is true,
            // setProgress() skips its updates and does not fight the thumb.
            mDragging = tracking;
            duration = mPlayer.getDuration();
            // Example: progress 250 on a 3600000 ms video seeks to 900000 ms. A seek is issued on
            // every move, not only on release.
            long newposition = duration * progress / 1000L;
            mPlayer.seekTo( (int) newposition);
            isSeeked = true;
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newposition));
        }
        public void onStopTrackingTouch(SeekBar bar) {
            tracking = false;
            mDragging = false;
            // mDragging is cleared first so this refresh actually updates the bar and labels to
            // the player's position after the seek.
            setProgress();
            updatePausePlay();
            show(PLAYER_CONTROLLER_SHOW_TIME);
            
            if(mOnSeekActionListner != null)
            {
            	mOnSeekActionListner.onStopSeek( mPlayer.getCurrentPosition());
            }
        }
    };
    
    SeekBar.OnSeekBarChangeListener mVolumeChangeListener = new SeekBar.OnSeekBarChangeListener(){

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(fromUser)
			{
				// Only user moves write the volume; progress set by the broadcast receiver arrives
				// with fromUser false, so there is no feedback loop.
				mAudioManager.setStreamVolume(STREAM_TYPE, progress, AudioManager.FLAG_PLAY_SOUND);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			show(3600000);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			show(PLAYER_CONTROLLER_SHOW_TIME);
		}
		
	};
	
	/**
	 * Stores both listeners and flags first, then applies them together to the buttons.
	 */
	public void setPrevNextListeners(OnClickListener next, boolean nextEnable, OnClickListener prev, boolean prevEnable) {
		mNextListener = next;
        mPrevListener = prev;
        mNextEnable = nextEnable;
        mPrevEnable = prevEnable;
        installPrevNextListeners();
    }
	
	private OnClickListener mShareListener;
	public void setShareListener(OnClickListener shareListener)
	{
		mShareListener = shareListener;
		installShareListeners();
	}
	
	private OnClickListener mSeriesListListener;
	public void setSeriesListListener(OnClickListener episodeListListener)
	{
		mSeriesListListener = episodeListListener;
		installSeriesListeners();
	}
	
	public void setNextEnabled(boolean enable)
	{
		mNextEnable = enable;
		mNextButton.setEnabled(mNextEnable);
	}
	
	public void setPrevEnabled(boolean enable)
	{
		mPrevEnable = enable;
		mPrevButton.setEnabled(mPrevEnable);
	}
	
	public boolean getManualPauseState(){
		return mManuelPause;
	}
	
	public void setDlnaEnable(boolean enable){
		// This can only turn the button on; passing false does nothing, so setDlnaVisiable(false)
		// is the way to hide it.
		if(enable && mDlnaButton.getVisibility() != View.VISIBLE){
			setDlnaVisiable(true);
		}
	}
	
	private OnClickListener mDlnaListener;
	public void setDlnaListener(OnClickListener dlnaListener)
	{
		mDlnaListener = dlnaListener;
		installDlnaListener();
	}
	
	public void setDlnaVisiable(boolean visiable){
		if(mDlnaButton != null){
			// GONE rather than INVISIBLE, so the hidden button frees its layout space.
			mDlnaButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
			mDlnaButtonVisible = visiable;
		}
	}
	
	private void installDlnaListener()
	{
		if(mDlnaButton != null)
			mDlnaButton.setOnClickListener(mDlnaListener);
	}
	
	private void installSeriesListeners()
	{
		if(mSeriesButton != null)
		{
			mSeriesButton.setOnClickListener(mSeriesListListener);
			mSeriesButton.setEnabled(mSeriesEnable);
		}
	}
	
	private void installShareListeners()
	{
		if(mShareButton != null)
			mShareButton.setOnClickListener(mShareListener);
	}
	
	public SeriesListPopupWindow getSeriesListPopupWindow() {
		return mSeriesListPopupWindow;
	}

	public void setSeriesListPopupWindow(
			SeriesListPopupWindow mSeriesListPopupWindow) {
		this.mSeriesListPopupWindow = mSeriesListPopupWindow;
	}
	
	private void hideSeriesPopWindow()
	{
    	if(mSeriesListPopupWindow != null)
    	{
    		mSeriesListPopupWindow.hide();
    	}
	}
	
    /**
     * 网速提示信息
     * @param speed 网速的值，单位byte
     */
    private void setCacheSpeed(long speed)
    {
        // Example: 2500 gives "2 kb/s" because of integer division, and 900 gives "900 byte/s",
        // both after the localized prefix.
        StringBuffer speedTips = new StringBuffer(mContext.getString(R.string.speed_of_chache));
        if(speed >= 1024)
        {
            speedTips.append(speed/1024);
            speedTips.append(" kb/s");
        }
        else
        {
            speedTips.append(speed);
            speedTips.append(" byte/s");
        }
        mCacheText.setVisibility(View.VISIBLE);
        mCacheText.setText(speedTips.toString());
    }


	/**
	 * 加载画面的开关和提示信息
	 * @param visible 加载画面是否可见
	 * @param text 提示信息
	 * @param speed 网速的值，单位byte
	 */
    public void setLoadInfo(boolean visible, String text, long speed)
    {
        if(visible)
            mProgressContainer.setVisibility(View.VISIBLE);
        else
            mProgressContainer.setVisibility(View.INVISIBLE);
        
        if(text != null && mLoadingInfo != null)
            mLoadingInfo.setText(text);
        // A negative speed hides the speed line, while 0 still shows "0 byte/s".
        if(speed >= 0)
        {
            setCacheSpeed(speed);
        }
        else
        {
            mCacheText.setVisibility(View.INVISIBLE);
        }
    }
	
    public boolean isLoadInfoVisible()
    {
    	return mProgressContainer.getVisibility() == View.VISIBLE;
    }
    
    public void setOnSeekActionListner(OnSeekActionListner listner)
    {
    	mOnSeekActionListner = listner;
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and unregistered on detach, so the two calls stay paired as long as
		// attach and detach alternate.
		mContext.registerReceiver(mVolumeChangeReceiver, new IntentFilter(
						"android.media.VOLUME_CHANGED_ACTION"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Restores sound on detach so the stream is not left muted after the panel goes away.
		if(mMute)
			mAudioManager.setStreamMute(STREAM_TYPE, false);
		mContext.unregisterReceiver(mVolumeChangeReceiver);// 注销音量变化广播接收者
	}

	private BroadcastReceiver mVolumeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 音量通道
			int volumeType = intent.getIntExtra(
					"android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
			// 如果是多媒体的音量变化
			if (volumeType == STREAM_TYPE) {
				// 当前音量
				int currentVolume = intent.getIntExtra(
						"android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
				// Keeps the bar in step with volume changes made by hardware keys or other apps;
				// other streams are filtered out above, including the -1 default when the extra is
				// absent.
				mVolumeBar.setProgress(currentVolume);
			}
		}
	};

}
