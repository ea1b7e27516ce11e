/*
 * Tracks one playback session and turns player callbacks into calls on a PlayerQualityReport and
 * the shared Statistic instance. The constructor opens the report with the account, network type
 * and wifi level. The host then calls the notify methods in roughly this order: URL fetching,
 * fetched, open, prepared, buffering or seek events, then stop or series finish. mPlayerState and
 * mLastWaitingPos carry state between callbacks: the state decides which report call an event maps
 * to, and the last waiting position filters out buffering events that are too close together.
 */
package com.tencent.qqlivecore.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlivecore.protocol.MediaUrl;
import com.tencent.qqlivecore.protocol.PlayerQualityReport;
import com.tencent.qqlivecore.protocol.PlayerQualityReport.FetchUrlMode;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.protocol.Statistic.PlayingStatus;
import com.tencent.qqlivecore.protocol.TencentVideo;
import com.tencent.qqlivecore.protocol.TencentVideo.PlayMode.Mode;
import com.tencent.qqlivecore.utils.PublicUtils;
import com.tencent.qqlivecore.utils.QQLiveLog;

public class PlayerInfoCollector {

	private  static final boolean DEBUG = false;
	private  static final String TAG = "PlayerInfoCollector";
	/**
	 * Buffering events whose position is within this distance of mLastWaitingPos are dropped; e.g.
	 * last 12000 and current 15000 differ by 3000, so the event is ignored.
	 */
	private static final int MIN_POS_INTERVAL_AS_WAIT_EVENT = 5000;

	public static final int PLAYER_STATE_CLOSE = 0;
	public static final int PLAYER_STATE_URLFETCHING = 1;
	public static final int PLAYER_STATE_OPENING = 2;
	public static final int PLAYER_STATE_PLAYING = 3;
	public static final int PLAYER_STATE_SEEKING = 4;
	/**
	 * One of the PLAYER_STATE_* values; CLOSE at start, then URLFETCHING, OPENING, PLAYING, with
	 * SEEKING entered on a seek start and left only by a completed wait.
	 */
	int mPlayerState;
	int mLastWaitingPos;
	boolean mIsLiveVideo = false;
	private static final int MAX_REPORT_TIMES = 4;
	private PlayerQualityReport mReport;
	private Statistic mStatistic;
	private String mEpisodeId;
	private String mCurrentMediaUrl;
	private Context mContext;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_NET = 2;
	public static final int TYPE_WAP = 3;
	String mRequestId;

	/**
	 * Also sets the account on TencentVideo through a static call, so it affects everything that
	 * reads it there, not just this collector; play mode starts as VOD until a fetch or open says
	 * otherwise.
	 */
	public PlayerInfoCollector(Context context, String account)
	{
		mContext = context;
		mPlayerState = PLAYER_STATE_CLOSE;
		mLastWaitingPos = 0;
		mStatistic = Statistic.getInstance(context);
		mReport = new PlayerQualityReport(mStatistic);		
		TencentVideo.setQQ(account);

		mReport.enterPlayer();
		mReport.setQQ(account);
		mReport.setNetworkType(getNetWorkType(context));
		mReport.setSignalStrength(getWifiSignalStrength(context));
		mReport.setPlayMode(Mode.VOD);
	}
	
