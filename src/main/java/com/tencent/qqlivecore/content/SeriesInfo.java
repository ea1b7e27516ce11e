/*
 * Models one series as an EpisodeGroupInfo of EpisodeInfo children. Per-video queries such as
 * type, duration, video id, URL count and file size are answered by the first child. The series
 * episode id, image URL and video name are taken from the first episode that supplies each one. It
 * also writes and reads play history through HistoryManager, queues downloads through
 * MediaDownloadManager, and fills web-page URL templates.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlivecore.protocol.QQLiveLog;

public class SeriesInfo extends EpisodeGroupInfo{

	private static final String TAG = "SeriesInfo";
	
	private String mImgUrl; //只保存该系列大图relogo的URL，不保存bitmap
	private String mVideoName;
	
	/**
	 * Passed as the resolution level by the three-argument loadDescription and never changed in
	 * this class.
	 */
	private int mDefaultFormat = -1;
	private String mDate;
	
	public SeriesInfo(String episodeID){
		super(episodeID);
	}
	
	public SeriesInfo(String vid, String dateStr){
		this(vid);
		if(dateStr != null){
			mDate = new String(dateStr);
		}
	}
	
	public SeriesInfo(String vid, String videoName, String videoUrl) {
		// Chains through the date constructor with null, so mDate stays null, then adds one
		// episode that uses videoName for both of its name arguments.
		this(vid, null);
		EpisodeInfo episode = new EpisodeInfo(videoName, videoName, videoUrl);
		addEpisodeInfo(episode);		
	}
	
	public String getDate() {
		return mDate;
	}
	
	@Override
	public void addEpisodeInfo(EpisodeInfo episodeInfo) {
		// The episode is appended first; then the first non-null episode id is adopted as the
		// series id, and later ids never replace it.
		super.addEpisodeInfo(episodeInfo);
		
		if(episodeInfo.getEpisodeId() == null){
			QQLiveLog.e(TAG, "episode id is null!!!!!!");
		}
		else if(getEpisodeId() == null){
			setEpisodeId(episodeInfo.getEpisodeId());
		}
	}
	
	/* add episode to the group manager */
	public void addEpisodeInfo(Episode episode){
		
		EpisodeInfo info = new EpisodeInfo(episode);
		addEpisodeInfo(info);
		
		// The image URL is kept from the first episode that has one.
		if (mImgUrl == null && episode.getVidoeImgUrl() != null) {
			mImgUrl = new String(episode.getVidoeImgUrl());
		} else {
			QQLiveLog.e(TAG, " get null value of episode image url!");
		}
		
		if (episode.getVideoName() == null) {
			QQLiveLog.e(TAG, "this video name is null!!!!!!");
		} else if(mVideoName == null){
			mVideoName = new String(episode.getVideoName());
		} else if(!mVideoName.equalsIgnoreCase(episode.getVideoName())){
			QQLiveLog.e(TAG, "add a video fragment whose name is not equal the former!! Please check it!!!");
		}

	}
	
	public void setVideoName(String videoName){
		if(videoName == null){
			mVideoName = null;
		} else {
			mVideoName = videoName;
		}
	}
	
	public String getVideoName(){
		return mVideoName;
	}
	
	public void setImageUrl(String image){
		mImgUrl = image;
	}
	
	@Override
	public int play(boolean isPlayFromCatalog) {
		// Playback is a no-op here that reports 0.
		return 0;
	}

	@Override
	public int getHeaderDuration() {
		// Header and tail lengths come from child 0.
		return super.getHeaderDuration(0);
	}

	@Override
	public int getTailDuration() {
		return super.getTailDuration(0);
	}
	
	@Override
	public int loadDescription(Context context, int loadCode, ILoaderListner listner, int resolutionLevel) {
		// Only the first episode loads its description, and nothing happens when there is none;
		// the result is always 0.
		EpisodeInfo video = getChildren(0);
		if( video != null){
			video.loadDescription(context, loadCode, listner, resolutionLevel);
		}
		return 0;
	}
	
	public int loadDescription(Context context, int loadCode, ILoaderListner listner){
		return loadDescription(context, loadCode, listner, mDefaultFormat);
	}
	
	int addToPlayHistory(int videoType, int totalSeries, String playDate, int mySeriesIndex, int watchedTime){
		
		HistoryManager historyManager = HistoryManager.getInstantce(QQLiveBaseApp.getApplication());
		HistoryRecord hisRecord = new HistoryRecord();
		hisRecord.setVideoType(videoType);
		hisRecord.setEpisodeId(getEpisodeId());
		hisRecord.setEpisodeName(getName());
		hisRecord.setEpisodeNumber(totalSeries);
		hisRecord.setPlayDate(playDate);
		hisRecord.setVideoId(getVideoId());
		hisRecord.setVideoImgUrl(mImgUrl);
		hisRecord.setVideoName(mVideoName);
		hisRecord.setWatchedTime(watchedTime);
		hisRecord.setSeriesIndex(mySeriesIndex);
		
		// A record is marked ended once a positive watched time reaches the duration minus the
		// tail. For example, with duration 2700 and tail 120, a watched time of 2580 counts as
		// ended, while 0 never does.
		if(watchedTime > 0 && watchedTime >= (getDuration() - getTailDuration())){
			hisRecord.setEnd(true);
		} else {
			hisRecord.setEnd(false);
		}
		
		historyManager.createHistory(hisRecord);
		return 0;
	}

	public boolean hasHistroyRecord() {
		HistoryManager historyManager = HistoryManager.getInstantce(QQLiveBaseApp.getApplication());
		HistoryRecord hisRecord = 
				historyManager.getHistoryRecordById(null, getVideoId(), getEpisodeId());
		
		if(hisRecord == null){
			return false;
		}
		
		// A found record counts if it has no episode id or if its id matches child 0's id,
		// ignoring case.
		if(hisRecord.getEpisodeId() == null || hisRecord.getEpisodeId().equalsIgnoreCase(getEpisodeId(0))){
			return true;
		} else {
			return false;
		}
	}
	
	public int getHistoryPlayPosition() {
		int playPosition = 0;
		HistoryManager historyManager = HistoryManager.getInstantce(QQLiveBaseApp.getApplication());
		
		HistoryRecord hisRecord = historyManager.getHistoryRecordById(null, getVideoId(), getEpisodeId());
		
		if (hisRecord == null) {
			return playPosition;
		}
		String episodeId = hisRecord.getEpisodeId();
		// Returns -1 for a finished record, the watched time for an unfinished one, and 0 when no
		// record matches.
		if(episodeId == null || episodeId.equalsIgnoreCase(getEpisodeId(0))){
			if(hisRecord.isEnd()){
				playPosition = -1;
			} else {
				playPosition = hisRecord.getWatchedTime();
			}
		}
		return playPosition;
	}
	
	/**
	 * 获取缓存状态.对外接口
	 */
	public int getCacheStatus() {
		return MediaDownloadManager.checkVideoStatus(getEpisodeId());
	}
	
	/**
	 * 加入下载队列.对外接口
	 */
	public int addToDownloadQueue(int mySeriesIndex, int videoType) {
		MediaDownloadManager.addNewDownloadTask(this, mySeriesIndex, videoType);
		return 0;
	}
	
	/**
	 * 获取文件大小.对外接口
	 * 
	 */
	public long getTotalFileSize() {
		// The file size is that of the first episode only.
		return getChildren(0).getMediaFileSize();
	}
	
	public String getImgUrl(){
		return mImgUrl;
	}

	// get the cdn id of the given episode and url
	public int getCdnId(int childId, int pos) {
		int len = getChildrenNum();
		int cdnId = 0;
		// An index at or past the child count gives 0 and a debug log.
		if (childId < len) {
			EpisodeInfo child = getChildren(childId);
			cdnId = child.getCdnId(pos);
		} else {
			QQLiveLog.d(TAG, "The SeriesInfo has not this video ");

		}
		return cdnId;
	}

	
	// The overload of getCdnId function;
	public int getCdnId() {
		return this.getCdnId(0, 0);
	}

	@Override
	public int getType() {
		return getChildren(0).getType();
	}
	
	//获取时长
	@Override
	public int getDuration() {
		return getChildren(0).getDuration();
	}
	
	//设置时长
	@Override
	public void setDuration(int duration) {
		getChildren(0).setDuration(duration);
	}

	@Override
	public String getVideoId() {
		return getChildren(0).getVideoId();
	}

	@Override
	public int getUrlNum() {
		return this.getUrlNum(0);
	}

	public int getUrlNum(int childNo) {
		int len = getChildrenNum();
		// An out-of-range child gives 0 URLs.
		if (childNo < len) {
			EpisodeInfo child = getChildren(childNo);
			return child.getUrlNum();
		} else {
			QQLiveLog.d(TAG, "The SeriesInfo has not this video ");
			return 0;
		}
	}
	
	/**
	 * 默认获取第一个视频，第一个码流的url
	 */
	public String getVideoUrl() {
		return this.getVideoUrl(0,0);
	}
	
	/**
	 * 默认获取指定视频，第一个个码流的url
	 */
	public String getVideoUrl(int childNo) {
		return this.getVideoUrl(childNo,0);
	}
	
	/**
	 * 获取指定视频、清晰度的url
	 * @param childNo -- 视频集数
	 * @param pos -- 视频清晰度
	 */
	public String getVideoUrl(int childNo, int pos) {
		String url;
		int len = getChildrenNum();
		// An out-of-range child gives a null URL.
		if (childNo < len) {
			EpisodeInfo child = getChildren(childNo);
			url = child.getURL(pos);
		} else {
			url = null;
			QQLiveLog.d(TAG, "The SeriesInfo has not this video ");
		}
		return url;
	}

	public String getEpisodeId(int childNo) {
		int len = getChildrenNum();
		String vid = null;
		// An out-of-range index gives null.
		if (childNo < len) {
			EpisodeInfo child = this.getChildren(childNo);
			vid = child.getEpisodeId();
		} 

		return vid;
	}
	
	public String getMD5(int pos){
		String md5 = null;
		int len = getChildrenNum();
		
		// An out-of-range index gives a null MD5.
		if(pos < len){
		
			QQLiveLog.e(TAG, "md5 , episode size->"+len+";  index->"+pos);
			
			EpisodeInfo episode_info = getChildren(pos);
			
			md5 = episode_info.getMD5();
		}
		
		
		return md5;
	}
	
	/***
     * 获取页面url：拼接模版url
     * {cid}：大分类；{cnlid}：大分类
     * {vid}：分集id
     * {title}：大分类名称
     */
    public String getWebPagePlayUrl(String base) {

        if (base == null)
            return null;
        String temp = base;
        // {cid} and {cnlid} are alternatives: only the first one present is replaced, both by
        // getVideoId. For example, "p?cid={cid}&vid={vid}" with video id "a1" and episode id "e9"
        // becomes "p?cid=a1&vid=e9". Placeholders whose value is null stay in the string.
        if (temp.contains("{cid}") && getVideoId() != null) {
            temp = temp.replace("{cid}", getVideoId());
        } else if (temp.contains("{cnlid}") && getVideoId() != null) {
            temp = temp.replace("{cnlid}", getVideoId());
        }

        if (temp.contains("{vid}") && getEpisodeId() != null) {
            temp = temp.replace("{vid}", getEpisodeId());
        }
        
        if (temp.contains("{title}") && getVideoName() != null) {
            temp = temp.replace("{title}", getVideoName());
        }

        return temp;
    }



}
