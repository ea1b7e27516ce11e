/*
 * Converts raw response text from the video service into model objects. Almost every method is a
 * static parser that builds a JSONObject from the string, walks a fixed array key and copies named
 * fields into new model instances through their setters. Two methods, parserProgram and
 * parserSubmitResult, parse XML with a DOM builder instead. A few helpers are shared:
 * fillVideoGroup and isExpand feed parserRecommendVideo, createCategory feeds parserCategoryList,
 * addSeasons serves the variety parsers and modifyMediaUrl rewrites play URLs for parserMediaUrl.
 * No state is kept between calls apart from two constants, and parserSearchResult is the only
 * instance method.
 */
package com.tencent.qqlivecore.protocol;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Groups the parsers in one class, and every method depends only on its arguments and the platform
 * setting. Unless a method catches errors itself, a missing required key or a value of the wrong
 * type raises JSONException and the caller gets no partial result.
 */
public class ParserManager {

	
	/**
	 * Log tag passed to QQLiveLog for the messages written when optional fields fail to parse.
	 */
	private static final String TAG = "ParserManager";
	
	/**
	 * Caps how many programs fillVideoGroup copies into one recommend group.
	 */
	private static final int MAX_RECOMEND_ITEM = 10;
	/**
	 * @description 解析搜索页面返回
	 * @param result
	 * @return
	 */
	public Search.SearchResponse parserSearchResult(String result)  throws JSONException{
			// Reads the counts first. Items are built only when search_result_num is positive, so
			// a response that reports 0 never gets an item list set, even if movies is present.
			// Each movie must carry all ten short-keyed string fields. c_is_cover and ek are
			// optional and are read only when present.
			Search.SearchResponse response = new Search.SearchResponse();
			JSONObject jsonObject = new JSONObject(result);
			
			int num = jsonObject.getInt("search_result_num");
			response.setReturnNum(num);
			response.setTotoalNum(jsonObject.getInt("search_total"));
			// A zero or negative search_result_num skips the movies array entirely.
			if(num > 0){
				ArrayList<VideoItem> itemList = new ArrayList<VideoItem>();
				JSONArray valArray = jsonObject.getJSONArray("movies");
				int Count  = valArray.length();
				for(int nVal = 0; nVal < Count; nVal++){
					VideoItem item = new VideoItem();
					item.setActors(valArray.getJSONObject(nVal).getString("AT"));
					item.setName(valArray.getJSONObject(nVal).getString("TI"));
					item.setStt(valArray.getJSONObject(nVal).getString("EA"));
					item.setSubType(valArray.getJSONObject(nVal).getString("ST"));
					item.setId(valArray.getJSONObject(nVal).getString("ID"));
					item.setImgurl(valArray.getJSONObject(nVal).getString("PU"));
					item.setYear(valArray.getJSONObject(nVal).getString("YE"));
					item.setArea(valArray.getJSONObject(nVal).getString("AR"));
					item.setVideoTab(valArray.getJSONObject(nVal).getString("CL"));
					item.setDirectors(valArray.getJSONObject(nVal).getString("DT"));
					if(valArray.getJSONObject(nVal).has("c_is_cover")){
						item.setIsCover(valArray.getJSONObject(nVal).getInt("c_is_cover"));
					}
					if(valArray.getJSONObject(nVal).has("ek")){
						item.setPrevue(valArray.getJSONObject(nVal).getInt("ek"));
					}
					itemList.add(item);
				}
				response.setItems(itemList);
			}
			
			return response;
	}

	/**
	 * 解析首页热点搜索关键词
	 * @param result
	 * @return
	 */
	public static ArrayList<String> parserPopularSearchKey(String result) throws JSONException
	{
		// Returns one string per entry of the words array, taken from each entry's c_title, in
		// response order. An empty array gives an empty list.
		ArrayList<String> keyList = new ArrayList<String>();

		JSONObject jsonObject = new JSONObject(result);
		JSONArray valArray = jsonObject.getJSONArray("words");
		int Count  = valArray.length();
		for(int i = 0; i < Count; i++){
			keyList.add(valArray.getJSONObject(i).getString("c_title"));
		}
		
		return keyList;
	}

	/**
	 * Copies at most MAX_RECOMEND_ITEM entries of the program array into the group and returns how
	 * many it copied. For example, 15 programs give 10 items and a return of 10, and an empty
	 * array returns 0. The caller uses that return to drop empty groups. Every copied entry must
	 * carry c_vid, c_title, c_tl, c_desc, c_update, c_is_cover and c_dest_type. The video id fills
	 * both the item id and the episode id.
	 */
	public static int fillVideoGroup(VideoGroup group,String typeName,JSONObject jsonObject) throws JSONException
	{
		JSONArray valArray = jsonObject.getJSONArray("program");
		int Count = 0;
		//最多取MAX_RECOMEND_ITEM个
		if(valArray.length() > MAX_RECOMEND_ITEM) {
			Count = MAX_RECOMEND_ITEM;
		}else {
			Count = valArray.length();
		}
		for(int nVal = 0; nVal < Count; nVal++) {
			String strId = valArray.getJSONObject(nVal).getString("c_vid");// 视频id
			VideoItem item = new VideoItem();
			item.setId(strId);
			item.setName(valArray.getJSONObject(nVal).getString("c_title"));
			item.setDuration(valArray.getJSONObject(nVal).getInt("c_tl"));
			item.setEpisodeId(strId);
			item.setModuleId(TencentVideo.Module.nameToModuleId(typeName));
			item.setStt(valArray.getJSONObject(nVal).getString("c_desc"));
			item.setTimeLong(valArray.getJSONObject(nVal).getString("c_update"));
			item.setVideoTab(typeName);
			int isCover = valArray.getJSONObject(nVal).getInt("c_is_cover");
			item.setIsCover(isCover);
		
			// On the TV platform the image URL is derived from the video id. Elsewhere a cover
			// entry that has c_pic2 gets that picture resized through matchSuitableImageUrl, and
			// every other entry uses c_pic unchanged.
			if(TencentVideo.getPlatform() == TencentVideo.Platform.TV) {
				item.setImgurl(TencentVideo.ImageSize.matchTVImageUrl(strId));
			}
			else {
				if(isCover == VideoItem.IS_COVER_VIDEO && valArray.getJSONObject(nVal).has("c_pic2")){
					item.setImgurl(TencentVideo.ImageSize.matchSuitableImageUrl(valArray.getJSONObject(nVal).getString("c_pic2")));
				}
				else {
					item.setImgurl(valArray.getJSONObject(nVal).getString("c_pic"));
				}
			}
			// The group takes its cover flag from the first item it sees while the flag is still
			// UNKNOWN. Later items with a different flag do not change it.
			if (group.getIsCover() == VideoGroup.UNKNOWN ) {
				group.setIsCover(isCover);
			}
			item.setDestType(valArray.getJSONObject(nVal).getInt("c_dest_type"));
			group.addVideoItem(item);
			
		}
		return Count;
	}
	
	/**
	 * 解析推荐界面的推荐栏目设置
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static GroupOrder[] parserRecommendConfig(String result) throws Exception
	{
		// Places each config entry in the array slot named by its c_order, so the result is
		// ordered by that field rather than by response order. The c_order values are expected to
		// cover 0 to count-1 once each. For example, entries with orders 1 and 0 land at slots 1
		// and 0.
		JSONObject jsonObject = new JSONObject(result);
		JSONArray valArray = jsonObject.getJSONArray("config");
		int nCount = valArray.length();
		GroupOrder[] gOder = new GroupOrder[nCount];
		for(int nVal = 0;nVal < nCount;++nVal) {
			GroupOrder item = new GroupOrder();
			int index = valArray.getJSONObject(nVal).getInt("c_order");
			item.setOrder(index);
			item.setExpand(valArray.getJSONObject(nVal).getInt("c_expand"));
			item.setTypeName(valArray.getJSONObject(nVal).getString("c_type_name"));
			gOder[index] = item;
		}
		return gOder;
	}
	
	/**
	 * 用于判断推荐视频的子分类是否是展开或关闭
	 * @param gOrder
	 * @param typeName
	 * @return
	 */
	public static boolean isExpand(GroupOrder[] gOrder, String typeName)
	{
		// Falls back to expanded when no config or type name is given, or when no entry has a
		// matching type name. Otherwise the first match decides the result by comparing its expand
		// value with GroupOrder.EXPAND.
		if(gOrder == null || typeName == null) {
			return true;
		}
		int nCount = gOrder.length;
		for(int i = 0; i < nCount; ++i) {
			GroupOrder item = gOrder[i];
			if(typeName.equals(item.getTypeName()) == true) {
				return GroupOrder.EXPAND == item.getExpand();
			}
		}
		return true;
	}
	/**
	 * @param result
	 * @return
	 */
	public static RecommendList parserRecommendVideo(String result,GroupOrder[] gOrder) throws JSONException{
		// Builds one VideoGroup for each entry of data and expands or collapses it from the config
		// through isExpand. Entries are dropped for three reasons. c_order or c_type_id is missing
		// or not an int. The show name is empty. A program array is present but yields no items.
		// An entry with no program key is still added, as an empty group. A missing c_type_name or
		// c_show_name raises JSONException and aborts the whole parse.
		RecommendList recommendList = new RecommendList();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray valArray = jsonObject.getJSONArray("data");
		int nCount = valArray.length();
		for(int nVal = 0; nVal < nCount; nVal++) {
			String typeName = valArray.getJSONObject(nVal).getString("c_type_name");
			int order = 0;
			int typeId = 0;
			// Both ints are read inside one try, so a failure in either skips just this entry
			// instead of failing the whole list.
			try {
				order = valArray.getJSONObject(nVal).getInt("c_order");
				typeId = valArray.getJSONObject(nVal).getInt("c_type_id");
			}catch (Exception e) {
				//ignore this item
				continue;
			}
			VideoGroup videoGroup = new VideoGroup();
			videoGroup.setGroupName(typeName);
			String showName = valArray.getJSONObject(nVal).getString("c_show_name");
			if(showName == null || showName.equals("") == true) {//此背景格式不对，忽略该项
				continue;
			}
			videoGroup.setShowName(showName);
			videoGroup.setOrder(order);
			videoGroup.setTypeId(typeId);
			videoGroup.setModuleId(TencentVideo.Module.nameToModuleId(typeName));
			videoGroup.setExpand(isExpand(gOrder,typeName));
			// fillVideoGroup runs only when program exists. Its return of 0 or less means the
			// group would be empty.
			if(valArray.getJSONObject(nVal).has("program")) {
				int ret = fillVideoGroup(videoGroup,typeName,valArray.getJSONObject(nVal));
				if(ret <= 0) {//播放列表为空时忽略该项
					continue;
				}
			}
			recommendList.addRecommendGroup(videoGroup);
		}
		return recommendList;
	}
	