	/**
	 * With no active network the default "cmnet" contains "net" and yields TYPE_NET; a type name
	 * such as "MOBILE" holds no "net" and falls through to TYPE_WAP.
	 */
	public static int getNetWorkType(Context context){

        String type = "cmnet";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null) {
        } else {
            type = network.getTypeName();
        }
        if ("wifi".equalsIgnoreCase(type)) {
            //wifi连接
            return TYPE_WIFI;
        } else {
            String apn = type.toLowerCase();
            // names containing "net" count as NET, everything else as WAP
            if (apn.indexOf("net") != -1) {
                return TYPE_NET;
            } else {
                return TYPE_WAP;
            }
        }
    }
	
    /**
     * Maps RSSI onto 100 levels (0 to 99); returns 0 when wifi is off, the manager is missing or
     * any call throws.
     */
    public static int getWifiSignalStrength(Context context){
    	int wlevel=0;
    	try{
    		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);			
    		if (wifi != null && wifi.isWifiEnabled()) {			
    			WifiInfo wifiInfo = wifi.getConnectionInfo();
    			wlevel=WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);	
    		}	    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return wlevel;
	}
    
	/**
	 * Does nothing if the series index has no SeriesInfo; otherwise it picks the episode every
	 * later callback checks against and starts timing the URL fetch.
	 */
	public void notifyMediaUrlFetching(VideoInfo currVideo, int currSickId)
	{
		SeriesInfo seriesInfo = currVideo.getSeriesInfo(currSickId);
		if (seriesInfo != null) 
		{
			if(mEpisodeId != null){
				QQLiveLog.d(TAG, "switch other series!!");
			}
			mPlayerState = PLAYER_STATE_URLFETCHING;
			mIsLiveVideo = currVideo.isLiveVideo();
			if(mIsLiveVideo){
				mReport.setPlayMode(Mode.LIVE);
				mReport.setLiveProgId(currVideo.getVideoId());
			}else{
				mReport.setPlayMode(Mode.VOD);
			}
			mEpisodeId = seriesInfo.getEpisodeId();
			Episode episode = new Episode();
			episode.setId(mEpisodeId);
			mReport.setEpisode(episode);
			mReport.startFetchUrl(mEpisodeId);				
		}	
	}

	/**
	 * Builds the report's URL record from the series: SD format, CGI code 0, first video URL, and
	 * duration divided by 1000 (e.g. 1500000 becomes 1500).
	 */
	private MediaUrl getReportMediaUrl(final SeriesInfo seriesInfo) {
		MediaUrl mediaurl = new MediaUrl(seriesInfo.getEpisodeId(),com.tencent.qqlivecore.protocol.VideoInfo.getSdFormat());
		mediaurl.setCdnId(seriesInfo.getCdnId());
		mediaurl.setCgiCode(0);
		mediaurl.setDuration(seriesInfo.getDuration()/1000);
		mediaurl.setType(seriesInfo.getType());
		mediaurl.setUrl(seriesInfo.getVideoUrl(0));
		return mediaurl;
	}

	public void notifyMediaUrlFetched(VideoInfo currVideo, int currSickId, int errCode) 
	{
		SeriesInfo seriesInfo = currVideo.getSeriesInfo(currSickId);
		if (seriesInfo != null) 
		{
			// A mismatched episode is only logged; the report still records the result.
			if(!TextUtils.equals(mEpisodeId, seriesInfo.getEpisodeId())){
				QQLiveLog.e(TAG, "fetch another epsodeId");
			}	
		
			if(errCode != 0){		

				// Network type and signal are re-read so the failure is reported with the
				// conditions at that moment, before the fetch is closed as failed.
				mReport.setNetworkType(getNetWorkType(mContext));
				mReport.setSignalStrength(getWifiSignalStrength(mContext));
				mReport.finishFetchUrl(false);
				mReport.setHttpErrNo(errCode);
				mReport.fetchUrlFailed();
				mStatistic.APP_ServerDataError(seriesInfo.getVideoId(), mEpisodeId, -1,
						mContext.getString(R.string.no_link_desc));

			}else{
				// Kept for APP_StartPlay and APP_PlayError, which report this URL rather than the
				// one on the report.
				mCurrentMediaUrl = seriesInfo.getVideoUrl(0);	
				MediaUrl mediaurl = getReportMediaUrl(seriesInfo);
				mReport.setMediaUrl(mediaurl);
				mReport.setVideoFormat(mediaurl.getFormatId());
				mReport.finishFetchUrl(true);
			}		
		}
	}
	
	public void notifyPlayerOpen(VideoInfo currVideo, int currSickId, boolean isOffline, int buffPer)
	{		
		// Set even when the series lookup fails, so a later prepared event can still move to
		// PLAYING.
		mPlayerState = PLAYER_STATE_OPENING;
		SeriesInfo seriesInfo = currVideo.getSeriesInfo(currSickId);
		if (seriesInfo != null) 
		{
			if(!TextUtils.equals(mEpisodeId, seriesInfo.getEpisodeId())){
				QQLiveLog.e(TAG, "open another epsodeId");
			}
			// Fills the URL record when no successful fetch supplied one, so notifyPlayerPrepared
			// can set its duration.
			if(mReport.getMediaUrl() == null){
				MediaUrl mediaurl = getReportMediaUrl(seriesInfo);
				mReport.setMediaUrl(mediaurl);			
			}
			mReport.startLoadingUrl();
			mReport.setPlaySequence(currSickId);
			// Offline takes priority over live when choosing the play mode.
			if(isOffline){
				mReport.setPlayMode(Mode.OFFLINE);
			}else if(currVideo.isLiveVideo()){
				mReport.setPlayMode(Mode.LIVE);
			}else{
				mReport.setPlayMode(Mode.VOD);
			}

			// A nonzero buffPer counts as manual start and also seeds mLastWaitingPos, so
			// buffering events near that position are filtered.
			int isManual = (buffPer == 0 ? 0:1);
			// Uses the live flag saved at URL fetching, not currVideo.isLiveVideo() as the play
			// mode above does.
			int isLive = (mIsLiveVideo == true ? 1:0);
			mStatistic.APP_StartPlay(mCurrentMediaUrl, mEpisodeId, isManual,isLive);
			mLastWaitingPos = buffPer;
		}		
		
	}

	public void notifyPlayerPrepared(VideoInfo currVideo, int currSickId, int currPos, float duration, long clspeed)
	{		
		SeriesInfo seriesInfo = currVideo.getSeriesInfo(currSickId);
		if (seriesInfo != null)
		{
			if(!TextUtils.equals(mEpisodeId, seriesInfo.getEpisodeId())){
				QQLiveLog.e(TAG, "prepared another epsodeId");
			}
			mLastWaitingPos = currPos;
			mReport.setNetworkSpeed(clspeed);
			// Relies on a URL record set earlier by notifyMediaUrlFetched or notifyPlayerOpen.
			mReport.getMediaUrl().setDuration(duration);		
			// The first prepared after open counts as a successful start, with received bytes
			// sampled then; a prepared while already playing counts as the end of post-drag
			// buffering.
			if (mPlayerState == PLAYER_STATE_OPENING)
			{
				mPlayerState = PLAYER_STATE_PLAYING;
				long bytes = PublicUtils.getRxBytesFromNetwork(mContext);
				mReport.startPlaySucess(bytes);
			}
			else if (mPlayerState == PLAYER_STATE_PLAYING)
			{
				mReport.finishBufferingAfterDrag(currPos);
			}
		}
	}

	/**
	 * Only this method and notifyPlayerPrepared and notifyPlayerOpen move mLastWaitingPos forward;
	 * start events are compared against the last completed wait position.
	 */
	public void notifyWaitMediaDataCompleted(int currPos)
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}
		
		if( Math.abs(currPos - mLastWaitingPos) < MIN_POS_INTERVAL_AS_WAIT_EVENT){
			QQLiveLog.d(TAG, "!!!!!notifyWaitMediaDataCompleted, the interval with last wait too short,currPos=" + currPos);
			return;
		}
		mReport.setNetworkType(getNetWorkType(mContext));
		mReport.setSignalStrength(getWifiSignalStrength(mContext));
		mLastWaitingPos = currPos;
		
		// Completing a wait is what ends a seek: the state returns to PLAYING only here.
		if(mPlayerState == PLAYER_STATE_SEEKING){
			mReport.finishBufferingAfterDrag(currPos);	
			mPlayerState = PLAYER_STATE_PLAYING;
		}else if(mPlayerState == PLAYER_STATE_PLAYING){
			mReport.finishBuffering(currPos);			
		}
	}

	public void notifyWaitMediaData(int currPos)
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}
		
		if( Math.abs(currPos - mLastWaitingPos) < MIN_POS_INTERVAL_AS_WAIT_EVENT){
			QQLiveLog.d(TAG, "!!!!!notifyWaitMediaData, the interval with last wait too short, currPos=" + currPos);
			return;
		}
		
		// In any state other than SEEKING or PLAYING the event passes the filters but reports
		// nothing.
		if(mPlayerState == PLAYER_STATE_SEEKING){
			mReport.startBufferingAfterDrag(currPos);	
		}else if(mPlayerState == PLAYER_STATE_PLAYING){
			mReport.startBuffering(currPos);
		}
	}

	public void notifySeekAction(boolean isSeekStart, int seekDstPos)
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}
		
		// A seek start opens a new request ID for the same episode; the drag end only records
		// timing, and the state stays SEEKING until the next completed wait.
		if(isSeekStart){			
			mPlayerState = PLAYER_STATE_SEEKING;
			mReport.createRequestId(mEpisodeId);
			mStatistic.getJniReport().setDragStartTime(System.currentTimeMillis());
		}else{
			mStatistic.getJniReport().setDragEndTime(System.currentTimeMillis());
			mReport.dragComplete();
		}
	}
	
	public void notifyPlayerSuspend(VideoInfo currVideo, int currSickId, boolean isOffline, int currPos)
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}
		mReport.onPause();

	}

	public void notifyPlayerRestore(VideoInfo currVideo, int currSickId, boolean isOffline, int currPos) 
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}
		mReport.onResume();
	}

	public void notifyPlayerStop(VideoInfo currVideo, int currSickId, boolean isOffline, int currPos) 
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}
		
		// Skipped when the position is 0 or the session is already closed, so a second stop
		// reports nothing; the second argument is 1 only when stopped while PLAYING.
		if(currPos != 0 && mPlayerState != PLAYER_STATE_CLOSE){
			mReport.stopPlaying(currPos, (mPlayerState == PLAYER_STATE_PLAYING ? 1:0));			
			mReport.finishPlay(PlayingStatus.unknown, PublicUtils.isNetworkAvailable(mContext));
			mPlayerState = PLAYER_STATE_CLOSE;
		}
		
		// Reset even when nothing was reported, so the next session's first buffering event is not
		// filtered against an old position.
		mLastWaitingPos = 0;	
	}

	public void notifyMediaBufferCompleted()
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}
		
		mReport.bufferingComplete();
	}

	
	public void notifyCurrSeriesFinish(boolean isPlayFinish, boolean isAutoNext) 
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}	
		
		boolean hasNetWork = PublicUtils.isNetworkAvailable(mContext);
		// isAutoNext matters only when playback finished; an unfinished series is reported as
		// unFinished either way.
		if(!isPlayFinish){
			mReport.finishPlay(PlayingStatus.unFinished, hasNetWork);	
		}else{
			if(isAutoNext){
				mReport.finishPlay(PlayingStatus.autoNextEpisode, hasNetWork);
			}else{
				mReport.finishPlay(PlayingStatus.finished, hasNetWork);
			}
		}
		mPlayerState = PLAYER_STATE_CLOSE;
		mLastWaitingPos = 0;
	}

	public void notifyPlayerError(int errno, boolean isNeedTrySwitch, int currPos) 
	{
		if(mEpisodeId == null){
			QQLiveLog.e(TAG, "mEpisodeId is null!!");
			return;
		}	
		
		// A switch attempt reuses the report's episode ID for a new request and marks the start as
		// failed; otherwise the error number goes to both the report and the statistic.
		if(isNeedTrySwitch){
			mReport.setFetchUrlMode(FetchUrlMode.switchUrl);
			mReport.createRequestId(mReport.getEpisode().getId());			
			mReport.startPlayFailed();
		}else{
			mReport.setPlayerErrorNo(errno);
			int isLive = (mIsLiveVideo == true ? 1:0);
			mStatistic.APP_PlayError(mCurrentMediaUrl,mEpisodeId, isLive, errno);
		}
		
	}
}
