/*
 * Declares the contract for fetching video catalogue data. Most calls are asynchronous: they take
 * a DataResponse to receive the result and an INotifiableController. The sync-prefixed methods
 * instead return their result directly and report network and parsing failures as IOException or
 * JSONException. Several methods take no response object and return nothing or a flag, so they act
 * on state held by the implementation: the paging flag read by isLastPage and the values passed to
 * the setters. Overloads that add a long mask or an int quality parameter sit beside the shorter
 * form of the same call.
 */
package com.tencent.qqlivecore.protocol;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public interface IVideoManager {
	/** 排序参数 = 全部 */
	public static final int PREF_ALL = -1;
	/** 排序参数 = 按更新 */
	public static final int PREF_SORT_BY_UPDATE = 1;
	/** 排序参数 = 按热播 */
	public static final int PREF_SORT_BY_POPULAR = 2;
	/** 排序参数 = 按评分 */
	public static final int PREF_SORT_BY_RATING = 3;
	/**
	 * Sentinel for an unknown version, sharing the value -1 with PREF_ALL; compare against the
	 * constant rather than assuming other negative numbers mean the same.
	 */
	public static final int CGI_VERSION_UNKNOWN = -1;
	
	/**
	 * Takes no arguments, so it acts on whatever request the implementation last started rather
	 * than on one the caller names.
	 */
	public void cancelPreviousRequest();
	public void getBannerItems(DataResponse<ArrayList<BannerItem>> response, INotifiableController controller);
	public void getBannerItems(DataResponse<ArrayList<BannerItem>> response, long mask, INotifiableController controller);
	public void getChannelItems(DataResponse<ArrayList<ChannelItem>> response, INotifiableController controller);
	public void getChannelItems(DataResponse<ArrayList<ChannelItem>> response, long mask, INotifiableController controller);
	/**
	 * Blocking counterpart of getMediaUrl with the same vid, videoType and ExtraParams inputs; it
	 * returns only once the result is ready, or throws.
	 */
	public MediaUrl syncFetchMediaUrl(String vid, int videoType, MediaUrl.ExtraParams params) throws IOException, JSONException;
	/**
	 * Returns the byte count as a long, so totals past the int limit of 2,147,483,647 still fit.
	 */
	public long syncFetchReceivedBytes();
	public void getMediaUrl(DataResponse<MediaUrl> response, String vid, int videoType, MediaUrl.ExtraParams params, INotifiableController controller);
	public void getMediaKey(DataResponse<MediaKey> response, String vid, int videoType, INotifiableController controller);
	public void getDynamicRules(DataResponse<DynamicRule> response, INotifiableController controller);
	public DynamicRule syncGetDynamicRules() throws IOException, JSONException;
	public void getImage(DataResponse<Bitmap> response, String posterUrl, INotifiableController controller);
	public void getImage(DataResponse<Bitmap> response, String posterUrl, int quality, INotifiableController controller);
	public void getVideos(DataResponse<PageVideos> response, int channelId, int filterId, int pageNumber, INotifiableController controller);
	public void getVideos(DataResponse<PageVideos> response, int channelId, int filterId, long mask, int pageNumber, INotifiableController controller);
	/**
	 * Takes no arguments, so the answer comes from state the implementation keeps from earlier
	 * calls, not from a new request.
	 */
	public boolean isLastPage();
	public void setListParams(String params);
	public void setCurrentPage(int id);
	public void getVideoDetails(DataResponse<VideoDetails> response, String vid, boolean force, INotifiableController controller);
	public void getVarietyDetails(DataResponse<VarietyDetails> response, String vid, boolean force, INotifiableController controller);
	public void getVideoInfo(DataResponse<VideoInfo> response, String vid, INotifiableController controller);
	public void getSearchPopularKeys(DataResponse<ArrayList<String>> response, INotifiableController controller);
	public void getMatchedSearchKeyList(DataResponse<ArrayList<String>> response, String matchKey, INotifiableController controller);
	public void getSearchVideos(DataResponse<Search.SearchResponse> response, String keyword, Search.SearchRequest request, INotifiableController controller);
	public void getCovers(DataResponse<ArrayList<Cover>> response, INotifiableController controller);
	public void getVersion(DataResponse<Version> response, INotifiableController controller);
	/**
	 * Takes no response or controller, so the caller gets neither a result nor a completion
	 * callback.
	 */
	public void postActivity();
	public void reportIssue(DataResponse<SubmitRetCode> response, String vid, boolean isMatrix, String message, INotifiableController controller);
	public void getCompleteDetails(DataResponse<CompleteDetails> response, String id, INotifiableController controller);
	public void getVarietySeasonItems(DataResponse<ArrayList<Season.SeasonItem>> response, int year, String page_cid, String season_cid, INotifiableController controller); 
	public void getRemoteConfig(DataResponse<MediaUrl.RemoteConfig> response, Map<String, String> params, INotifiableController controller);
	/**
	 * The PREF_* constants above are ints in this form: PREF_ALL is -1 and the three sort orders
	 * are 1, 2 and 3.
	 */
	public void setSortBy(int sortBy);
	public void getRecommendList(DataResponse<RecommendList> response, INotifiableController controller);
	public void getRecommendList(DataResponse<RecommendList> response, long mask, INotifiableController controller);
	public void getRecommendApps(DataResponse<ArrayList<AppItem>> response, INotifiableController controller);
	public void getTvStations(DataResponse<ArrayList<TvStation>> response, INotifiableController controller);
	public void getTvPrograms(DataResponse<ArrayList<ProgramItem>> response, String station, boolean isPro, INotifiableController controller);
	public void getEpisodes(DataResponse<ArrayList<Episode>> response, String cid, INotifiableController controller);
	/**
	 * Returns a VideoDetails for a cid, while the async getEpisodes delivers an
	 * ArrayList<Episode>, so code moving between the two must handle different result types.
	 */
	public VideoDetails syncGetEpisodes(String cid) throws IOException, JSONException;
	/**
	 * These six setters each take one int and return nothing with no response object, so they hand
	 * values to the implementation instead of issuing a request with a callback.
	 */
	public void setTrailorId(int trailorId);
	public void setEditionId(int editionId);
	public void setYearId(int yearId);
	public void setTypeId(int typeId);
	public void setColumeId(int columeId);
	public void setAreaId(int areaId);
	public void getChannelCategory(DataResponse<ArrayList<Category>> response, int channelId,int levelId, INotifiableController controller);
	/**
	 * Results arrive in a HashMap keyed by String, so each key holds at most one LiveProgram.
	 */
	public void getTvLivePrograms(DataResponse<HashMap<String, LiveProgram>> response, INotifiableController controller);
	/**
	 * Type, message and contact are passed as separate Strings beside the channel and level ints,
	 * unlike the single message of reportIssue.
	 */
	public void reportIpAppeal(DataResponse<IpAppealRet> response, String vid,int channelId, int level,
			String type,String msg,  String contact, INotifiableController controller);
	public void getTvStationInfo(DataResponse<TvRetCode> response, String station,String date, INotifiableController controller);


}
