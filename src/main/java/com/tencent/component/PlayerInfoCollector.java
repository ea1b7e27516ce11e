/*
 * Times one playback session and forwards the figures to the Statistic reporter.
 * notifyPlayerLaunched must be called first, because it sets the context, the Statistic instance,
 * a player id made from the episode id, and the start time that every later notify method reads.
 * notifyPlayerPrepared stores the vid, CDN id and URL used by the stop, end and duration reports.
 */
package com.tencent.component;

import android.content.Context;

import com.tencent.qqlivecore.protocol.Statistic;

public class PlayerInfoCollector {
	private Context mContext;
	private long mPlayerStartTime;
	private long mGetUrlDuration;
	private String mCurrentMediaUrl;
	private int mTotalBufferTimes;
	private int mTotalPausedTimes;
	private int mTotalSeekTimes;
	private Statistic mStatistic;
	private String mPlayerId;
	private String mEpisodeId;
	private String mVid;
	private int mCdnId;
	
	public PlayerInfoCollector(){
	}
	
	public void notifyPlayerLaunched(Context context, String episodeId) {
		mContext = context;
		// Counters start at -1 for each session and are passed as they are to the stop and end
		// reports.
		mTotalBufferTimes = -1;
		mTotalPausedTimes = -1;
		mTotalSeekTimes = -1;
		
		mEpisodeId = episodeId;
		mStatistic = Statistic.getInstance(mContext);
		mPlayerId = mStatistic.createPlayerId(mEpisodeId);
		mPlayerStartTime = System.currentTimeMillis();
	}
	
	public void notifyPlayerPrepared(final String mediaUrl, 
			final String vid, final int cdnId) {
		mVid = vid;
		mCdnId = cdnId;
		long endtime = System.currentTimeMillis();
		// Milliseconds from launch to prepared, reported both as play success and as first-loading
		// time with no ads.
		long dur = endtime - mPlayerStartTime;
		mCurrentMediaUrl = mediaUrl;
		mStatistic.APP_PlaySuccess(dur, mCurrentMediaUrl, 0, vid);
		mStatistic.Player_FirstLoadingDuration(dur, Statistic.LoadingAdsStatus.noAds, vid, mCdnId, mPlayerId);
	}
	
	public void notifyPlayerStop(int stopPosition) {
		mStatistic.APP_PlayStop(stopPosition, 1, mCurrentMediaUrl, 0, mEpisodeId,
				mTotalBufferTimes, 
				mTotalPausedTimes, mTotalSeekTimes);
	}
	
	public void notifyMediaCompleted() {
		long endtime = System.currentTimeMillis();
		// Sends the elapsed time since launch in milliseconds.
		mStatistic.APP_PlayEnd(endtime - mPlayerStartTime, mCurrentMediaUrl, 0, mEpisodeId,
				mTotalBufferTimes, mTotalPausedTimes, mTotalSeekTimes);
	}
	
	public void notifyPlayingDuration() {
		long endtime = System.currentTimeMillis();
		// Converted to whole seconds by integer division, e.g. 95,400 ms gives 95.
		long dur = (endtime-mPlayerStartTime)/1000;
		mStatistic.Player_PlayingDuration(dur, Statistic.PlayingStatus.finished, mCdnId, mPlayerId);
	}
}
