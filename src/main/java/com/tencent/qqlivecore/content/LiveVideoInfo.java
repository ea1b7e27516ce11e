/*
 * Describes a live TV station as a video with a single series built from the station's play URL.
 * It also loads the station's schedule in two steps. The first request fills today's program list
 * and calls loadTodayDone; loadTomorrow then fills tomorrow's list and calls loadDone(true).
 * isToday decides which list each result fills and flips after each bind. Once both days are
 * loaded, a later load reports loadDone(false) without a request.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.ProgramItem;
import com.tencent.qqlivecore.protocol.TvStation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveVideoInfo extends VideoInfo implements
		ContentLoader.ILoaderResultBinder {
	private int loadCode;
	private ILoaderListner loaderListener;
	private ContentLoader<ArrayList<ProgramItem>> contentLoader;
	private TvStation mLiveProgram;
	private ArrayList<ProgramItem> todayProgramList;
	private ArrayList<ProgramItem> tomorrowProgramList;
	/**
	 * Becomes true after tomorrow's list binds, and nothing here resets it.
	 */
	private boolean isLoaded;
	/**
	 * Set when a request is sent and cleared on bind. While set, onSubmitLoaderTask drops the
	 * submission.
	 */
	private boolean isLoading;
	/**
	 * True means the next request and bind target today's list. It flips after each bind.
	 */
	private boolean isToday = true;
	
	public static interface LoadResultListener{
		void loadTodayDone ();
		void loadDone(boolean isTomorrowDone);
	}
	private LoadResultListener loadResultListener;

	public LiveVideoInfo(TvStation livePgm) {
		super(VIDEO_TYPE_LIVE);
		setVideoId(livePgm.getId());
		setWebPageTypeId(TYPE_ID_LIVE);

		// Any value other than 1 marks the station as playable only in a web page.
		if (livePgm.getAppPlay() != 1) {
			addVideoFeatureFlag(PLAY_RIGHT_WEBPAGE);
		}

		setVideoName(livePgm.getName());// 节目名作为视频名
		// String.replace removes every "&ostype=ios" occurrence before the URL becomes the series
		// path.
		String url = livePgm.getPlayUrl().replace("&ostype=ios", "");
		SeriesInfo series = new SeriesInfo(null, livePgm.getId(), url);
		addSeries(0, series);
		mLiveProgram = livePgm;
	}

	/**
	 * Both branches end in loadResultListener callbacks, so that listener must be set first;
	 * setLoadResultListener sets it and then loads. The code and listener are kept for
	 * loadTomorrow.
	 */
	public void load(Context context, int loadCode, ILoaderListner loaderListener) {
		if (isLoaded) {
			loadResultListener.loadDone(false);
		} else {
			this.loadCode = loadCode;
			this.loaderListener = loaderListener;
			if (contentLoader == null) {
				contentLoader = new ContentLoader<ArrayList<ProgramItem>>(
						context, loadCode, loaderListener);
			}
			contentLoader.submitLoaderTask(this);
		}
	}
	
	public void setLoadResultListener( LoadResultListener resultListener,Context context, int loadCode, ILoaderListner loaderListener){
		loadResultListener = resultListener;
		load(context, loadCode, loaderListener);
	}

	/**
	 * The first bind stores today's list and the second stores tomorrow's, then resets isToday to
	 * true.
	 */
	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object response) {
		this.isLoading = false;
		if(isToday){
			this.todayProgramList = (ArrayList<ProgramItem>) response;
			isToday = false;
			loadResultListener.loadTodayDone();
		}else{
			this.tomorrowProgramList = (ArrayList<ProgramItem>) response;
			loadResultListener.loadDone(true);
			this.isLoaded = true;
			isToday = true;
		}
		
		return 0;
	}

	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager mRealModel,
			ContentLoader<?> loader, DataResponse<?> response) {
		if (!isLoading) {
			this.isLoading = true;
			mRealModel.getTvPrograms(
					(DataResponse<ArrayList<ProgramItem>>) response,
					mLiveProgram.getId(), isToday, this.contentLoader);
		}
	}

	public ArrayList<ProgramItem> getTodayProgramList() {
		return todayProgramList;
	}

	public ArrayList<ProgramItem> getTomorrowProgramList() {
		return tomorrowProgramList;
	}

	public TvStation getTvStation() {
		return mLiveProgram;
	}

	public boolean isLoadDone() {
		return isLoaded;
	}

	/**
	 * Must follow load, because it reuses the stored code and listener. It fetches tomorrow only
	 * if today's bind has already flipped isToday; otherwise it re-requests today.
	 */
	public void loadTomorrow(Context context) {
		contentLoader = new ContentLoader<ArrayList<ProgramItem>>(context,
				this.loadCode, this.loaderListener);
		contentLoader.submitLoaderTask(this);
	}

	/**
	 * The history entry stores the station play URL as its episode id and the current year as its
	 * date. createHistory then notifies HistoryManager's observers.
	 */
	@Override
	public int addToPlayHistory(Context context, int IndexOfSeries, int playPos) {
		HistoryRecord hisRecord = new HistoryRecord();
		hisRecord.setVideoId(mLiveProgram.getId());
		hisRecord.setVideoName(
				mLiveProgram.getName());
		hisRecord
				.setVideoImgUrl(mLiveProgram.getIconUrl());
		hisRecord.setEpisodeId(mLiveProgram.getPlayUrl());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		hisRecord.setPlayDate(formatter.format(curDate));
		hisRecord.setVideoType(getVideoType());
		hisRecord.setEnd(false);
		HistoryManager.getInstantce(context).createHistory(hisRecord);
		return 0;
	}

}
