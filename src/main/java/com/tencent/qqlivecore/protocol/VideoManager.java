/*
 * Builds request URLs for video catalog, detail, search, playback and station endpoints, fetches
 * their text through the shared HttpApi instance and hands the parsed objects back in DataResponse
 * objects. Most asynchronous calls wrap the fetch and parse in a Command posted to mHandler, whose
 * doRun fills response.value. A few start a bare Thread that calls onFinish on success or
 * handleError on failure. The filter fields set through the setters feed makeVideoListUrl, so they
 * must be set before getVideos is called. Paged list and media URL commands are tracked in
 * apiRequests so cancelPreviousRequest can pull them off the handler, and timed-out media URL
 * commands wait in failedIORequests until retry reposts them or postActivity drops them.
 */
package com.tencent.qqlivecore.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Base implementation: paging is not tracked, and the error hooks turn exceptions into the
 * controller's error codes before passing them on.
 */
public class VideoManager implements IVideoManager,INotifiableManager {
	
	/**
	 * Handler that runs every Command built here; setHandler must be called before any
	 * Command-based request, because those methods post to it directly.
	 */
	protected Handler mHandler;
	private final String TAG = "VideoManager";
	public VideoManager(){
		
	}

	/**
	 * Module id of the most recent failed request, written by onError and handleError and returned
	 * by getModuleId.
	 */
	protected int mModuleId;
	protected String mCoverId;
	protected int mSortBy = PREF_SORT_BY_UPDATE;
	/**
	 * A value of -1 marks an id filter as unset. These values go straight into the list URL
	 * through makeVideoListUrl. reset restores sort, year, type and area but leaves edition,
	 * trailer and column as they are.
	 */
	protected int mYearId = -1;
	protected int mTypeId = -1;
	protected int mAreaId = -1;
	protected int mEditionId = -1;
	protected int mTrailorId = -1;
	protected int mColumeId = -1;
	
	/**
	 * Synchronized because commands are added on the calling thread and remove themselves inside
	 * doRun on the handler thread. cancelPreviousRequest still locks the list itself, because its
	 * check-then-remove loop spans several calls.
	 */
	protected List<Runnable> apiRequests = Collections.synchronizedList(new ArrayList<Runnable>());
	/**
	 * Timed-out media URL commands waiting for retry; only onError adds to it, and only retry and
	 * postActivity empty it.
	 */
	protected List<Runnable> failedIORequests = new ArrayList<Runnable>();
	
	/**
	 * Controller set by setController; onError, onMessage and onWrongConnectionState do nothing
	 * while it is null, and postActivity clears it again.
	 */
	protected INotifiableController mController = null;
	/**
	 * One HttpApi instance does every fetch and bitmap download in this class, from handler and
	 * plain threads alike.
	 */
	protected HttpApi mConnection = HttpApi.getInstance();
	
	@Override
	public void setColumeId(int colume) {
		mColumeId = colume;		
	}
	@Override
	public void setEditionId(int edition) {
		mEditionId = edition;
		
	}
	/**
	 * Preformatted query parameters; when non-empty, makeVideoListUrl uses them in place of sort,
	 * page and every filter field.
	 */
	private String mListParams;
	public String getListParams() {
		return mListParams;
	}
	@Override
	public void setListParams(String params) {
		mListParams = params;
	}
	public void setController(INotifiableController controller) {
		mController = controller;
	}
	
	@Override
	public void setSortBy(int sortBy) {
		// Only the three sort constants are accepted; any other value leaves the previous sort
		// order in place, so mSortBy always holds one of them.
		switch(sortBy){
		case PREF_SORT_BY_UPDATE:
		case PREF_SORT_BY_POPULAR:
		case PREF_SORT_BY_RATING:
			// Valid sortBy parameter
			mSortBy = sortBy;
			break;
		default:
			// ignore invalid sortBy parameter
			break;
		}		
	}
	
	@Override
	public void setYearId(int yearId) {
		mYearId = yearId;
	}
	
	@Override
	public void setTypeId(int typeId) {
		mTypeId = typeId;
	}
	