	/**
	 * Names the category after the key it reads. It then turns each element of that array into an
	 * item, using c_subtype as the type name and c_value as the int id.
	 */
	public static Category createCategory(String type, JSONObject jsonObject) throws JSONException {
		Category category = new Category();
		category.setName(type);
		JSONArray valArray = jsonObject.getJSONArray(type);
		int Count  = valArray.length();
		for(int nVal = 0; nVal < Count; nVal++){
			Category.CategoryItem item = new Category.CategoryItem();
			item.setTypeName(valArray.getJSONObject(nVal).getString("c_subtype"));
			item.setTypeId(valArray.getJSONObject(nVal).getInt("c_value"));
			category.addCategoryItem(item);
		}
		
		return category;
	}

	
	/**
	 * Returns null for a null input or the literal text "null;". Otherwise it checks seven keys in
	 * a fixed order (type, genre, area, year, edition, trailer, column) and adds one category for
	 * each key that is present. The list can therefore be empty but never null.
	 */
	public static ArrayList<Category> parserCategoryList(String result) throws JSONException {
		ArrayList<Category> categoryList = null;
		
		if(result != null && !"null;".equals(result)){
			
			categoryList = new ArrayList<Category>();
			
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("type")) {
				Category category = createCategory("type", jsonObject);
				categoryList.add(category);
			}
			if (jsonObject.has("genre")) {
				Category category = createCategory("genre", jsonObject);
				// The genre category is renamed to type after it is built. A response holding both
				// keys then yields two categories that share the name type.
				category.setName("type");
				categoryList.add(category);
			}
			if (jsonObject.has("area")) {
				Category category = createCategory("area", jsonObject);
				categoryList.add(category);
			}
			
			if (jsonObject.has("year")) {
				Category category = createCategory("year", jsonObject);
				categoryList.add(category);
			}
			
			if (jsonObject.has("edition")) {
				Category category = createCategory("edition", jsonObject);
				categoryList.add(category);
			}
			
			if (jsonObject.has("trailer")) {
				Category category = createCategory("trailer", jsonObject);
				categoryList.add(category);
			}
			
			if (jsonObject.has("column")) {
				Category category = createCategory("column", jsonObject);
				categoryList.add(category);
			}
		}
		return categoryList;
	}
	
	/**
	 * Walks the string from its last character to its first and returns false at the first
	 * non-digit. An empty string never enters the loop, so it returns true. For example, "123"
	 * gives true and "12a" gives false at index 2.
	 */
	static public boolean isNumeric(String str){
		  for (int i = str.length(); --i>=0; ){
			   if (!Character.isDigit(str.charAt(i))){
				    return false;
			   }
		  }
		 return true;
		}
	/**
	 * @description 解析videos 返回值
	 * @param result
	 * @param moduleId
	 * @return
	 * @throws JSONException
	 */

	public static PageVideos parserVideos(String result, int moduleId) throws JSONException{
		// Returns null for a null input or the literal "null;". Otherwise it fills paging data
		// from total, psize and pnum and then parses either the video array (single videos) or, if
		// that is absent, the cover array (multi-episode covers). When both are present only video
		// is read. The requested moduleId is stamped on every item.
		PageVideos pageVideos =null;
		if(result != null && !"null;".equals(result)){
			QQLiveLog.i(TAG, "ParserVideos moudleId="+moduleId);

			int nPageSize = 24;
			pageVideos = new PageVideos();
			JSONObject jsonObject = new JSONObject(result);
			int totalItems = jsonObject.getInt("total");
			pageVideos.setTotalItems(totalItems);


			// psize and pnum are optional. A bad value is only logged, so nPageSize stays at 24
			// for the page count and the stored page size is left unset.
			if(jsonObject.has("psize")== true){
				try
				{
					nPageSize = jsonObject.getInt("psize");
					pageVideos.setPagesize(nPageSize);
				}catch (Exception e) {
					QQLiveLog.i(TAG,e.toString());
				}
			}
			if(jsonObject.has("pnum") == true){
				try {
					pageVideos.setCurrentPage(jsonObject.getInt("pnum"));
				} catch (Exception e) {
					QQLiveLog.i(TAG,e.toString());
				}
			}
			// A non-positive page size would divide by zero in the next line, so 24 is used for
			// the count. The stored page size keeps whatever psize gave.
			if(nPageSize <= 0) {
				nPageSize = 24;
			}
			// Ceiling division gives the page count. For example, 50 items with a page size of 24
			// give (50 + 23) / 24 = 3 pages, and 0 items give 0 pages.
			pageVideos.setTotalPage((totalItems + nPageSize -1)/nPageSize);
			//parser single
			if(jsonObject.has("video")){

				JSONArray valArray = jsonObject.getJSONArray("video");
				int Count  = valArray.length();
				for(int nVal = 0; nVal < Count; nVal++){

					VideoItem item = new VideoItem();

					item.setModuleId(moduleId);

					// Entries without c_is_cover default to single videos in this branch, while
					// the cover branch below defaults to covers.
					if(valArray.getJSONObject(nVal).has("c_is_cover")){

						item.setIsCover(valArray.getJSONObject(nVal).getInt("c_is_cover"));

					}else{
						item.setIsCover(VideoItem.IS_SINGLE_VIDEO);
					}
					item.setName(valArray.getJSONObject(nVal).getString("c_title"));
					if(valArray.getJSONObject(nVal).has("app_play")) {
						try {
							item.setAppPlay(valArray.getJSONObject(nVal).getInt("app_play"));
							item.setHasAppPlay(true);
						} catch (Exception e) {
							QQLiveLog.i(TAG, "app_play field value error");
						}
					}
					// When both app_play and c_app_play are present, c_app_play is read second and
					// its value wins. A bad value in either key is logged and leaves the earlier
					// setting in place.
					if(valArray.getJSONObject(nVal).has("c_app_play")){
						try {
							item.setAppPlay(valArray.getJSONObject(nVal).getInt("c_app_play"));
							item.setHasAppPlay(true);
						} catch (Exception e) {
							QQLiveLog.i(TAG, "app_play field value error");
						}
					}
					if(valArray.getJSONObject(nVal).has("c_vid")) {
						item.setEpisodeId(valArray.getJSONObject(nVal).getString("c_vid"));
					}
					if(valArray.getJSONObject(nVal).has("c_cover_id")) {
						item.setId(valArray.getJSONObject(nVal).getString("c_cover_id"));
					}
					// c_view_count arrives as a string and is parsed with Integer.parseInt, and a
					// non-numeric value is only logged. If c_view is also present it is read
					// afterwards and overrides this count.
					if(valArray.getJSONObject(nVal).has("c_view_count")) {
						try {
							item.setViewCount(Integer.parseInt(valArray.getJSONObject(nVal).getString("c_view_count")));
						}catch(Exception e) {
							QQLiveLog.i("ParserVideos", "parser c_view_count error & module id="+moduleId);
						}

					}
					if(valArray.getJSONObject(nVal).has("c_view")) {
						item.setViewCount(valArray.getJSONObject(nVal).getInt("c_view"));
					}

					// On TV the image URL is built from c_cover_id, which is then required even
					// though it is optional above. On other platforms c_pic is required.
					if(TencentVideo.getPlatform()==TencentVideo.Platform.TV){
						item.setImgurl(TencentVideo.ImageSize.matchTVImageUrl(valArray.getJSONObject(nVal).getString("c_cover_id")));
					}
					else {
						item.setImgurl(valArray.getJSONObject(nVal).getString("c_pic"));
					}
					if(valArray.getJSONObject(nVal).has("c_tl")) {
						item.setDuration(valArray.getJSONObject(nVal).getInt("c_tl"));
					}
					// Keeps only the text before the first space of c_ctime. For example, "day
					// 10:00" becomes "day". A value with no space, or one that starts with a space
					// (pos 0), is kept as is.
					if(valArray.getJSONObject(nVal).has("c_ctime")) {
						String strDate = valArray.getJSONObject(nVal).getString("c_ctime");
						if(strDate != null){
							int pos = strDate.indexOf(" ");
							if(pos > 0) {
								strDate = strDate.substring(0, pos);
							}
						}
						item.setDate(strDate);
					}
					if(valArray.getJSONObject(nVal).has("c_score")) {
						item.setRating(valArray.getJSONObject(nVal).getString("c_score"));
					}
					if(valArray.getJSONObject(nVal).has("c_singer")) {
						item.setActors(valArray.getJSONObject(nVal).getString("c_singer"));
					}
					if(valArray.getJSONObject(nVal).has("c_view")) {
						item.setViewCount(valArray.getJSONObject(nVal).getInt("c_view"));
					}
					pageVideos.addVideoItem(item);
				}
			}
			//parser muti
			else if(jsonObject.has("cover")){

				JSONArray valArray = jsonObject.getJSONArray("cover");

				int Count  = valArray.length();
				for(int nVal = 0; nVal < Count; nVal++){

					VideoItem item = new VideoItem();

					item.setModuleId(moduleId);
					// Entries without c_is_cover default to covers in this branch. c_cover_id and
					// c_title are required for every entry.
					if(valArray.getJSONObject(nVal).has("c_is_cover")){

						item.setIsCover(valArray.getJSONObject(nVal).getInt("c_is_cover"));

					}else{
						item.setIsCover(VideoItem.IS_COVER_VIDEO);
					}
					item.setId(valArray.getJSONObject(nVal).getString("c_cover_id"));
					item.setName(valArray.getJSONObject(nVal).getString("c_title"));
					if(valArray.getJSONObject(nVal).has("c_is_trailer")) {
						item.setPrevue(valArray.getJSONObject(nVal).getInt("c_is_trailer"));
					}
					if(valArray.getJSONObject(nVal).has("app_play")) {
						try {
							item.setAppPlay(valArray.getJSONObject(nVal).getInt("app_play"));
							item.setHasAppPlay(true);
						} catch (Exception e) {
							QQLiveLog.i(TAG, "app_play field value error");
						}
					}
					if(valArray.getJSONObject(nVal).has("c_app_play")){
						try {
							item.setAppPlay(valArray.getJSONObject(nVal).getInt("c_app_play"));
							item.setHasAppPlay(true);
						} catch (Exception e) {
							QQLiveLog.i(TAG, "app_play field value error");
						}
					}
					// On non-TV platforms c_pic is resized through matchSuitableImageUrl and
					// c_pic2 becomes the horizontal image. Only for the EUROPEAN_CUP_LIST module
					// does c_pic2 also replace the main image. An entry without either picture
					// gets no image URL.
					if(TencentVideo.getPlatform()==TencentVideo.Platform.TV){
						item.setImgurl(TencentVideo.ImageSize.matchTVImageUrl(valArray.getJSONObject(nVal).getString("c_cover_id")));
					}
					else {

						if(valArray.getJSONObject(nVal).has("c_pic"))
							item.setImgurl(TencentVideo.ImageSize.matchSuitableImageUrl(valArray.getJSONObject(nVal).getString("c_pic")));
						if(valArray.getJSONObject(nVal).has("c_pic2")){
							item.setHorizontalImgUrl(valArray.getJSONObject(nVal).getString("c_pic2"));
							if(moduleId==TencentVideo.Module.EUROPEAN_CUP_LIST){
								item.setImgurl(valArray.getJSONObject(nVal).getString("c_pic2"));
							}
						}
					}
					if(valArray.getJSONObject(nVal).has("c_score")) {
						item.setRating(valArray.getJSONObject(nVal).getString("c_score"));
					}
					if(valArray.getJSONObject(nVal).has("c_year")) {
						item.setYear(valArray.getJSONObject(nVal).getString("c_year"));
					}
					if(valArray.getJSONObject(nVal).has("c_area")) {
						item.setArea(valArray.getJSONObject(nVal).getString("c_area"));
					}
					if(valArray.getJSONObject(nVal).has("c_second_title")) {
						item.setStt(valArray.getJSONObject(nVal).getString("c_second_title"));
					}
					if(valArray.getJSONObject(nVal).has("c_view")) {
						try {
							item.setViewCount(valArray.getJSONObject(nVal).getInt("c_view"));
						} catch (Exception e) {
							QQLiveLog.i(TAG,"c_view field value error");
						}

					}


					// The date falls back from c_date, used as is, to c_checkup_time cut at its
					// first space, and then to an empty string.
					String date = "";
					if(valArray.getJSONObject(nVal).has("c_date")) {
						date = valArray.getJSONObject(nVal).getString("c_date");
					}else if(valArray.getJSONObject(nVal).has("c_checkup_time")){
						date= valArray.getJSONObject(nVal).getString("c_checkup_time");
						if(date != null){
							int pos = date.indexOf(" ");
							if(pos > 0) {
								date = date.substring(0, pos);
							}
						}
					}
					item.setDate(date);
					// Joins the c_actor array with a space after every name, so ["A","B"] becomes
					// "A B " with a trailing space. The director and subtype arrays below are
					// joined the same way.
					if(valArray.getJSONObject(nVal).has("c_actor")) {
						JSONArray valActors = valArray.getJSONObject(nVal).getJSONArray("c_actor");
						String strActors = "";
						for(int i = 0; i < valActors.length(); i++){
							strActors += valActors.getString(i);
							strActors += " ";
						}
						item.setActors(strActors);
					}

					if(valArray.getJSONObject(nVal).has("c_director")) {
						JSONArray valDrts = valArray.getJSONObject(nVal).getJSONArray("c_director");
						String strDirects = "";
						for(int i = 0; i < valDrts.length(); i++){
							strDirects += valDrts.getString(i);
							strDirects += " ";
						}
						item.setDirectors(strDirects);
					}
					if(valArray.getJSONObject(nVal).has("c_subtype")) {
						JSONArray valType = valArray.getJSONObject(nVal).getJSONArray("c_subtype");
						String strType = "";
						for(int i = 0; i < valType.length(); i++){
							strType += valType.getString(i);
							strType += " ";
						}
						item.setSubType(strType);
					}
					if(valArray.getJSONObject(nVal).has("c_timelong")) {
						item.setTimeLong(valArray.getJSONObject(nVal).getString("c_timelong"));	
					}
					if(valArray.getJSONObject(nVal).has("video_count")) {
						try {
							item.setVideoCount(valArray.getJSONObject(nVal).getInt("video_count"));
						} catch (Exception e) {
							QQLiveLog.i(TAG, "video_count field value error");
						}
					}
					pageVideos.addVideoItem(item);
				}
			}
		}
		return pageVideos;
	}
	/**
	 * @description 解析视频库的综艺页面
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static PageVideos parserVarietyPageVideos(String result) throws JSONException{
		// Reads total and a cover array in which every entry must carry the id, title, picture,
		// second title, score, actor and director fields.
		PageVideos pageVideos = new PageVideos();
		JSONObject jsonObject = new JSONObject(result);
		int totalItems = jsonObject.getInt("total");
		pageVideos.setTotalItems(totalItems);
		JSONArray valArray = jsonObject.getJSONArray("cover");
		int Count  = valArray.length();
		// The page count is total divided by the number of covers actually returned, rounded down.
		// For example, 50 total with 24 returned gives 2. An empty array gives 0 instead of
		// dividing by zero.
		pageVideos.setTotalPage(Count > 0 ? totalItems / Count : 0);
		for(int nVal = 0; nVal < Count; nVal++){
			VideoItem item = new VideoItem();
			item.setId(valArray.getJSONObject(nVal).getString("c_cover_id"));
			item.setName(valArray.getJSONObject(nVal).getString("c_title"));
			item.setImgurl(TencentVideo.ImageSize.matchSuitableImageUrl(valArray.getJSONObject(nVal).getString("c_pic")));
			item.setStt(valArray.getJSONObject(nVal).getString("c_second_title"));
			item.setRating(valArray.getJSONObject(nVal).getString("c_score"));
			JSONArray valActors = valArray.getJSONObject(nVal).getJSONArray("c_actor");
			String strActors = "";
			for(int i = 0; i < valActors.length(); i++){
				strActors += valActors.getString(i);
				strActors += " ";
			}
			JSONArray valDrts = valArray.getJSONObject(nVal).getJSONArray("c_director");
			String strDirects = "";
			for(int i = 0; i < valDrts.length(); i++){
				strDirects += valDrts.getString(i);
				strDirects += " ";
			}
			item.setActors(strActors);
			item.setDirectors(strDirects);
			pageVideos.addVideoItem(item);
		}
		return pageVideos;
	}

	/**
	 * @description 解析videos返回值
	 * @param result
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static ArrayList<Episode> parserEpisodeList(String result) throws IOException, JSONException{
		// Builds the list in the order of the videos array. Each episode takes its 0-based array
		// index as its episode number, so the third entry is number 2. tt and vid are required,
		// and start and end are set only when present.
		ArrayList<Episode> episodeList = new ArrayList<Episode>();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray valEpisodes = jsonObject.getJSONArray("videos");
		int Count  = valEpisodes.length();
		for(int i = 0; i < Count; i++){
			String strTT = valEpisodes.getJSONObject(i).getString("tt");
			String strEpisodeId = valEpisodes.getJSONObject(i).getString("vid");
			Episode episode = new Episode();
			episode.setId(strEpisodeId);
			episode.setEpisodeName(strTT);
			episode.setEpisodeNumber(i);
			if(valEpisodes.getJSONObject(i).has("start")) {
				episode.setStart(valEpisodes.getJSONObject(i).getInt("start"));
			}
			if(valEpisodes.getJSONObject(i).has("end")) {
				episode.setEnd(valEpisodes.getJSONObject(i).getInt("end"));
			}
			episodeList.add(episode);
		}
		return episodeList;
	}
	/**
	 * @description 解析videos返回值
	 * @param result
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static VideoDetails parserEpisodes(String result) throws IOException, JSONException{
		// Fills a VideoDetails with the same episode loop as parserEpisodeList. It sets the module
		// id only when typeid is present, mapping that type through MediaType.typeToModuleId.
		VideoDetails details = new VideoDetails();

		JSONObject jsonObject = new JSONObject(result);
		if(jsonObject.has("typeid")) {
			details.setModuleId(TencentVideo.MediaType.typeToModuleId(jsonObject.getInt("typeid")));
		}
		JSONArray valEpisodes = jsonObject.getJSONArray("videos");
		int Count  = valEpisodes.length();
		for(int i = 0; i < Count; i++){
			String strTT = valEpisodes.getJSONObject(i).getString("tt");
			String strEpisodeId = valEpisodes.getJSONObject(i).getString("vid");
			Episode episode = new Episode();
			episode.setId(strEpisodeId);
			episode.setEpisodeName(strTT);
			episode.setEpisodeNumber(i);
			if(valEpisodes.getJSONObject(i).has("start")) {
				episode.setStart(valEpisodes.getJSONObject(i).getInt("start"));
			}
			if(valEpisodes.getJSONObject(i).has("end")) {
				episode.setEnd(valEpisodes.getJSONObject(i).getInt("end"));
			}
			details.addEpisode(episode);
		}
		return details;
	}
	/**
	 * @description 解析videos返回值
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static VideoDetails parserVideoDetails(String result) throws JSONException{
		// desc and videos are both required. The description has each CRLF pair replaced by a
		// single newline. The pattern is a regex, so a lone \r or \n is left untouched.
		VideoDetails videoDetails = new VideoDetails();
		JSONObject jsonObject = new JSONObject(result);
		String details =jsonObject.getString("desc").toString();
		if(details!= null){
			details = details.replaceAll("\\r\\n", "\n");
		}
		videoDetails.setDetails(details);
		JSONArray valEpisodes = jsonObject.getJSONArray("videos");
		int Count  = valEpisodes.length();
		for(int i = 0; i < Count; i++){
			String strTT = valEpisodes.getJSONObject(i).getString("tt");
			String strEpisodeId = valEpisodes.getJSONObject(i).getString("vid");
			Episode episode = new Episode();
			episode.setId(strEpisodeId);
			episode.setEpisodeName(strTT);
			episode.setEpisodeNumber(i);
			if(valEpisodes.getJSONObject(i).has("start")) {
				episode.setStart(valEpisodes.getJSONObject(i).getInt("start"));
			}
			if(valEpisodes.getJSONObject(i).has("end")) {
				episode.setEnd(valEpisodes.getJSONObject(i).getInt("end"));
			}
			videoDetails.addEpisode(episode);
		}
		return videoDetails;
	}

	/**
	 * @description 解析videos返回值（扩展信息）
	 * @param coverId
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static VideoDetails parserVideoDetailsExtra(String coverId, String result) throws JSONException{

		// Requires desc, score, year, area, actor, dctor, pic and videos. A missing one raises
		// JSONException. pic2, stt, tt and typeid are optional. The coverId argument, not a
		// response field, becomes the item id.
		VideoDetails videoDetails = new VideoDetails();
		JSONObject jsonObject = new JSONObject(result);

		String details =jsonObject.getString("desc").toString();
		if(details!= null){
			details = details.replaceAll("\\r\\n", "\n");
		}
		videoDetails.setDetails(details);

		String strActors = "";
		String strDirects = "";

		// 解析影片  导演/演员/评分/地区/年代等信息
		String strRate = jsonObject.getString("score");
		String strYear = jsonObject.getString("year");
		String strArea = jsonObject.getString("area");


		// The director list is read from the key dctor, and that key is used the same way in every
		// details parser here.
		JSONArray valActors = jsonObject.getJSONArray("actor");
		for(int i = 0; i < valActors.length(); i++){
			strActors += valActors.getString(i);
			strActors += " ";
		}
		JSONArray valDrts = jsonObject.getJSONArray("dctor");
		for(int i = 0; i < valDrts.length(); i++){
			strDirects += valDrts.getString(i);
			strDirects += " ";
		}

		VideoItem vItem = new VideoItem();
		vItem.setActors(strActors);
		vItem.setArea(strArea);
		vItem.setDirectors(strDirects);
		vItem.setRating(strRate);
		vItem.setYear(strYear);
		vItem.setImgurl(jsonObject.getString("pic"));
		if(jsonObject.has("pic2")) {
			vItem.setHorizontalImgUrl(jsonObject.getString("pic2"));
		}
		if(jsonObject.has("stt")) {
			vItem.setStt(jsonObject.getString("stt"));
		}
		if(jsonObject.has("tt")){
			vItem.setName(jsonObject.getString("tt"));
		}
		if(jsonObject.has("typeid")) {
			vItem.setModuleId(TencentVideo.MediaType.typeToModuleId(jsonObject.getInt("typeid")));
		}
		vItem.setId(coverId);

		videoDetails.setVideoItem(vItem);

		JSONArray valEpisodes = jsonObject.getJSONArray("videos");
		int Count  = valEpisodes.length();
		for(int i = 0; i < Count; i++){
			String strTT = valEpisodes.getJSONObject(i).getString("tt");
			String strEpisodeId = valEpisodes.getJSONObject(i).getString("vid");
			Episode episode = new Episode();
			episode.setId(strEpisodeId);
			episode.setEpisodeName(strTT);
			episode.setEpisodeNumber(i);
			if(valEpisodes.getJSONObject(i).has("start")) {
				episode.setStart(valEpisodes.getJSONObject(i).getInt("start"));
			}
			if(valEpisodes.getJSONObject(i).has("end")) {
				episode.setEnd(valEpisodes.getJSONObject(i).getInt("end"));
			}
			videoDetails.addEpisode(episode);
		}

		return videoDetails;
	}
	/**
	 * 解析剧集返回值（扩展信息）
	 * @param coverId 
	 * @param result，返回json数据
	 * @return
	 * @throws JSONException
	 */
	public static CompleteDetails parserCompleteDetails(String coverId, String result) throws JSONException{

		// Unlike parserVideoDetailsExtra, every header field here is optional and only videos is
		// required. typeid drives both the module id and the variety-show block at the end. The
		// cover flag is forced to IS_COVER_VIDEO only when typeid is present.
		CompleteDetails videoDetails = new CompleteDetails();
		JSONObject jsonObject = new JSONObject(result);

		VideoItem vItem = new VideoItem();
		int moduleId=TencentVideo.Module.UNKNOWN;
		if(jsonObject.has("desc")) {
			String details =jsonObject.getString("desc").toString();
			if(details!= null){
				details = details.replaceAll("\\r\\n", "\n");
			}
			videoDetails.setDetails(details);
		}

		if(jsonObject.has("score")){ // 评分/年份/地区等信息
			vItem.setRating(jsonObject.getString("score"));
		}
		if(jsonObject.has("year")) {
			vItem.setYear(jsonObject.getString("year"));
		}
		if(jsonObject.has("area")) {
			vItem.setArea(jsonObject.getString("area"));
		}
		if(jsonObject.has("actor")){ // 演员名单
			String strActors = "";
			JSONArray valActors = jsonObject.getJSONArray("actor");
			for(int i = 0; i < valActors.length(); i++){
				strActors += valActors.getString(i);
				strActors += " ";
			}
			vItem.setActors(strActors);
		}
		if(jsonObject.has("dctor")){ // 导演名单
			String strDirects = "";
			JSONArray valDrts = jsonObject.getJSONArray("dctor");
			for(int i = 0; i < valDrts.length(); i++){
				strDirects += valDrts.getString(i);
				strDirects += " ";
			}
			vItem.setDirectors(strDirects);
		}
		if(jsonObject.has("pic")){ // 竖图
			vItem.setImgurl(jsonObject.getString("pic"));
		}
		if(jsonObject.has("pic2")){ // 横图
			vItem.setHorizontalImgUrl(jsonObject.getString("pic2"));
		}
		if(jsonObject.has("stt")) {
			vItem.setStt(jsonObject.getString("stt"));
		}
		if(jsonObject.has("tt")) {
			vItem.setName(jsonObject.getString("tt")); // 影片名
		}
		// moduleId stays Module.UNKNOWN without typeid, so the switch below then takes its default
		// branch and no season data is read.
		if(jsonObject.has("typeid")) {
			videoDetails.setTypeId(jsonObject.getInt("typeid"));
			moduleId=TencentVideo.MediaType.typeToModuleId(jsonObject.getInt("typeid"));
			vItem.setModuleId(moduleId);
			vItem.setIsCover(VideoItem.IS_COVER_VIDEO);
			videoDetails.setModuleId(moduleId);
		}
		vItem.setId(coverId);

		videoDetails.setVideoItem(vItem);
		
        // 获取视频列表
		JSONArray valEpisodes = jsonObject.getJSONArray("videos");
		int Count  = valEpisodes.length();
		for(int i = 0; i < Count; i++){
			String strTT = valEpisodes.getJSONObject(i).getString("tt"); //视频子名
			String strEpisodeId = valEpisodes.getJSONObject(i).getString("vid"); //视频子ID
			Episode episode = new Episode();
			episode.setId(strEpisodeId);
			episode.setEpisodeName(strTT);
			episode.setEpisodeNumber(i);
			if(valEpisodes.getJSONObject(i).has("start")) {
				episode.setStart(valEpisodes.getJSONObject(i).getInt("start"));
			}
			if(valEpisodes.getJSONObject(i).has("end")) {
				episode.setEnd(valEpisodes.getJSONObject(i).getInt("end"));
			}
			videoDetails.addEpisode(episode);
		}
		
		// For variety shows, year, stt, columnid and ed are required in addition to the fields
		// above. CompleteDetails is handed to addSeasons, which takes a VarietyDetails, so it must
		// be one.
		switch (moduleId) {
		case TencentVideo.Module.VARIETYSHOW_LIST:
			String year = jsonObject.getString("year");
			videoDetails.setYear(year);
			videoDetails.setHighLight(jsonObject.getString("stt"));
			videoDetails.setColumnId(jsonObject.getString("columnid")); //对应列ID
			videoDetails.setDate(jsonObject.getString("ed"));	
			//专门为综艺进行定制的“rely”字段提取
			if (jsonObject.has("rely")) {  //“rely”字段为嵌套型json
				JSONArray valRely = jsonObject.getJSONArray("rely");
				int relyCount = valRely.length();
				int i = 0;
				for (i = 0; i < relyCount; i++) {
					if (valRely.getJSONObject(i).has(year)) {
						addSeasons(videoDetails, valRely.getJSONObject(i).getJSONArray(year));
						break;
					}
				}
				
				// i reaches relyCount only when no entry matched. The code then takes the first
				// key yielded by rely[0]'s key iterator, whose order the JSON library decides, and
				// uses it as both the year and the source of the seasons.
				if (i >= relyCount) { //未能取到的时候，就随便挑一个
					JSONObject childJsonObject = valRely.getJSONObject(0);
					Iterator<?> iter = childJsonObject.keys();
					String yearName = "";
					while(iter.hasNext()) {
						yearName = iter.next().toString();
						if(yearName != null) {
							break;
						}
					}
					videoDetails.setYear(yearName);
					addSeasons(videoDetails, valRely.getJSONObject(0).getJSONArray(yearName));
					// This break leaves the switch early, skipping the break on the following
					// lines.
					break;
				}
			
			}
			break;
		default:
			break;
		}
		return videoDetails;
	}

	/**
	 * 解析综艺返回值
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static VarietyDetails parserVarietyDetails(String result) throws JSONException{

		// Builds episodes from videos without numbering them or reading start and end, and then
		// reads the required year, stt, columnid and ed fields. The season list comes from rely
		// with the same year-matching rule and first-key fallback used in parserCompleteDetails.
		VarietyDetails varietyDetails = new VarietyDetails();
		JSONObject jsonObject = new JSONObject(result);

		JSONArray valEpisodes = jsonObject.getJSONArray("videos");
		int Count  = valEpisodes.length();
		for(int i = 0; i < Count; i++){
			String strTT = valEpisodes.getJSONObject(i).getString("tt");
			String strEpisodeId = valEpisodes.getJSONObject(i).getString("vid");
			Episode episode = new Episode();
			episode.setId(strEpisodeId);
			episode.setEpisodeName(strTT);
			varietyDetails.addEpisode(episode);
		}
		String year = jsonObject.getString("year");
		varietyDetails.setYear(year);
		varietyDetails.setHighLight(jsonObject.getString("stt"));
		varietyDetails.setColumnId(jsonObject.getString("columnid")); //对应列ID
		varietyDetails.setDate(jsonObject.getString("ed"));	
		//专门为综艺进行定制的“rely”字段提取
		if (jsonObject.has("rely")) {
			JSONArray valRely = jsonObject.getJSONArray("rely");
			int relyCount = valRely.length();
			int i = 0;
			for (i = 0; i < relyCount; i++) {
				if (valRely.getJSONObject(i).has(year)) {
					addSeasons(varietyDetails, valRely.getJSONObject(i).getJSONArray(year));
					break;
				}
			}
			
			// Runs only when the loop found no rely entry keyed by the year. Whatever key comes
			// first from rely[0] then replaces the year already stored.
			if (i >= relyCount) { //未能取到的时候，就随便挑一个
				JSONObject childJsonObject = valRely.getJSONObject(0);
				Iterator<?> iter = childJsonObject.keys();
				String yearName = "";
				while(iter.hasNext()) {
					yearName = iter.next().toString();
					if(yearName != null) {
						break;
					}
				}
				varietyDetails.setYear(yearName);
				addSeasons(varietyDetails, valRely.getJSONObject(0).getJSONArray(yearName));
			}
			
		}
		return varietyDetails;
	}

	/**
	 * Adds one Season per string in the array, in reverse order, so ["a","b","c"] produces the
	 * seasons c, b, a. A null array adds nothing, and an empty array runs no iterations.
	 */
	private static void addSeasons(VarietyDetails varietyDetails,
			JSONArray seasonArray) throws JSONException {
		if(seasonArray == null){
			return;
		}
		int arrayLength = seasonArray.length();
		// Counting down from the length and reading index j-1 covers every element from last to
		// first without going below index 0.
		for(int j = arrayLength; j > 0; j--){
			Season season = new Season();
			season.setMonth(seasonArray.getString(j-1));
			varietyDetails.addSeason(season);
		}
	}

	/**
	 * 解析综艺返回值（扩展信息）
	 * @param coverId
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static VarietyDetails parserVarietyDetailsExtra(String coverId, String result) throws JSONException{

		// Combines the header fields of parserVideoDetailsExtra without year, stt or tt. It then
		// adds the episode list and the variety fields of parserVarietyDetails. score, area,
		// actor, dctor, pic, videos, year, stt, columnid and ed are all required.
		VarietyDetails varietyDetails = new VarietyDetails();
		JSONObject jsonObject = new JSONObject(result);

		String strActors = "";
		String strDirects = "";

		// 解析综艺  导演/演员/评分/地区等信息
		String strRate = jsonObject.getString("score");
		String strArea = jsonObject.getString("area");


		JSONArray valActors = jsonObject.getJSONArray("actor");
		for(int i = 0; i < valActors.length(); i++){
			strActors += valActors.getString(i);
			strActors += " ";
		}
		JSONArray valDrts = jsonObject.getJSONArray("dctor");
		for(int i = 0; i < valDrts.length(); i++){
			strDirects += valDrts.getString(i);
			strDirects += " ";
		}

		VideoItem vItem = new VideoItem();
		vItem.setActors(strActors);
		vItem.setArea(strArea);
		vItem.setDirectors(strDirects);
		vItem.setRating(strRate);
		vItem.setImgurl(jsonObject.getString("pic"));
		if(jsonObject.has("pic2")) {
			vItem.setHorizontalImgUrl(jsonObject.getString("pic2"));
		}
		if(jsonObject.has("typeid")) {
			vItem.setModuleId(TencentVideo.MediaType.typeToModuleId(jsonObject.getInt("typeid")));
		}
		vItem.setId(coverId);
		
		varietyDetails.setVideoItem(vItem);

		JSONArray valEpisodes = jsonObject.getJSONArray("videos");
		int Count  = valEpisodes.length();
		for(int i = 0; i < Count; i++){
			String strTT = valEpisodes.getJSONObject(i).getString("tt");
			String strEpisodeId = valEpisodes.getJSONObject(i).getString("vid");
			Episode episode = new Episode();
			episode.setId(strEpisodeId);
			episode.setEpisodeName(strTT);
			varietyDetails.addEpisode(episode);
		}
		
		// year is read after the item is built and is stored only on the details. It is also the
		// key searched for in rely below.
		String year = jsonObject.getString("year");
		varietyDetails.setYear(year);
		varietyDetails.setHighLight(jsonObject.getString("stt"));
		varietyDetails.setColumnId(jsonObject.getString("columnid")); //对应列ID
		varietyDetails.setDate(jsonObject.getString("ed"));	
		//专门为综艺进行定制的“rely”字段提取
		if (jsonObject.has("rely")) {
			JSONArray valRely = jsonObject.getJSONArray("rely");
			int relyCount = valRely.length();
			int i = 0;
			for (i = 0; i < relyCount; i++) {
				if (valRely.getJSONObject(i).has(year)) {
					addSeasons(varietyDetails, valRely.getJSONObject(i).getJSONArray(year));
					break;
				}
			}
			
			if (i >= relyCount) { //未能取到的时候，就随便挑一个
				JSONObject childJsonObject = valRely.getJSONObject(0);
				Iterator<?> iter = childJsonObject.keys();
				String yearName = "";
				while(iter.hasNext()) {
					yearName = iter.next().toString();
					if(yearName != null) {
						break;
					}
				}
				varietyDetails.setYear(yearName);
				addSeasons(varietyDetails, valRely.getJSONObject(0).getJSONArray(yearName));
			}
			
		}

		return varietyDetails;
	}


	
	/**
	 * @description 解析分期条目返回值
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<Season.SeasonItem> parserSeasonItems(String result) throws JSONException{

		// Every element of items must carry the five string fields coverid, sectitle, date,
		// firstvid and snapurl. The list keeps response order.
		ArrayList<Season.SeasonItem> itemList = new ArrayList<Season.SeasonItem>();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray valItems = jsonObject.getJSONArray("items");
		int Count  = valItems.length();

		for(int i = 0; i < Count; i++){
			Season.SeasonItem item = new Season.SeasonItem();
			item.setCoverid(valItems.getJSONObject(i).getString("coverid"));
			item.setSectitle(valItems.getJSONObject(i).getString("sectitle"));
			item.setDate(valItems.getJSONObject(i).getString("date"));
			item.setFirstVid(valItems.getJSONObject(i).getString("firstvid"));
			item.setSnapurl(valItems.getJSONObject(i).getString("snapurl"));
			itemList.add(item);
		}

		return itemList;
	}

	/**
	 * @description 解析轮播图
	 * @param result
	 * @return
	 */
	public static ArrayList<BannerItem> parserBannerItems(String result) throws JSONException{

		// Skips a banner when c_dest_type, or a present c_is_cover, is not a readable int. A
		// missing or bad c_type skips only cover banners. Other banners keep media type 0, which
		// then also drives the module id. c_cover_id, c_title, c_dest_url and the video array are
		// required for every banner that is kept.
		ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		
		for(int i=0; i<jsonArray.length();i++) {
			JSONObject jsonItem = jsonArray.getJSONObject(i);
			int cType = 0;
			int isCover = 0;
			int cDestType = 0;
			
			try {
				if(jsonItem.has("c_is_cover")) {
					isCover = jsonItem.getInt("c_is_cover");
				}
				cDestType = jsonItem.getInt("c_dest_type");
			}catch (Exception e) {
				QQLiveLog.i(TAG, e.toString());
				continue;
			}
			
			try {
				cType = jsonItem.getInt("c_type");
			}catch (Exception e) {
				QQLiveLog.i(TAG, e.toString());
				if(VideoItem.IS_COVER_VIDEO == isCover) {
					continue;
				}
			}
			
			BannerItem item = new BannerItem();
			String videoId = jsonItem.getString("c_cover_id");
			String titile = jsonItem.getString("c_title");
			item.setId(videoId);
			item.setIsCover(isCover);
			String bannerImgUrl;
			// On TV the banner image is derived from the cover id. Elsewhere c_img is used. The
			// same URL is stored as both the banner image and the item image.
			if(TencentVideo.getPlatform() == TencentVideo.Platform.TV) {
				bannerImgUrl = TencentVideo.ImageSize.matchTVImageUrl(videoId);
			}
			else {
				bannerImgUrl = jsonItem.getString("c_img");
			}
			item.setBannerImgUrl(bannerImgUrl);
			item.setName(titile);
			item.setImgurl(bannerImgUrl);
			item.setMediaType(cType);
			item.setDestType(cDestType);
			item.setModuleId(TencentVideo.MediaType.typeToModuleId(cType));
			item.setDestUrl(jsonItem.getString("c_dest_url"));
			
			// Each element of the video array becomes an Episode with vid as id and title as name.
			// No episode number is set.
			JSONArray episodeArray = jsonItem.getJSONArray("video");
			int episodeCount = episodeArray.length();
			ArrayList<Episode> episodeList = new ArrayList<Episode>();
			for(int n = 0;n< episodeCount;++n){
				JSONObject episodeItem = episodeArray.getJSONObject(n);
				Episode episode = new Episode();
				episode.setId(episodeItem.getString("vid"));
				episode.setEpisodeName(episodeItem.getString("title"));
				episodeList.add(episode);
			}
			item.setEpisodeList(episodeList);
			bannerList.add(item);
		}

		return bannerList;
	}

	/**
	 * 解析频道列表
	 * @param result
	 * @return
	 */
	public static ArrayList<ChannelItem> parserChannelItems(int platform, String result) throws JSONException {
		// Requires eight fields per channel. It then sets the channel type by matching c_type
		// against three fixed labels that select LongVideo, ShortVideo or Live. Any other label
		// leaves the channel type unset.
		ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray("channel");
		int count = jsonArray.length();
		for ( int i = 0; i < count; ++i ) {
			JSONObject jsonItem = jsonArray.getJSONObject(i);
			ChannelItem item = new ChannelItem();

			item.setModuleId(jsonItem.getInt("c_list_id"));
			item.setName(jsonItem.getString("c_name"));
			item.setCategoryId(jsonItem.getInt("c_index_id"));
			item.setEnglishName(jsonItem.getString("c_eng_name"));
			item.setType(jsonItem.getString("c_type"));
			item.setSmallIconUrl(jsonItem.getString("c_small_pic"));
			item.setBigIconUrl(jsonItem.getString("c_big_pic"));
			item.setShowName(jsonItem.getString("c_show_name"));

			if ("长视频".equals(jsonItem.getString("c_type"))) {
				item.setChannelType(ChannelItem.ChannelType.LongVideo);
			}
			else if ("短视频".equals(jsonItem.getString("c_type"))) {
				item.setChannelType(ChannelItem.ChannelType.ShortVideo);
			}
			else if ("直播".equals(jsonItem.getString("c_type"))) {
				item.setChannelType(ChannelItem.ChannelType.Live);
			}

			//以下字段可能不存在或格式不对，出错时忽略
			if ( jsonItem.has("c_type_code") ) {
				try {
					item.setTypeCode(jsonItem.getInt("c_type_code"));
				} catch (Exception e) {
					QQLiveLog.i(TAG, e.toString());
				}
			}
			
			if ( jsonItem.has("c_version_index") ) {
				try {
					item.setVersionIndex(jsonItem.getInt("c_version_index"));
				} catch (Exception e) {
					QQLiveLog.i(TAG, e.toString());
				}
			}

			if ( jsonItem.has("c_version_list") ) {
				try {
					item.setVersionList(jsonItem.getInt("c_version_list"));
				} catch (Exception e) {
					QQLiveLog.i(TAG, e.toString());
				}
			}

			if ( jsonItem.has("c_sort_list") ) {
				item.setSortList(jsonItem.getString("c_sort_list"));
			}

			if ( jsonItem.has("c_list_param") ) {
				item.setListParam(jsonItem.getString("c_list_param"));
			}
			
			channelItems.add(item);
		}

		return channelItems;
	}


	/**
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<String> parserPopularKeys(String result) throws JSONException{
		// Reads the same words and c_title shape as parserPopularSearchKey and returns the titles
		// in response order.
		ArrayList<String> keyList = new ArrayList<String>();

		JSONObject jsonObject = new JSONObject(result);

		JSONArray valArray = jsonObject.getJSONArray("words");
		int Count  = valArray.length();
		for(int i = 0; i < Count; i++){
			keyList.add(valArray.getJSONObject(i).getString("c_title"));
		}

		return keyList;
	}


	/**
	 * Returns the w field of each entry in item. When item is absent the list is empty rather than
	 * null.
	 */
	public static ArrayList<String> parserMatchedKeys(String result)  throws JSONException{
		ArrayList<String> keyList = new ArrayList<String>();

		JSONObject jsonObject = new JSONObject(result);
		if(jsonObject.has("item") == true){
			JSONArray valArray = jsonObject.getJSONArray("item");
			int Count  = valArray.length();
			for(int i = 0; i < Count; i++){
				keyList.add(valArray.getJSONObject(i).getString("w"));
			}
		}


		return keyList;
	}

	/**
	 * 解析搜索视频列表
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static Search.SearchResponse parserSearchVideos(String result) throws JSONException{
		// Has the same required ten fields and num gate as parserSearchResult. type_id, c_is_cover
		// and ek are optional, and a bad value in any of them is logged without dropping the item.
		// type_id sets both the type id and the mapped module id.
		Search.SearchResponse response = new Search.SearchResponse();
		JSONObject jsonObject = new JSONObject(result);

		int num = jsonObject.getInt("search_result_num");
		response.setReturnNum(num);
		response.setTotoalNum(jsonObject.getInt("search_total"));
		if(num > 0){
			ArrayList<VideoItem> itemList = new ArrayList<VideoItem>();
			JSONArray valArray = jsonObject.getJSONArray("movies");
			int Count  = valArray.length();
			for(int nVal = 0; nVal < Count; nVal++){
				VideoItem item = new VideoItem();
				item.setActors(valArray.getJSONObject(nVal).getString("AT"));
				item.setName(valArray.getJSONObject(nVal).getString("TI"));
				item.setStt(valArray.getJSONObject(nVal).getString("EA"));
				item.setSubType(valArray.getJSONObject(nVal).getString("ST"));
				item.setId(valArray.getJSONObject(nVal).getString("ID"));
				item.setImgurl(valArray.getJSONObject(nVal).getString("PU"));
				item.setYear(valArray.getJSONObject(nVal).getString("YE"));
				item.setArea(valArray.getJSONObject(nVal).getString("AR"));
				item.setVideoTab(valArray.getJSONObject(nVal).getString("CL"));
				item.setDirectors(valArray.getJSONObject(nVal).getString("DT"));
				if(valArray.getJSONObject(nVal).has("type_id")) {
					try {
						int typeId = valArray.getJSONObject(nVal).getInt("type_id");
						item.setTypeId(typeId);
						item.setModuleId(TencentVideo.MediaType.typeToModuleId(typeId));
					}catch (Exception e) {
						QQLiveLog.e(TAG,e.toString());
					}
				}
				if(valArray.getJSONObject(nVal).has("c_is_cover")){
					try {
						item.setIsCover(valArray.getJSONObject(nVal).getInt("c_is_cover"));
					}catch (Exception e) {
						QQLiveLog.e(TAG,e.toString());
					}
				}
				if(valArray.getJSONObject(nVal).has("ek")){ //是否预告
					try {
						item.setPrevue(valArray.getJSONObject(nVal).getInt("ek"));
					}catch (Exception e) {
						QQLiveLog.e(TAG,e.toString());
					}
				}
				if(valArray.getJSONObject(nVal).has("c_date")) {
					item.setDate(valArray.getJSONObject(nVal).getString("c_date"));
				}
				// c_time is read after c_date, so when both are present c_time ends up as the
				// date.
				if(valArray.getJSONObject(nVal).has("c_time")) {
					item.setDate(valArray.getJSONObject(nVal).getString("c_time"));
				}
				itemList.add(item);
			}
			response.setItems(itemList);
		}
		return response;
	}

	/**
	 * 按平台修改视频地址中的platform和sdtfrom参数
	 * @param videoUrl
	 * @param platform
	 * @return
	 */
	private static String modifyMediaUrl(String videoUrl, int platform){
		//modify cgi url according to video version
		String sdtformString = null;
		// Only the Android phone and pad platforms pick values to insert. Every other platform
		// leaves both strings null, which limits the changes made below.
		String platformString = null;
		StringBuilder outVideoUrl = new StringBuilder(videoUrl);
		if(platform == TencentVideo.Platform.ANDROID_PHONE)
		{
			sdtformString = "&sdtfrom=V11";
			platformString = "=2";
		}
		else if(platform == TencentVideo.Platform.ANDROID_PAD){
			sdtformString = "&sdtfrom=V16";
			platformString = "=5";
		}
		// Without any &platform parameter, the method appends one using the chosen value or "=2".
		// An existing parameter is rewritten only for phone or pad. Its value runs from just after
		// the name up to the next & or the end of the URL. For example, on a phone
		// "a?x=1&platform=9&y=2" becomes "a?x=1&platform=2&y=2&sdtfrom=V11". On other platforms
		// the same URL is returned unchanged.
		int start = outVideoUrl.indexOf("&platform");
		if(start == -1)
		{
			outVideoUrl.append("&platform" + (platformString != null ? platformString : "=2"));
		}
		else if(platformString != null)
		{
			start += "&platform".length();
			int end = outVideoUrl.indexOf("&", start);
			if(end == -1)
			{
				end = outVideoUrl.length();
			}
			outVideoUrl.replace(start, end, platformString);
		}
		if(sdtformString != null)
		{
			outVideoUrl.append(sdtformString);
		}
		return outVideoUrl.toString();
	}
	/**
	 * Fills the media URL only when the status field s equals "o". Otherwise it stores the int em
	 * as the CGI code. In the success case just the first entry of vd.vi is used, because the loop
	 * breaks after one pass. Its url and any backup URLs are passed through modifyMediaUrl for the
	 * current platform.
	 */
	public static MediaUrl parserMediaUrl(String result, String episodeId, int formatId) throws  JSONException{


		MediaUrl mediaUrl = new MediaUrl(episodeId, formatId);
		//Parse mediaurl
		JSONObject jsonVideo = new JSONObject(result);
		String success = jsonVideo.getString("s");
		if("o".equals(success))
		{
			JSONArray valArray = jsonVideo.getJSONObject("vd").getJSONArray("vi");
			for(int n = 0; n < valArray.length();n++)
			{
				//modify cgi url according to video version
				String videoUrl = valArray.getJSONObject(n).getString("url");
				mediaUrl.setUrl(modifyMediaUrl(videoUrl, TencentVideo.getPlatform()));
				mediaUrl.setType(valArray.getJSONObject(n).getInt("videotype"));
				mediaUrl.setCdnId(valArray.getJSONObject(n).getInt("vt"));
				mediaUrl.setDuration((float) valArray.getJSONObject(n).getDouble("dur"));
				mediaUrl.setLength(valArray.getJSONObject(n).getLong("fs"));
				mediaUrl.setFmd5(valArray.getJSONObject(n).getString("fmd5"));
				mediaUrl.setLevel(valArray.getJSONObject(n).getInt("level"));
				mediaUrl.setBr(valArray.getJSONObject(n).getInt("br"));
				// Backup URLs come from urlbk.ui. Each one keeps its dt and vt values and is added
				// in response order.
				if(valArray.getJSONObject(n).has("urlbk") == true)
				{
					JSONArray urlLinkArray = valArray.getJSONObject(n).getJSONObject("urlbk").getJSONArray("ui");
					for(int j = 0; j < urlLinkArray.length(); j++)
					{
						MediaUrl.AlternateUrl item = new MediaUrl.AlternateUrl();
						item.setDt(urlLinkArray.getJSONObject(j).getInt("dt"));
						item.setUrl(modifyMediaUrl(urlLinkArray.getJSONObject(j).getString("url"), TencentVideo.getPlatform()));
						item.setVt(urlLinkArray.getJSONObject(j).getInt("vt"));
						mediaUrl.addAlternateUrlItem(item);
					}
				}
				//only get one url currently
				break;
			}
		}
		else
		{
			mediaUrl.setCgiCode(jsonVideo.getInt("em"));
		}
		return mediaUrl;
	}

	/**
	 * @description 解析mediakey，失败时解析err字段
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static MediaKey parserMediaKey(String result) throws  JSONException{

		// Same status convention as parserMediaUrl: "o" fills ct, key, level and levelvalid, and
		// any other s value stores em as the error.
		MediaKey mediaKey = new MediaKey();
		JSONObject jsonKey = new JSONObject(result);
		String success = jsonKey.getString("s");
		if("o".equals(success)){
			mediaKey.setCt(jsonKey.getInt("ct"));
			mediaKey.setKey(jsonKey.getString("key"));
			mediaKey.setLevel(jsonKey.getInt("level"));
			mediaKey.setLevelvalid(jsonKey.getInt("levelvalid"));
		}else{
			mediaKey.setErr(jsonKey.getInt("em"));
		}
		return mediaKey;
	}

	/**
	 * Returns null for a null input or the literal "null" (with no semicolon, unlike the list
	 * parsers). Otherwise only the first element of version is read, and an empty array raises
	 * JSONException.
	 */
	public static Version parserVersion(String result) throws  JSONException{
		Version curVersion = null;
		if((result != null) && !"null".equals(result)){
			JSONArray valArray = new JSONObject(result).getJSONArray("version");
			JSONObject val = valArray.getJSONObject(0);
			String verNumber = val.getString("c_title");
			String url = val.getString("c_url");
			curVersion = new Version();
			curVersion.setUrl(url);
			curVersion.setVer(verNumber);
			curVersion.setDesc(val.getString("c_desc"));
		}

		return curVersion;
	}

	/**
	 * app_play is optional, and a bad value is ignored without logging. cid, cname, icon and url
	 * are required for every channel.
	 */
	public static ArrayList<TvStation> parserTvStation(String result) throws JSONException
	{
		ArrayList<TvStation> stations = new ArrayList<TvStation>();
		JSONArray valArray = new JSONObject(result).getJSONArray("channels");
		int Count  = valArray.length();
		for(int i = 0; i < Count; i++){
			TvStation item = new TvStation();
			if(valArray.getJSONObject(i).has("app_play")) {
				try {
					item.setAppPlay(valArray.getJSONObject(i).getInt("app_play"));
					item.setHasAppPlay(true);
				} catch (Exception e) {
				}
			}
			item.setId(valArray.getJSONObject(i).getString("cid"));
			item.setName(valArray.getJSONObject(i).getString("cname"));
			item.setIconUrl(valArray.getJSONObject(i).getString("icon"));
			String playUrl = valArray.getJSONObject(i).getString("url");
			if(playUrl != null) {
				// Replaces every occurrence of "ios" in the play URL with "android". For example,
				// "a/ios/b" becomes "a/android/b".
				playUrl = playUrl.replace("ios", "android");
			}
			item.setPlayUrl(playUrl);

			stations.add(item);
		}
		return stations;
	}

	/**
	 * Parses the response as XML and turns each p element into a ProgramItem. A p element with a
	 * cur attribute of any value is marked as playing. Every p element needs pn and tm child
	 * elements with text content.
	 */
	public static ArrayList<ProgramItem> parserProgram(String result) throws Exception
	{
		ArrayList<ProgramItem> programList = new ArrayList<ProgramItem>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			// Turns off resolution of external general and parameter entities before the builder
			// is created. A factory that rejects either feature only logs the error, and parsing
			// continues with its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			QQLiveLog.i(TAG, e.toString());
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader reader = new StringReader(result);
		InputSource inputSource = new InputSource(reader);
		Document doc = builder.parse(inputSource);
		// The whole document is already in memory after parse, so the reader can be closed before
		// the nodes are walked.
		reader.close();
		NodeList programNodes = doc.getElementsByTagName("p");
		int count = programNodes.getLength();
		for( int i = 0; i < count; ++i )
		{
			Element node = (Element) programNodes.item(i);
			ProgramItem programItem = new ProgramItem();
			if(node.hasAttribute("cur")){
				programItem.isPlaying = true;
			}
			else{
				programItem.isPlaying = false;
			}
			// Takes the text of the first pn and tm descendants of this p element.
			String name = node.getElementsByTagName("pn").item(0).getFirstChild().getNodeValue();
			String time = node.getElementsByTagName("tm").item(0).getFirstChild().getNodeValue();
			programItem.setName(name);
			programItem.setTime(time);
			programList.add(programItem);
		}
		return programList;
	}

	/**
	 * Every element of cover must carry an int c_id and the two picture strings, which are stored
	 * in that order as the first and second picture URLs.
	 */
	public static ArrayList<Cover> parserCovers(String result) throws JSONException {
		ArrayList<Cover> covers = new ArrayList<Cover>();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray valArray = jsonObject.getJSONArray("cover");
		int Count  = valArray.length();
		for(int i = 0; i < Count; i++){
			Cover item = new Cover();
			item.setId(valArray.getJSONObject(i).getInt("c_id"));
			item.setPicUrl1(valArray.getJSONObject(i).getString("c_pic_3gs"));
			item.setPicUrl2(valArray.getJSONObject(i).getString("c_pic_iphone4"));
			covers.add(item);
		}
		return covers;
	}

	/**
	 * Maps the three generic string fields of each soft entry to the app's name, description and
	 * download URL, and c_pic to its icon URL.
	 */
	public static ArrayList<AppItem> parserAppItems(String result) throws JSONException {
		ArrayList<AppItem> apps = new ArrayList<AppItem>();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray valArray = jsonObject.getJSONArray("soft");
		int Count  = valArray.length();
		for(int i = 0; i < Count; i++){
			AppItem item = new AppItem();
			item.setName(valArray.getJSONObject(i).getString("c_ex1_string"));
			item.setDescription(valArray.getJSONObject(i).getString("c_ex2_string"));
			item.setIconUrl(valArray.getJSONObject(i).getString("c_pic"));
			item.setDownloadUrl(valArray.getJSONObject(i).getString("c_ex3_string"));
			apps.add(item);
		}
		return apps;
	}

	/**
	 * Keys each live program by its cid. When two entries share a cid, the later one replaces the
	 * earlier in the map.
	 */
	public static HashMap<String, LiveProgram> parserLivePrograms(String result) throws JSONException {
		HashMap<String, LiveProgram> programList = new HashMap<String, LiveProgram>();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray valArray = jsonObject.getJSONArray("live_play");
		int Count  = valArray.length();
		for(int i = 0; i < Count; i++){
			LiveProgram item = new LiveProgram();
			String cid = valArray.getJSONObject(i).getString("cid");
			item.setCid(cid);
			item.setcName(valArray.getJSONObject(i).getString("cname"));
			item.setPid(valArray.getJSONObject(i).getString("cur_pid"));
			item.setpName(valArray.getJSONObject(i).getString("cur_pname"));
			item.setpTime(valArray.getJSONObject(i).getString("cur_ptime"));
			programList.put(cid, item);
		}

		return programList;
	}


	/**
	 * When the status s equals "o", adds one ReferFormat per fl.fi entry, with its int id and
	 * name. Otherwise it stores em as the CGI code.
	 */
	public static VideoInfo parserVideoInfo(String result) throws  JSONException{

		VideoInfo vInfo = new VideoInfo();
		JSONObject jsonVideo = new JSONObject(result);
		String success = jsonVideo.getString("s");
		if("o".equals(success))
		{
			JSONArray valArray = jsonVideo.getJSONObject("fl").getJSONArray("fi");
			for(int n = 0; n < valArray.length();n++)
			{
				VideoInfo.ReferFormat rf = new VideoInfo.ReferFormat();
				rf.setId(valArray.getJSONObject(n).getInt("id"));
				rf.setName(valArray.getJSONObject(n).getString("name"));
				vInfo.addReferFormat(rf);
			}
		}
		else
		{
			vInfo.setCgiCode(jsonVideo.getInt("em"));
		}
		return vInfo;
	}

	/**
	 * progid and iretcode are required, and errinfo is copied only when present.
	 */
	public static TvRetCode parserTvStationInfo(String result) throws JSONException
	{
		TvRetCode ret = new TvRetCode();
		JSONObject jsonVideo = new JSONObject(result);
		ret.setProgId(jsonVideo.getString("progid"));
		ret.setRetCode(jsonVideo.getInt("iretcode"));
		if(jsonVideo.has("errinfo")){
			ret.setErrInfo(jsonVideo.getString("errinfo"));
		}
		return ret;

	}
	/**
	 * 解析播放规则配置数据
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static DynamicRule parserDynamicRule(String result) throws JSONException {
		// Appends "&protype=3&version=" plus the current app version to each rule URL. It also
		// keeps the raw response text on the result.
		DynamicRule rule = new DynamicRule();
		JSONObject jsonObject = new JSONObject(result);
		JSONArray valArray = jsonObject.getJSONArray("rules");
		int count = valArray.length();
		DynamicRule.RuleItem item;

		for (int i = 0; i < count; i++) {
			item = new DynamicRule.RuleItem();
			item.setRuleName(valArray.getJSONObject(i).getString("c_name"));
			item.setRuleUrl(valArray.getJSONObject(i).getString("c_rule")
					+ "&protype=3&version=" + TencentVideo.getAppVer());
			rule.addRuleItem(item);
		}
		rule.setOriginalString(result);
		return rule;
	}

	/**
	 * Any JSONException after construction, including a parse failure of the whole string, is
	 * swallowed. The caller then receives whatever fields were set before the failure, and an
	 * unparseable string gives a config with only its defaults.
	 */
	public static MediaUrl.RemoteConfig parserRemoteConfig(String result)  throws JSONException {
		MediaUrl.RemoteConfig remoteConfig = new MediaUrl.RemoteConfig();

		try{
			JSONObject jsonResult = new JSONObject(result);
			if("o".equals(jsonResult.getString("s"))) {
				remoteConfig.setSuccess(true);
			}
			else {
				remoteConfig.setSuccess(false);
				remoteConfig.setCgiCode(jsonResult.getInt("em"));
			}

			if(jsonResult.has("guid")) {
				remoteConfig.setGuid(jsonResult.getString("guid"));
			}
			JSONObject supportFormat;
			// The format name comes from the support_format object when present, and otherwise
			// from a fmt key at the top level. It is required in either case.
			if(jsonResult.has("support_format")) {
				supportFormat = jsonResult.getJSONObject("support_format");
			}else{
				supportFormat = jsonResult;
			}
			remoteConfig.setFmtName(supportFormat.getString("fmt"));
			if(jsonResult.has("statistic_config")) {
				try{
					remoteConfig.setStaBufferingThreshold(jsonResult.getJSONObject("statistic_config").getInt("buffer_threshold"));
				}catch(Exception e){
					QQLiveLog.i(TAG, "failed to parser buffering threshold");
				}
			}
			// Builds a new JSONObject holding only the httpproxy_config key and stores its
			// serialized text, so the stored string is wrapped in that key.
			if(jsonResult.has("httpproxy_config")) {
				String[] names = {"httpproxy_config"};
				JSONObject downloadProxyConfig = new JSONObject(jsonResult,names);
				remoteConfig.setDownloadProxyConfig(downloadProxyConfig.toString());
			}
		}catch(JSONException e) {
			//解析失败时返回已解析的部分
		}
		return remoteConfig;
	}

	/**
	 * Uses the same XML setup as parserProgram, then reads the first addpost_result element. From
	 * it, the ret text is parsed as an int, and tid and fid are kept as strings.
	 */
	public static SubmitRetCode parserSubmitResult(String result) throws  Exception{

		SubmitRetCode retCode = new SubmitRetCode();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			QQLiveLog.i(TAG, e.toString());
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader reader = new StringReader(result);
		InputSource inputSource = new InputSource(reader);
		Document doc = builder.parse(inputSource);
		reader.close();
		NodeList resultNodes = doc.getElementsByTagName("addpost_result");
		Element node = (Element) resultNodes.item(0);
		String value = node.getElementsByTagName("ret").item(0).getFirstChild().getNodeValue();
		retCode.setRetCode(Integer.parseInt(value));
		value = node.getElementsByTagName("tid").item(0).getFirstChild().getNodeValue();
		retCode.setTid(value);
		value = node.getElementsByTagName("fid").item(0).getFirstChild().getNodeValue();
		retCode.setFid(value);
		return retCode;
	}


	/**
	 * Both ret and msg are optional. When either is missing the result keeps that field's default
	 * value.
	 */
	public static IpAppealRet parserIpAppeal(String result) throws  Exception
	{
		IpAppealRet ret = new IpAppealRet();
		JSONObject jsonResult = new JSONObject(result);
		if(jsonResult.has("ret")) {
			ret.setRet(jsonResult.getInt("ret"));
		}
		if(jsonResult.has("msg")) {
			ret.setMsg(jsonResult.getString("msg"));
		}
		return ret;
	}
}
