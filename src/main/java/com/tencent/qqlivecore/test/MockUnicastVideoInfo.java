/*
 * Unicast video info for tests that fills its VideoItem with fixed fields. loadVideoDetail works
 * like an asynchronous loader: it reports start at once, then about a second later sets a fixed
 * description and builds 30 episodes, each wrapped in its own series, and reports done.
 */
package com.tencent.qqlivecore.test;

import android.os.Handler;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.content.EpisodeInfo;
import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlivecore.protocol.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class MockUnicastVideoInfo extends UnicastVideoInfo {

	public MockUnicastVideoInfo(VideoItem videoItem){
		super(videoItem, VIDEO_TYPE_UNKNOWN);
	}
	
	public MockUnicastVideoInfo(String videoName) {
		// Runs the one-argument constructor with an empty VideoItem, which is then filled in and
		// set back with setVideoItem.
		this(new VideoItem());
		VideoItem videoItem = getVideoItem();
		
		videoItem.setId("MockVideo");
		videoItem.setVideoTab("tv");
		videoItem.setName(videoName);
		videoItem.setRating("9.1");		
		videoItem.setActors("王心慰");
		videoItem.setActors("王喜 黄宗泽 郑嘉颖 胡杏儿 马浚伟");
		videoItem.setArea("香港");
		videoItem.setYear("2011");
		videoItem.setStt("消防员火线拯救");
		
		setVideoItem(videoItem);
	}

	/**
	 * Builds 30 episodes with ids "0" to "29" and titles 第0集 to 第29集, all sharing the video's id
	 * and name, then passes them to setSeriesInfoList.
	 */
	private void initSeriesInfoList(VideoItem videoItem) {
		String episodeID;
		String titleName;
		String videoId = videoItem.getId();
		int IS_VIP=0;
		int episodeCount = 30;
		ArrayList<Episode> episodeList = new ArrayList<Episode>(episodeCount);
		for(int i = 0; i < episodeCount; i++) {
			episodeID = Integer.toString(i);
			titleName =  "第" + Integer.toString(i) + "集";
			Episode episode = new Episode(episodeID,titleName,videoId,
					/*episodeSubId*/videoItem.getName(),/*title*/IS_VIP,/*previewMp4Id*/null,/*currentCodeRate*/1,
					/*currentLFPFormat*/0, /*currentFormatId*/0);
			episodeList.add(episode);
		}
		setSeriesInfoList(episodeList);
	}

	/**
	 * Each episode becomes its own SeriesInfo titled by its index, holding that episode at
	 * position 0 and inserted at position i, so 30 episodes give 30 series.
	 */
	@Override
	public void setSeriesInfoList(List<Episode> episodeList) {
		for(int i = 0; i < episodeList.size(); i++) {
			SeriesInfo seriesInfo = new SeriesInfo("第" + Integer.toString(i) + "集");
			seriesInfo.addEpisodeInfo(0, new EpisodeInfo(episodeList.get(i)));
			addSeries(i, seriesInfo);
		}
	}
	

	public int loadVideoDetail(ILoaderListner loaderListner, int requestCode) {
		final ILoaderListner detailLoaderListner = loaderListner;
		final int detailrequestCode = requestCode;
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, and the delayed work runs on that same thread.
		Handler handler = new Handler();  
		 // Start is reported synchronously and done about 1000 ms later from the Runnable; the
		 // method returns 0 before the detail is filled.
		 detailLoaderListner.loadProcessStart(detailrequestCode);
		    handler.postDelayed(new Runnable() {  
		    @Override  
		    public void run() {  
		    	setDescription("天生福大命在的方履安，曾被批命不过三十岁，但自小经历多次大难不死，令其性格变得爱刺激和贪玩，预科毕业后每份工作都做得不能长久。一次履安陪好友到新界狗场涂雅，其时履安见另一班青年欲纵火以报复狗场主人曾放狗咬人,履安未能及时劝阻,慌忙逃离现场时遇上意外,连人带车堕进。。。");
		    	initSeriesInfoList(getVideoItem());
		    	detailLoaderListner.loadProcessDone(detailrequestCode);
		    }  
		 }, 1000);
		return 0;
	}

	
	
}