	@Override
	public void setAreaId(int areaId) {
		mAreaId = areaId;
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void setCurrentPage(int currentPage) {
		/* 
		 * base class ignores this parameter
		 */
	}

	@Override
	public boolean isLastPage() {
		/* 
		 * base class always returns false
		 */
		return false;
	}
	
	/**
	 * Forgets the tracked list commands without removing them from mHandler, so any already posted
	 * still run. Edition, trailer, column and list params keep their values.
	 */
	public void reset() {
		mSortBy = PREF_SORT_BY_UPDATE;
		mYearId = -1;
		mTypeId = -1;
		mAreaId = -1;
		apiRequests.clear();
	}
	
	/**
	 * True only for the three accepted sort constants, which setSortBy already guarantees for
	 * mSortBy.
	 */
	private boolean isValidParameter() {
		if(mSortBy == PREF_SORT_BY_UPDATE || 
				mSortBy == PREF_SORT_BY_POPULAR||
				mSortBy == PREF_SORT_BY_RATING)
			return true;
		
		return false;
	}
	
	/**
	 * The module decides which filters go into the URL. AMERICAL_TV_LIST and HOLLYWOOD_MOVIE_LIST
	 * carry type, area, year, edition and trailer; DOCUMENTARY_COVER_LIST and SPORTS_COVER_LIST
	 * carry type and column; every other module carries type, area and year. The CGI version is
	 * appended last, so version 3 ends the URL with "&version=3".
	 */
	private String makeVideoListUrl(int moduleId,int page,int cgiVersion) {
		String url = null;	
		// Non-empty list params win outright, so page, sort and the filter fields are then left
		// out of the URL.
		if(!TextUtils.isEmpty(mListParams)) {
			url = TencentVideo.UrlBuilder.makeDataOutUrl(moduleId, 
					TencentVideo.getPlatform(), mListParams);
		} else {
			switch(moduleId){
			case TencentVideo.Module.AMERICAL_TV_LIST:
			case TencentVideo.Module.HOLLYWOOD_MOVIE_LIST:
				url = TencentVideo.UrlBuilder.makeDataOutUrl(moduleId,
						TencentVideo.getPlatform(), mSortBy, page, mTypeId, mAreaId,mYearId, mEditionId,mTrailorId);
				break;
			case TencentVideo.Module.DOCUMENTARY_COVER_LIST:
			case TencentVideo.Module.SPORTS_COVER_LIST:
				url = TencentVideo.UrlBuilder.makeDataOutUrl(moduleId,
						TencentVideo.getPlatform(), mSortBy, page, mTypeId,mColumeId);
				break;
			default:
				url = TencentVideo.UrlBuilder.makeDataOutUrl(moduleId,
						TencentVideo.getPlatform(), mSortBy, page, mTypeId, mAreaId, mYearId);
				break;
			
			}
		}
		
		url += "&version="+cgiVersion;
		return url;
	}	
	
	/**
	 * Removes every occurrence of "QZOutputJson=" so the rest can go to the JSON parsers. For
	 * example, "QZOutputJson={...};" becomes "{...};", and a null input returns null.
	 */
	public static String escapeQZOutputJson(String text) {
		String str = null;
		if(text!=null)
			str = text.replace("QZOutputJson=", "");
		return str;
	}
	
	@Override
	public void setTrailorId(int trailorId) {
		mTrailorId = trailorId;
	}
	/**
	 * Pages 0 and 1 count as urgent. getVideos fetches them on a fresh thread at once instead of
	 * queueing a cancellable command on mHandler.
	 */
	private boolean isImergent(int page){
		return page==0||page==1;
	}
	
	/**
	 * Fetches the cover detail URL with the ten-minute expiry and keeps only the parsed episode
	 * list. The same URL also backs getVideoDetails, getVarietyDetails, getCompleteDetails and
	 * syncGetEpisodes.
	 */
	@Override
	public void getEpisodes(final DataResponse<ArrayList<Episode>> response, String coverId, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_EPISODES);
		final String reqUrl = TencentVideo.UrlBuilder.makeVideoDetailUrl(coverId);
		response.setReqUrl(reqUrl);
		// The command is given this manager and the caller's controller. doRun only fills
		// response.value and leaves delivery and errors to the Command.
		mHandler.post(new Command<ArrayList<Episode>>(response, this,controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_EPISODES, reqUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
				response.value = ParserManager.parserEpisodeList(txt);
			}
		});
	}
	/**
	 * Unlike getEpisodes, this command is built with the cover id, and the parser also receives
	 * the cover id alongside the text.
	 */
	@Override
	public void getVideoDetails(final DataResponse<VideoDetails> response, final String coverId,boolean bExtra,final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_VIDEO_DETAIL);
		final String reqUrl = TencentVideo.UrlBuilder.makeVideoDetailUrl(coverId);
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<VideoDetails>(response, this,controller,coverId,"",0){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_VIDEO_DETAIL, reqUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
				response.value = ParserManager.parserVideoDetailsExtra(coverId,txt);
			}
		});
	
	}

	@Override
	public void getVarietyDetails(final DataResponse<VarietyDetails> response, final String coverId,boolean bExtra, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_VARIETY_DETAIL);
		final String reqUrl = TencentVideo.UrlBuilder.makeVideoDetailUrl(coverId);
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<VarietyDetails>(response, this, controller,coverId,"",0){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_VARIETY_DETAIL, reqUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
				response.value = ParserManager.parserVarietyDetailsExtra(coverId,txt);	
			}
		});
	
	}
	
	/**
	 * Season items come from a per-column URL built from the column id, year and month, with the
	 * thirty-minute expiry.
	 */
	@Override
	public void getVarietySeasonItems(final DataResponse<ArrayList<Season.SeasonItem>> response,final int columnId,final String year, final String month, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_VARIETY_SEASONS);
		final String reqUrl = TencentVideo.UrlBuilder.makeVarityColumnUrl(columnId,year,month);
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<ArrayList<Season.SeasonItem>>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_VARIETY_SEASONS, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
				response.value = ParserManager.parserSeasonItems(txt);
			}
		});
	}
	/**
	 * Runs on its own thread instead of mHandler, so it never waits behind queued commands.
	 * Success goes through onFinish and any failure through handleError, and this overload sets no
	 * request URL on the response.
	 */
	@Override
	public void getBannerItems(final DataResponse<ArrayList<BannerItem>> response, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.FOCUS_BANNER);
		final String remoteUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.FOCUS_BANNER, 
				TencentVideo.getPlatform(), TencentVideo.DEFAULT_CGI_VERSION);
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				try {
					String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.FOCUS_BANNER, remoteUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
					response.value = ParserManager.parserBannerItems(escapeQZOutputJson(txt));
					onFinish(controller,response);
				} catch (Exception e) {
					handleError(e, controller,remoteUrl,TencentVideo.Module.FOCUS_BANNER);
				}
			}
		}).start();		
	}
	
	/**
	 * orderList stays null, so the parser is given no group order.
	 */
	@Override
	public void getRecommendList(final DataResponse<RecommendList> response, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.RECOMMEND_DATA);
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.RECOMMEND_DATA, 
				TencentVideo.getPlatform(), TencentVideo.RECOMMAND_CGI_VERSION);
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<RecommendList>(response, this, controller,"","",TencentVideo.Module.RECOMMEND_DATA){
			@Override
			public void doRun() throws Exception {
				GroupOrder [] orderList =null;
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.RECOMMEND_DATA, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
				response.value = ParserManager.parserRecommendVideo(escapeQZOutputJson(txt),orderList);				
			}			
		});
	}
	
	/**
	 * Runs on its own thread. A connect or socket timeout gets one more attempt with the same URL.
	 */
	@Override
	public void getChannelItems(final DataResponse<ArrayList<ChannelItem>> response, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.CHANNEL_LIST);
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.CHANNEL_LIST, 
				TencentVideo.getPlatform(), TencentVideo.CHANNEL_LIST_CGI_VERSION);
		response.setReqUrl(reqUrl);			
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				try {
					String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.CHANNEL_LIST, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
					response.value = ParserManager.parserChannelItems(TencentVideo.getPlatform(),escapeQZOutputJson(txt));
					onFinish(controller,response);
				}catch(Exception e) {
					// If the second attempt also fails, handleError receives the original timeout
					// exception, not the second one.
					if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException){						
						String txt;
						try {
							txt = mConnection.fetchTextFromUrl(TencentVideo.Module.CHANNEL_LIST, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
							response.value = ParserManager.parserChannelItems(TencentVideo.getPlatform(),escapeQZOutputJson(txt));
							onFinish(controller,response);
						} catch (Exception e1) {
							handleError(e, controller,reqUrl,TencentVideo.Module.CHANNEL_LIST);
						}
					}else
						handleError(e,controller,reqUrl,TencentVideo.Module.CHANNEL_LIST);
				}
			}
		}).start();
	}
	
	/**
	 * A positive cgiVersion is used as is; zero or negative picks a per-module default. For
	 * example, COURSE_INDEX with 0 gets COURSE_INDEX_CGI_VERSION, and an unlisted module gets
	 * DEFAULT_INDEX_CGI_VERSION.
	 */
	private String createCategoryIndexUrl(int moduleId,int cgiVersion){
		if(cgiVersion > 0) 
			return TencentVideo.UrlBuilder.makeDataOutUrl(moduleId, TencentVideo.getPlatform(), cgiVersion);
		switch(moduleId){
		case TencentVideo.Module.EUROPEAN_CUP_INDEX:
		case TencentVideo.Module.OLYMPICS_INDEX:
		case TencentVideo.Module.COURSE_INDEX:
			cgiVersion = TencentVideo.COURSE_INDEX_CGI_VERSION;
			break;
		case TencentVideo.Module.AMERICAL_TV_INDEX:
		case TencentVideo.Module.HOLLYWOOD_MOVIE_INDEX:
		case TencentVideo.Module.DOCUMENTARY_COVER_INDEX:
		case TencentVideo.Module.SPORTS_COVER_INDEX:
			cgiVersion = TencentVideo.DEFAULT_CGI_VERSION;
			break;
		default:
			cgiVersion = TencentVideo.DEFAULT_INDEX_CGI_VERSION;
			break;
		}
		return TencentVideo.UrlBuilder.makeDataOutUrl(moduleId, TencentVideo.getPlatform(), cgiVersion);
	}
	
	/**
	 * The module id serves as both the response tag and the error module id, because one method
	 * serves the category index of many modules.
	 */
	@Override
	public void getChannelCategory(final DataResponse<ArrayList<Category>> response, final int moduleId,final int cgiVersion, final INotifiableController controller) {
		response.setUserArg1(moduleId);
		final String reqUrl = createCategoryIndexUrl(moduleId, cgiVersion);
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<ArrayList<Category>>(response, this, controller,"","",moduleId){
			@Override
			public void doRun() throws Exception {
				response.setUserArg1(moduleId);
				String txt = mConnection.fetchTextFromUrl(moduleId, reqUrl,FsCache.CACHE_EXPIRE_TIME_30MINUTE);
				response.value = ParserManager.parserCategoryList(escapeQZOutputJson(txt));	
				// For MV_INDEX, each parsed category gets a leading item with type id -1, the same
				// value this class uses for an unset type filter. Passing that item's id to
				// setTypeId therefore restores the default type filter.
				if(moduleId==TencentVideo.Module.MV_INDEX&&response.value!=null&&response.value.size()>0){
					for(Category cate:response.value){
						Category.CategoryItem item = new Category.CategoryItem();
						item.setTypeName("全部");
						item.setTypeId(-1);
						cate.addCategoryItem(0, item);
					}
				}
			}
		});		
	}
	
	/**
	 * The list position is written into arg1 inside doRun, so it reaches the controller together
	 * with the bitmap.
	 */
	@Override
	public void getImage(final DataResponse<Bitmap> response,final String url,final int position, final INotifiableController controller) {
		mHandler.post(new Command<Bitmap>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				response.arg1 = position;
				response.value= mConnection.downloadBitmap(url);				
			}		
		});	
	}
	@Override
	public void getImage(final DataResponse<Bitmap> response,final String url,final INotifiableController controller) {
		mHandler.post(new Command<Bitmap>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				response.value= mConnection.downloadBitmap(url);				
			}		
		});
	}
	@Override
	public void getTvLivePrograms(final DataResponse<HashMap<String, LiveProgram>> response,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.TVSTATION_LIVE_PROGRAM);
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.TVSTATION_LIVE_PROGRAM, TencentVideo.getPlatform(), TencentVideo.LIVE_PROGRAM_CGI_VERSION);
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<HashMap<String, LiveProgram>>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.TVSTATION_LIVE_PROGRAM, reqUrl, FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value = ParserManager.parserLivePrograms(escapeQZOutputJson(txt));	
			}		
		});		
	}
	
	/**
	 * Drops queued media URL retries and detaches the controller, after which onError, onMessage
	 * and onWrongConnectionState have nowhere to report. It does not touch apiRequests or anything
	 * already posted to mHandler.
	 */
	@Override
	public void postActivity() {
		if(null != failedIORequests) failedIORequests.clear();
		mController = null;
	}
	
	/**
	 * A null controller means the result is silently dropped; otherwise the response tag is logged
	 * and the response is handed to runOnUI.
	 */
	@Override
	public void onFinish(INotifiableController controller,DataResponse<?> response) {
		if(null != controller) {
			QQLiveLog.i(TAG,"请求成功处理：moduleId = "+response.getUserArg1());
			controller.runOnUI(response);
		}		
	}
	
	/**
	 * Forwards to the controller from setController, not to any per-request controller.
	 */
	@Override
	public void onWrongConnectionState(int state, Command<?> cmd) {
		if(null != mController)
			mController.onWrongConnectionState(state, this, cmd);
	}
	/**
	 * Reporting is skipped when Statistic has no instance.
	 */
	private void reportException(int columnId,int result,String reqUrl,String message){
		if(Statistic.getInstance()!=null){
			Statistic.getInstance().reportException(columnId, result,reqUrl,message);
		}
	}
	/**
	 * Nothing happens while mController is null, not even the statistics report, although the
	 * final notification goes to the command's own controller. The error code starts as
	 * CODE_ILLEGAL_ARGUMENT and stays there for IllegalArgumentException.
	 */
	@Override
	public void onError(Exception e, Command<?> cmd,String reqUrl,int moduleId) {
		if(null != mController) {			
			int errCode = INotifiableController.CODE_ILLEGAL_ARGUMENT;
			mModuleId = moduleId;
			try{
				// Rethrowing e inside the try lets the catch clauses below choose the error code
				// by exception type, with the most specific type matched first.
				throw e;
			} catch (JSONException e1) {
				errCode = INotifiableController.CODE_JSON_PARSER_ERROR;
				// Drops whatever FsCache holds under the request URL, so text that failed to parse
				// is not served again from that cache entry.
				FsCache.getInstance().remove(reqUrl);
			} catch (IOException e1) {
				// Only a timed-out GET_MEDIA_URL command is kept for retry; other timeouts just
				// report CODE_REQUEST_TIME_OUT.
				if(e1 instanceof ConnectTimeoutException||e1 instanceof SocketTimeoutException) {
					if(TencentVideo.Module.GET_MEDIA_URL == moduleId){
						failedIORequests.add(cmd);
					}
					errCode = INotifiableController.CODE_REQUEST_TIME_OUT;					
				} else if(e1 instanceof UnknownHostException) {
					errCode = INotifiableController.CODE_UNKNONW_HOST;
				} else if(e1 instanceof FileNotFoundException) {
					errCode = INotifiableController.CODE_FILE_NOTFOUND_ERROR;
				} else if(e1 instanceof ConnectException) {
					// A ConnectException whose text contains "Network is unreachable" gets the
					// same code as an unknown host, not CODE_CONNECTION_ERROR.
					if(e1.toString().contains("Network is unreachable"))
						errCode = INotifiableController.CODE_UNKNONW_HOST;
					else
						errCode = INotifiableController.CODE_CONNECTION_ERROR;
				} else {
					errCode = INotifiableController.CODE_GENNERAL_IO_ERROR;
				}
			} catch (IllegalArgumentException e1) {
				/*
				 * base class ignores this exception
				 */
			} catch (Exception e1) {
				errCode = INotifiableController.CODE_UNCAUGHT_ERROR;
			}
			
			reportException(moduleId,errCode,reqUrl, e.toString());
			QQLiveLog.i(TAG,"请求失败(command): moduleId="+moduleId+" error code="+errCode+" exception="+e.toString()+"  request url="+reqUrl+", cmd.mController="+cmd.mController);
			// cmd.mController is the controller the command was built with, which need not be the
			// same object as mController.
			if(cmd.mController!=null){
				QQLiveLog.i(TAG,"请求失败(command): moduleId="+moduleId+" error code="+errCode+" exception="+e.toString()+"  request url="+reqUrl);
				cmd.mController.onError(errCode, e.toString(),this);
			}
			
		}		
	}
	/**
	 * Thread-side counterpart of onError, with the same mapping from exceptions to codes. It
	 * reports to Statistic even when no controller is given, never queues anything for retry, and
	 * notifies the controller passed in. mModuleId changes only when that controller is non-null.
	 */
	public void handleError(Exception e,INotifiableController controller,String reqUrl,int moduleId) {
		int errCode = INotifiableController.CODE_ILLEGAL_ARGUMENT;
		try{
			throw e;
		} catch (JSONException e1) {
			errCode = INotifiableController.CODE_JSON_PARSER_ERROR;
			FsCache.getInstance().remove(reqUrl);
		} catch (IOException e1) {
			if(e1 instanceof ConnectTimeoutException||e1 instanceof SocketTimeoutException) {
				errCode = INotifiableController.CODE_REQUEST_TIME_OUT;					
			} else if(e1 instanceof UnknownHostException) {
				errCode = INotifiableController.CODE_UNKNONW_HOST;
			} else if(e1 instanceof FileNotFoundException) {
				errCode = INotifiableController.CODE_FILE_NOTFOUND_ERROR;
			} else if(e1 instanceof ConnectException) {
				if(e1.toString().contains("Network is unreachable"))
					errCode = INotifiableController.CODE_UNKNONW_HOST;
				else
					errCode = INotifiableController.CODE_CONNECTION_ERROR;
			} else {
				errCode = INotifiableController.CODE_GENNERAL_IO_ERROR;
			}
		} catch (IllegalArgumentException e1) {
			/*
			 * base class ignores this exception
			 */
		} catch (Exception e1) {
			errCode = INotifiableController.CODE_UNCAUGHT_ERROR;
		}
		reportException(moduleId,errCode,reqUrl, e.toString());
		if(controller!=null){
			QQLiveLog.i(TAG,"请求失败(Thread): moduleId="+moduleId+" error code="+errCode+" exception="+e.toString()+"  request url="+reqUrl);
			mModuleId = moduleId;
			controller.onError(errCode, e.toString(),this);
		}
	}
	@Override
	public void onMessage(String message) {
		if(null != mController)
			mController.onMessage(message);		
	}
	/**
	 * Only the text reaches mController; messageType is not passed on.
	 */
	@Override
	public void onMessage(int messageType, String message) {
		if(null != mController)
			mController.onMessage(message);		
	}
	
	/**
	 * The drain itself is posted, so it runs on the handler thread after whatever is already
	 * queued there.
	 */
	@Override
	public void retry() {
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				// Each failed command is posted again, then removed from the front of the list
				// whether or not the post succeeded.
				while(failedIORequests.size() > 0) {
					if(mHandler.post(failedIORequests.get(0)))
						QQLiveLog.d(TAG, "IO Runnable posted");
					else QQLiveLog.d(TAG, "IO Runnable coudln't be posted");
					failedIORequests.remove(0);
				}				
			}
		});		
	}
	
	/**
	 * Commands take themselves out of apiRequests at the start of doRun, so only commands not yet
	 * started are still listed and get removed from mHandler. Holding the list's lock keeps each
	 * size check, lookup and removal together.
	 */
	@Override
	public void cancelPreviousRequest() {		
		synchronized (apiRequests) {
			while(apiRequests.size() > 0) {
				mHandler.removeCallbacks(apiRequests.get(0));
				apiRequests.remove(0);
			}
		}		
	}
	
	/**
	 * Runs on its own thread. A timeout gets a single second attempt; if that fails too, the
	 * original timeout is passed to handleError and the thread returns.
	 */
	@Override
	public void getSearchPopularKeys(final DataResponse<ArrayList<String>> response,
			final INotifiableController controller){
		response.setUserArg1(TencentVideo.Module.SEARCH_KEYWORD);
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.SEARCH_KEYWORD, TencentVideo.getPlatform());
		new Thread(new Runnable(){
	
			@Override
			public void run() {
				try {
					String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.SEARCH_KEYWORD, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
					response.value =  ParserManager.parserPopularKeys(escapeQZOutputJson(txt));
					onFinish(controller, response);
				} catch (Exception e) {
					if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException){
						String text;
						try {
							text = mConnection.fetchTextFromUrl(TencentVideo.Module.SEARCH_KEYWORD, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
							response.value =  ParserManager.parserPopularKeys(escapeQZOutputJson(text));
							onFinish(controller, response);
						} catch (Exception e1) {
							handleError(e, controller, reqUrl,TencentVideo.Module.SEARCH_KEYWORD);
							return;
						}		
					}else
						handleError(e, controller, reqUrl,TencentVideo.Module.SEARCH_KEYWORD);
				}
			}
			
		}).start();
	}

	/**
	 * The typed key is built into the hint URL, so each distinct key makes a distinct request URL
	 * and cache entry.
	 */
	@Override
	public void getMatchedSearchKeyList(final DataResponse<ArrayList<String>> response, String key, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_MATCHED_SEARCH_KEY_LIST);
		final String reqUrl = TencentVideo.UrlBuilder.makeSearchHintUrl(TencentVideo.getPlatform(),key);
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<ArrayList<String>>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_MATCHED_SEARCH_KEY_LIST, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
				response.value = ParserManager.parserMatchedKeys(escapeQZOutputJson(txt));	
			}		
		});
		
	}
	/**
	 * The URL combines the request object, the platform, the key and SEARCH_CGI_VERSION.
	 */
	@Override
	public void getSearchVideos(final DataResponse<Search.SearchResponse> response, String key,Search.SearchRequest request,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_SEARCH_RESULT);
		final String reqUrl = TencentVideo.UrlBuilder.makeSearchUrl(request,TencentVideo.getPlatform(),key,TencentVideo.SEARCH_CGI_VERSION) ;
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<Search.SearchResponse>(response, this,controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_SEARCH_RESULT, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
				response.value = ParserManager.parserSearchVideos(escapeQZOutputJson(txt));	
			}		
		});
	}
	
	/**
	 * A formatId of -1 becomes 2, so both the URL and the parser always get a concrete format, and
	 * the platform is mapped to its player id by matchPlatform. The command is tracked in
	 * apiRequests so cancelPreviousRequest can withdraw it, and on a timeout onError queues it in
	 * failedIORequests.
	 */
	@Override
	public void getMediaUrl(final DataResponse<MediaUrl> response, final String vid,int formatId,MediaUrl.ExtraParams params,final INotifiableController controller){
		response.setUserArg1(TencentVideo.Module.GET_MEDIA_URL);
		final int fmt = (formatId==-1?2:formatId);
		final int pf = matchPlatform(TencentVideo.getPlatform());
		final String reqUrl = TencentVideo.UrlBuilder.makeMatchedFormatUrl(vid,fmt,pf,TencentVideo.getQQ());
		response.setReqUrl(reqUrl);	
		Command<MediaUrl> apiGetUrl = new Command<MediaUrl>(response, this, controller,"",vid,TencentVideo.Module.GET_MEDIA_URL){
			@Override
			public void doRun() throws Exception {
				// Removing itself first keeps apiRequests limited to commands that have not
				// started.
				apiRequests.remove(this);
				// The tag is set again here, on the handler thread, just before the fetch.
				response.setUserArg1(TencentVideo.Module.GET_MEDIA_URL);
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_MEDIA_URL,reqUrl,FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value = ParserManager.parserMediaUrl(escapeQZOutputJson(txt),vid,fmt);
			}
		};
		// Adding before posting means the command is already listed when doRun removes it; posting
		// first could let it run and remove itself before the add, leaving a stale entry.
		apiRequests.add(apiGetUrl);
		mHandler.post(apiGetUrl);
	}
	
	/**
	 * A null context skips the check. Disabled and unknown Wi-Fi states throw a WifiStateException
	 * carrying the state; every other state passes.
	 */
	public static void assertWifiState(Context context) throws WifiHelper.WifiStateException{
		if(context==null)
			return;
		int wifiState = WifiHelper.getInstance(context).getWifiState();
		switch(wifiState){
			case WifiManager.WIFI_STATE_DISABLED:
			case WifiManager.WIFI_STATE_UNKNOWN:
				throw new WifiHelper.WifiStateException(wifiState);
			default:
				break;
		}
	}
	
	@Override
	public void getVersion(final DataResponse<Version> response, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.UPGRADE_VERSION);
		final String reqUrl = TencentVideo.UrlBuilder.makeVesionUrl(TencentVideo.Module.UPGRADE_VERSION, 
				TencentVideo.getPlatform(), TencentVideo.DEFAULT_CGI_VERSION);
		response.setReqUrl(reqUrl);	
		mHandler.post(new Command<Version>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.UPGRADE_VERSION, reqUrl, FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value =  ParserManager.parserVersion(escapeQZOutputJson(txt));	
			}		
		});
	}

	/**
	 * Runs on its own thread with DEFAULT_LIST_CGI_VERSION and the ten-minute expiry, and sets no
	 * request URL on the response.
	 */
	@Override
	public void getTvStations(final DataResponse<ArrayList<TvStation>> response,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.TVSTATION_LIST);
		final String remoteUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.TVSTATION_LIST, 
				TencentVideo.getPlatform(), TencentVideo.DEFAULT_LIST_CGI_VERSION);
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				try {
					String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.TVSTATION_LIST, remoteUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
					response.value = ParserManager.parserTvStation(escapeQZOutputJson(txt));
					onFinish(controller, response);
				} catch (Exception e) {
					handleError(e, controller,remoteUrl,TencentVideo.Module.TVSTATION_LIST);
				}
			}
		}).start();		
	}
	/**
	 * true selects date offset 0 and false offset 1. The guide is fetched with the string "gb2312"
	 * in place of an expiry, and its text is parsed without prefix stripping.
	 */
	@Override
	public void getTvPrograms(final DataResponse<ArrayList<ProgramItem>> response,
			final String cid,final boolean todayOrTomorrow, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_TVSTATION_EPG);
		final int epgDate = (todayOrTomorrow?0:1);
		final String reqUrl = TencentVideo.UrlBuilder.makeTvProgramUrl(cid,epgDate);
		response.setReqUrl(reqUrl);	
		mHandler.post(new Command<ArrayList<ProgramItem>>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_TVSTATION_EPG, reqUrl, "gb2312");
				response.value = ParserManager.parserProgram(txt);	
			}		
		});
	}
	@Override
	public void getCovers(final DataResponse<ArrayList<Cover>> response, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.COVER_AD);
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.COVER_AD, 
				TencentVideo.getPlatform());
		new Thread(new Runnable() {			
		@Override
			public void run() {				
				try {
					String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.COVER_AD, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
					response.value = ParserManager.parserCovers(escapeQZOutputJson(txt));
					onFinish(controller, response);
				} catch (Exception e) {
					handleError(e, controller,reqUrl,TencentVideo.Module.COVER_AD);
				}
			}
		}).start();		
	}
	/**
	 * With HD support the format is fixed at 2 and the HD URL is used. Otherwise a video-info
	 * request checks for an "msd" format: if found, its id builds a matched-format URL; if not
	 * (-1), the URL falls back by module to the MV, European Cup or SD variant. The final fetch
	 * uses no expiry, and the parser receives fmt, which is -1 on the fallback path.
	 */
	@Override
	public MediaUrl syncFetchMediaUrl(String vid,int moduleId, MediaUrl.ExtraParams params) throws IOException, JSONException {
		String reqUrl = null;
		int fmt;
		if(TencentVideo.isSupportHD()){	
			fmt = 2;
			reqUrl = TencentVideo.UrlBuilder.makeHdMediaUrl(vid,fmt);
		}else{
			int pf = matchPlatform(TencentVideo.getPlatform());
			String checkUrl = TencentVideo.UrlBuilder.makeVideoInfoUrl(vid,pf,TencentVideo.getQQ());
			/*检测是否支持msd*/
			String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_VIDEO_INFO, checkUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
			VideoInfo info = ParserManager.parserVideoInfo(escapeQZOutputJson(txt));
			fmt = info.findMatchedFormatId("msd");
			if(fmt==-1){
				switch(moduleId){
				case TencentVideo.Module.MV_LIST:
					reqUrl = TencentVideo.UrlBuilder.makeMVPhoneMediaUrl(vid);
					break;
				case TencentVideo.Module.EUROPEAN_CUP_LIST:
					reqUrl = TencentVideo.UrlBuilder.makeEuropCupMediaUrl(vid);
					break;
				default:
					reqUrl = TencentVideo.UrlBuilder.makeSdMediaUrl(vid);			
					break;
				}
			}else
				reqUrl = TencentVideo.UrlBuilder.makeMatchedFormatUrl(vid,fmt,pf, TencentVideo.getQQ());
		}
		String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_MEDIA_URL,reqUrl,FsCache.CACHE_EXPIRE_TIME_NONE);
		return ParserManager.parserMediaUrl(escapeQZOutputJson(txt),vid,fmt);
	}
	
	/**
	 * Takes only the first space-separated token, so "123456 789 0" gives 123456. A non-numeric
	 * token makes parseLong throw, and syncFetchReceivedBytes catches that.
	 */
	private long parserNumber(String str) throws Exception {
		String []delim = str.split(" ");
		long ret=0;
		if(delim.length>=1){
			ret = Long.parseLong(delim[0]);
		}
		return ret;
	}
	
	 //读取/proc/net/dev获取流量统计数据   
    @Override
	public long syncFetchReceivedBytes() { 	
    	// Runs cat on /proc/net/dev and takes the received-bytes column from the first line that
    	// contains lan0 or eth0. It returns 0 when no such line is found or anything fails. For
    	// example, "eth0: 123456 789 ..." splits at the colon and yields 123456.
    	long bytes = 0;
        BufferedReader in = null;    
        Process process = null;
        try{    
            String[]args={"/system/bin/cat","/proc/net/dev"}; 
            ProcessBuilder cmd=new ProcessBuilder(args);    
            process=cmd.start();    
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));   
            int counter = 0;
            String line = "";    
            while((line=in.readLine())!=null){
            	counter ++;
            	if(line.contains("lan0") || line.contains("eth0")){
            		String[] delim = line.split(":");
            		if(delim.length>=2){
            			bytes = parserNumber(delim[1].trim());//Received
            			break;
            		}
            	}
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
        	// Closes the reader and destroys the cat process whether or not reading succeeded, so
        	// neither is left open.
        	try {
        		if(in!=null)
        			in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	if(process!=null)
        		process.destroy();
        }
        return bytes;
    }
	@Override
	public String getCoverId() {
		return mCoverId;
	}
	@Override
	public int getModuleId() {
		return mModuleId;
	}
	/**
	 * Same delivery as onFinish, without logging, and callable without an instance.
	 */
	protected static void done( final INotifiableController controller,final DataResponse<?> response) {
		if(null != controller) 
			controller.runOnUI(response);
	}
	@Override
	public void getRecommendApps(final DataResponse<ArrayList<AppItem>> response,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.RECOMMEND_APP_LIST);
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.RECOMMEND_APP_LIST, 
				TencentVideo.getPlatform(),TencentVideo.RECOMMAND_APP_CGI_VERSION);
		response.setReqUrl(reqUrl);
		mHandler.post(new Command<ArrayList<AppItem>>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.RECOMMEND_APP_LIST, reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
				response.value = ParserManager.parserAppItems(escapeQZOutputJson(txt));	
			}	
		});				
	}
	
	/**
	 * The phone platform maps to the phone player id; every other platform value maps to the pad
	 * player id.
	 */
	private int matchPlatform(int platform){
		return (platform==TencentVideo.Platform.ANDROID_PHONE?TencentVideo.PlatformForPlayer.ANDROID_PHONE_APP:TencentVideo.PlatformForPlayer.ANDROID_PAD_APP);
	}
	
	@Override
	public void getVideoInfo(final DataResponse<VideoInfo> response, String vid,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_VIDEO_INFO);
		int pf = matchPlatform(TencentVideo.getPlatform());
		final String reqUrl = TencentVideo.UrlBuilder.makeVideoInfoUrl(vid,pf,TencentVideo.getQQ());
		response.setReqUrl(reqUrl);	
		mHandler.post(new Command<VideoInfo>(response, this, controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_VIDEO_INFO,  reqUrl, FsCache.CACHE_EXPIRE_TIME_30MINUTE);
				response.value = ParserManager.parserVideoInfo(escapeQZOutputJson(txt));	
			}		
		});
	}
	/**
	 * moduleId only shapes the URL, while the command is tagged GET_MEDIA_KEY with the vid. It is
	 * not tracked in apiRequests, so cancelPreviousRequest leaves it alone.
	 */
	@Override
	public void getMediaKey(final DataResponse<MediaKey> response, final String vid,int moduleId,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_MEDIA_KEY);
		int pf = matchPlatform(TencentVideo.getPlatform());
		final String reqUrl = TencentVideo.UrlBuilder.makeMediaKeyUrl(moduleId,vid,pf,TencentVideo.getQQ());
		response.setReqUrl(reqUrl);	
		Command<MediaKey> command = new Command<MediaKey>(response, this, controller,"",vid,TencentVideo.Module.GET_MEDIA_KEY){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_MEDIA_KEY, reqUrl, FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value = ParserManager.parserMediaKey(escapeQZOutputJson(txt));	
			}		
		};
		mHandler.post(command);
	}
	@Override
	public void getTvStationInfo(final DataResponse<TvRetCode> response,
			final String progId, final String qq, final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_TVSTATION_INFO);
		// The program id, account value and app version all go into the URL, and the reply is
		// parsed without prefix stripping.
		final String reqUrl = TencentVideo.UrlBuilder.makeTvInfoUrl(progId,qq,TencentVideo.getAppVer());
		response.setReqUrl(reqUrl);	
		Command<TvRetCode> command = new Command<TvRetCode>(response,this,controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_TVSTATION_INFO, reqUrl, FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value = ParserManager.parserTvStationInfo(txt);			
			}
		};
		mHandler.post(command);
	}
	/**
	 * The platform value goes into the URL twice. syncGetDynamicRules builds the same URL but with
	 * the ten-minute expiry instead of none.
	 */
	@Override
	public void getDynamicRules(final DataResponse<DynamicRule> response,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.DYNAMIC_RULE);
		int pf = TencentVideo.getPlatform();
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.DYNAMIC_RULE,pf, TencentVideo.DEFAULT_CGI_VERSION,pf);
		response.setReqUrl(reqUrl);	
		Command<DynamicRule> command = new Command<DynamicRule>(response,this,controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.DYNAMIC_RULE, reqUrl,FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value = ParserManager.parserDynamicRule(escapeQZOutputJson(txt));		
			}
		};
		mHandler.post(command);
	}
	
	/**
	 * Tagged GET_MATCHED_FORMAT although the URL is built from the params map; its text is parsed
	 * as is.
	 */
	@Override
	public void getRemoteConfig(final DataResponse<MediaUrl.RemoteConfig> response,
			final Map<String,String> params,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_MATCHED_FORMAT);
		final String reqUrl = TencentVideo.UrlBuilder.makeRemoteConfigUrl(params);
		response.setReqUrl(reqUrl);	
		Command<MediaUrl.RemoteConfig> command = new Command<MediaUrl.RemoteConfig>(response,this,controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_MATCHED_FORMAT, reqUrl,FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value = ParserManager.parserRemoteConfig(txt);		
			}
		};
		mHandler.post(command);
	}
	
	
	@Override
	public void reportIssue(final DataResponse<SubmitRetCode> response,
			final String qq,boolean isGuest,
			final String reportText,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.REPORT_ISSUE);
		// The report text is carried in the request URL itself, and the reply is parsed without
		// prefix stripping.
		final String reqUrl = TencentVideo.UrlBuilder.makeReportIssueCgi(qq, isGuest, reportText);
		response.setReqUrl(reqUrl);	
		Command<SubmitRetCode> command = new Command<SubmitRetCode>(response,this,controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.REPORT_ISSUE, reqUrl,FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value = ParserManager.parserSubmitResult(txt);		
			}
		};
		mHandler.post(command);
	}
	/**
	 * Same rule as createCategoryIndexUrl for list modules: a positive version wins, otherwise
	 * OLYMPICS_LIST with 0 gets COURSE_LIST_CGI_VERSION and an unlisted module gets
	 * DEFAULT_LIST_CGI_VERSION.
	 */
	private int matchVideoListVersion(int moduleId,int version){
		if(version>0) return version;
		switch(moduleId){
		case TencentVideo.Module.EUROPEAN_CUP_LIST:
		case TencentVideo.Module.OLYMPICS_LIST:
		case TencentVideo.Module.COURSE_LIST:
			version = TencentVideo.COURSE_LIST_CGI_VERSION;
			break;
		case TencentVideo.Module.AMERICAL_TV_LIST:
		case TencentVideo.Module.HOLLYWOOD_MOVIE_LIST:
		case TencentVideo.Module.DOCUMENTARY_COVER_LIST:
		case TencentVideo.Module.SPORTS_COVER_LIST:
			version = TencentVideo.DEFAULT_CGI_VERSION;
			break;
		default:
			version = TencentVideo.DEFAULT_LIST_CGI_VERSION;
			break;
		}
		return version;
	}
	/**
	 * The caller's expireTime sets the cache lifetime here, while the next overload fixes it at
	 * ten minutes.
	 */
	@Override
	public void getVideos(final DataResponse<PageVideos> response,
			final int moduleId,final int page,final long expireTime,int cgiVersion,
			final INotifiableController controller) {
		response.setUserArg1(moduleId);
		final String reqUrl = makeVideoListUrl(moduleId,page,matchVideoListVersion(moduleId,cgiVersion));		
		response.setReqUrl(reqUrl);
		// Pages 0 and 1 run on a fresh thread that cancelPreviousRequest cannot reach. Later pages
		// become a tracked Command on mHandler.
		if(isImergent(page)){		
			new Thread(new Runnable() {			
				@Override
				public void run() {				
					try {
						String txt = mConnection.fetchTextFromUrl(moduleId, reqUrl, expireTime);
						response.value =  ParserManager.parserVideos(escapeQZOutputJson(txt),moduleId);	
						onFinish(controller,response);
					} catch (Exception e) {
						handleError(e, controller,reqUrl,moduleId);
					}
				}
			}).start();		
		}else{
			Command<PageVideos> cmdGetVideo = new Command<PageVideos>(response, this, controller, "","",moduleId) {			
				@Override
				public void doRun() throws Exception {					
					apiRequests.remove(this);
					String txt = mConnection.fetchTextFromUrl(moduleId, reqUrl, expireTime);
					response.value =  ParserManager.parserVideos(escapeQZOutputJson(txt),moduleId);						
				}
			};	
			// Added before posting, for the same reason as in getMediaUrl.
			apiRequests.add(cmdGetVideo);
			mHandler.post(cmdGetVideo);
		}	
	
	}
	/**
	 * Same flow as the other getVideos, with the ten-minute expiry and an extra log line saying
	 * whether parsing produced a value.
	 */
	@Override
	public void getVideos(final DataResponse<PageVideos> response,
			final int moduleId,final int page,int cgiVersion,
			final INotifiableController controller) {
		response.setUserArg1(moduleId);
		final String reqUrl = makeVideoListUrl(moduleId,page,matchVideoListVersion(moduleId,cgiVersion));		
		response.setReqUrl(reqUrl);
		if(isImergent(page)){
			new Thread(new Runnable() {			
				@Override
				public void run() {				
					try {
						String txt = mConnection.fetchTextFromUrl(moduleId, reqUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
						response.value =  ParserManager.parserVideos(escapeQZOutputJson(txt),moduleId);		
						QQLiveLog.i("VideoManager","解析后的结果="+(response.value==null?"空":"正常"));
						onFinish(controller,response);
					} catch (Exception e) {
						handleError(e, controller,reqUrl,moduleId);
					}
				}
			}).start();		
		}else{
			Command<PageVideos> cmdGetVideo = new Command<PageVideos>(response, this, controller, "","",moduleId) {			
				@Override
				public void doRun() throws Exception {					
					apiRequests.remove(this);
					String txt = mConnection.fetchTextFromUrl(moduleId, reqUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
					response.value =  ParserManager.parserVideos(escapeQZOutputJson(txt),moduleId);						
				}
			};	
			apiRequests.add(cmdGetVideo);
			mHandler.post(cmdGetVideo);
		}		
	}
	/**
	 * Same as the first getBannerItems, but the caller chooses the expiry.
	 */
	@Override
	public void getBannerItems(final DataResponse<ArrayList<BannerItem>> response,
			final long expireTime,final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.FOCUS_BANNER);
		final String remoteUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.FOCUS_BANNER, 
				TencentVideo.getPlatform(), TencentVideo.DEFAULT_CGI_VERSION);
		new Thread(new Runnable() {			
		@Override
			public void run() {				
				try {
					String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.FOCUS_BANNER, remoteUrl, expireTime);
					response.value = ParserManager.parserBannerItems(escapeQZOutputJson(txt));
					onFinish(controller,response);
				} catch (Exception e) {
					handleError(e, controller,remoteUrl,TencentVideo.Module.FOCUS_BANNER);
				}
			}
		}).start();		
	}
	
	/**
	 * Unlike the first getRecommendList, this one uses DEFAULT_CGI_VERSION instead of
	 * RECOMMAND_CGI_VERSION and the caller's expiry.
	 */
	@Override
	public void getRecommendList(final DataResponse<RecommendList> response,final long expireTime,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.RECOMMEND_DATA);
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.RECOMMEND_DATA, 
				TencentVideo.getPlatform(), TencentVideo.DEFAULT_CGI_VERSION);
		response.setReqUrl(reqUrl);		
		mHandler.post(new Command<RecommendList>(response, this, controller,"","",TencentVideo.Module.RECOMMEND_DATA){
			@Override
			public void doRun() throws Exception {
				GroupOrder [] orderList =null;
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.RECOMMEND_DATA, reqUrl, expireTime);
				response.value = ParserManager.parserRecommendVideo(escapeQZOutputJson(txt),orderList);		
			}
		});
	}
	
	/**
	 * This overload makes no second attempt after a timeout; any failure goes straight to
	 * handleError.
	 */
	@Override
	public void getChannelItems(final DataResponse<ArrayList<ChannelItem>> response,final long expireTime,final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.CHANNEL_LIST);
		final String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.CHANNEL_LIST, 
				TencentVideo.getPlatform(), TencentVideo.CHANNEL_LIST_CGI_VERSION);
		response.setReqUrl(reqUrl);		
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				try {
					String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.CHANNEL_LIST, reqUrl, expireTime);
					response.value = ParserManager.parserChannelItems(TencentVideo.getPlatform(),escapeQZOutputJson(txt));
					onFinish(controller,response);
				} catch (Exception e) {
					handleError(e, controller,reqUrl,TencentVideo.Module.CHANNEL_LIST);
				}
			}
		}).start();		
	}
	
	/**
	 * Blocks the calling thread; IO and JSON exceptions reach the caller instead of going through
	 * handleError.
	 */
	@Override
	public DynamicRule syncGetDynamicRules() throws IOException, JSONException {
		int pf = TencentVideo.getPlatform();
		String reqUrl = TencentVideo.UrlBuilder.makeDataOutUrl(TencentVideo.Module.DYNAMIC_RULE,pf, TencentVideo.DEFAULT_CGI_VERSION,pf);
		String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.DYNAMIC_RULE, reqUrl,FsCache.CACHE_EXPIRE_TIME_10MINUTE);
		return ParserManager.parserDynamicRule(escapeQZOutputJson(txt));
	}

	/**
	 * Uses the same detail URL as getEpisodes but returns the full VideoDetails from
	 * parserEpisodes, on the calling thread.
	 */
	@Override
	public VideoDetails syncGetEpisodes(String coverId) throws IOException, JSONException {
		String reqUrl = TencentVideo.UrlBuilder.makeVideoDetailUrl(coverId);
		String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_EPISODES, reqUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
		return ParserManager.parserEpisodes(txt);		
	}

	/**
	 * After a timeout there is one more attempt. If it fails, handleError receives that second
	 * exception, unlike getChannelItems and getSearchPopularKeys, which report the first.
	 */
	@Override
	public void getCompleteDetails(final DataResponse<CompleteDetails> response,final String coverId,
			final INotifiableController controller) {
		response.setUserArg1(TencentVideo.Module.GET_VIDEO_DETAIL);
		final String reqUrl = TencentVideo.UrlBuilder.makeVideoDetailUrl(coverId);
		response.setReqUrl(reqUrl);
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				try {
					String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_VIDEO_DETAIL, reqUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
					response.value = ParserManager.parserCompleteDetails(coverId,txt);
					onFinish(controller,response);
				} catch (Exception e) {
					//超时就重复下载一次，否则返回错误
					if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException){
						try {
							QQLiveLog.i("VideoManager","获取详情页超时，重试1次,moduleId=202 request url="+reqUrl);
							String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.GET_VIDEO_DETAIL, reqUrl, FsCache.CACHE_EXPIRE_TIME_10MINUTE);
							response.value = ParserManager.parserCompleteDetails(coverId,txt);
							onFinish(controller,response);
						} catch (Exception ex) {
							QQLiveLog.i("VideoManager", "重试获取详情页失败，返回的错误信息:"+ex.toString());
							handleError(ex, controller,reqUrl,TencentVideo.Module.GET_VIDEO_DETAIL);
						}
					}else
						handleError(e, controller,reqUrl,TencentVideo.Module.GET_VIDEO_DETAIL);
				}
			}
		}).start();
	}

	/**
	 * All appeal fields go into the URL, the fetch uses no expiry, and the reply is parsed without
	 * prefix stripping.
	 */
	@Override
	public void reportIpAppeal(final DataResponse<IpAppealRet> response, String qq,int appid, int typeid, String cid,
			String vid,String cnlid,final INotifiableController controller) {		
		response.setUserArg1(TencentVideo.Module.IP_FORBIDDEN_APPEAL);
		final String reqUrl = TencentVideo.UrlBuilder.makeIpAppealUrl(qq,appid,typeid,cid,vid,cnlid);
		response.setReqUrl(reqUrl);	
		mHandler.post(new Command<IpAppealRet>(response, this,controller){
			@Override
			public void doRun() throws Exception {
				String txt = mConnection.fetchTextFromUrl(TencentVideo.Module.IP_FORBIDDEN_APPEAL, reqUrl, FsCache.CACHE_EXPIRE_TIME_NONE);
				response.value = ParserManager.parserIpAppeal(txt);	
			}		
		});
	}
}
