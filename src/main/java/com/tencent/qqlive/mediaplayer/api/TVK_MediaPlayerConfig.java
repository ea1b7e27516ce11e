/*
 * Holds process-wide player and ad settings in static state and fills them from server JSON.
 * ParsePlayerConfig copies each key found under player_config into PlayerConfig's static fields,
 * so absent keys keep their defaults or earlier values. ParseAdConfig first checks the response
 * with isValidJsonData, strips a leading "QZOutputJson=" wrapper, and resets the per-cid list and
 * the global url list. It then sends each adver_list entry by its cid. An empty cid updates the
 * shared AdPlayerConfig.globalConfig through addAdGlobalConfig. Any other cid builds a new
 * AdConfig that addAdSingleConfig appends to singleConfigs. Readers see whatever the last parse
 * left in these statics.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.logic.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pi.Log;

public class TVK_MediaPlayerConfig {
	/**
	 * Passed with FILE_NAME to every Log.printTag call here, and also used as the tag for Util.e
	 * when an exception is reported.
	 */
	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "MediaPlayerConfig.java";

	/**************************** 播放器相关配置项定义 **************************/
	/**
	 * 播放器配置项
	 * */
	public static class PlayerConfig {
		private static String live_fmt = "hls"; // 直播格式字符串
		private static String vod_fmt = "auto"; // 点播格式字符串
		private static boolean live_hls_useOwnPlayer = true; // true 使用QQ播放器，false 使用系统播放器
		private static boolean live_flv_useOwnPlayer = true; // true 使用QQ播放器，false 使用系统播放器
		private static boolean vod_hls_useOwnPlayer = true; // true 使用QQ播放器，false 使用系统播放器
		private static boolean vod_mp4_useOwnPlayer = false; // true 使用QQ播放器，false 使用系统播放器
		private static boolean player_use_C_Version = false; // true 使用C播放器，false 使用JAVA播放器
		/**
		 * Default 0. It is replaced only when player_config carries an integer vod_device_level
		 * key.
		 */
		private static int vod_device_level = 0;
		/**
		 * Kept as the single raw string from player_config. Nothing in this class splits or checks
		 * it.
		 */
		private static String vod_hls_vid_list = "";
		/**
		 * Defaults 100 and 300 for the two buffer pool sizes. ParsePlayerConfig stores whatever
		 * integers arrive and does not check that the average size stays below the high size.
		 */
		private static int buffer_pool_avgSize = 100;
		private static int buffer_pool_higSize = 300;
		private static boolean is_use_hw_dec = false; //是否使用硬解码
		
		public static boolean isIs_use_hw_dec() {
			return is_use_hw_dec;
		}
		public static void setIs_use_hw_dec(boolean is_use_hw_dec) {
			PlayerConfig.is_use_hw_dec = is_use_hw_dec;
		}
		public static String getLive_fmt() {
			return live_fmt;
		}
		public static void setLive_fmt(String live_fmt) {
			PlayerConfig.live_fmt = live_fmt;
		}
		public static String getVod_fmt() {
			return vod_fmt;
		}
		public static void setVod_fmt(String vod_fmt) {
			PlayerConfig.vod_fmt = vod_fmt;
		}
		public static boolean isLive_hls_useOwnPlayer() {
			return live_hls_useOwnPlayer;
		}
		public static void setLive_hls_useOwnPlayer(boolean live_hls_useOwnPlayer) {
			PlayerConfig.live_hls_useOwnPlayer = live_hls_useOwnPlayer;
		}
		public static boolean isLive_flv_useOwnPlayer() {
			return live_flv_useOwnPlayer;
		}
		public static void setLive_flv_useOwnPlayer(boolean live_flv_useOwnPlayer) {
			PlayerConfig.live_flv_useOwnPlayer = live_flv_useOwnPlayer;
		}
		public static boolean isVod_hls_useOwnPlayer() {
			return vod_hls_useOwnPlayer;
		}
		public static void setVod_hls_useOwnPlayer(boolean vod_hls_useOwnPlayer) {
			PlayerConfig.vod_hls_useOwnPlayer = vod_hls_useOwnPlayer;
		}
		public static boolean isVod_mp4_useOwnPlayer() {
			return vod_mp4_useOwnPlayer;
		}
		public static void setVod_mp4_useOwnPlayer(boolean vod_mp4_useOwnPlayer) {
			PlayerConfig.vod_mp4_useOwnPlayer = vod_mp4_useOwnPlayer;
		}
		public static boolean isPlayer_use_C_Version() {
			return player_use_C_Version;
		}
		public static void setPlayer_use_C_Version(boolean player_use_C_Version) {
			PlayerConfig.player_use_C_Version = player_use_C_Version;
		}
		public static int getVod_device_level() {
			return vod_device_level;
		}
		public static void setVod_device_level(int vod_device_level) {
			PlayerConfig.vod_device_level = vod_device_level;
		}
		public static String getVod_hls_vid_list() {
			return vod_hls_vid_list;
		}
		public static void setVod_hls_vid_list(String vod_hls_vid_list) {
			PlayerConfig.vod_hls_vid_list = vod_hls_vid_list;
		}
		public static int getBuffer_pool_avgSize() {
			return buffer_pool_avgSize;
		}
		public static void setBuffer_pool_avgSize(int buffer_pool_avgSize) {
			PlayerConfig.buffer_pool_avgSize = buffer_pool_avgSize;
		}
		public static int getBuffer_pool_higSize() {
			return buffer_pool_higSize;
		}
		public static void setBuffer_pool_higSize(int buffer_pool_higSize) {
			PlayerConfig.buffer_pool_higSize = buffer_pool_higSize;
		}
	}

	/**************************** 广告相关配置项定义 **************************/
	/**
	 * 单一条广告配置项
	 * */
	public static class AdConfig {
		private String cid;														//cid, 空表示全局配置项
		private boolean use_ad = true;											// 是否使用广告	
		private int get_ad_timeout = 3;											//广告获取超时时间	
		private int num_of_ad_for_one_video = 1;								//每个视频的广告数
		private int ad_times_one_day = 10;										//每天广告次数
		private int min_interval_ad = 300;										//广告最小间隔
		private int min_interval_thesame_ad = 1800;								//相同广告最小间隔	
		private int min_videosize_for_skip_button = 0;					    	//视频大于此值时才显示跳过广告按钮
		private int show_skip_button_time = 0;									//广告多久后的才显示跳过广告按钮
		private boolean is_show_ad_detail = true;								//是否显示广告详情
		private int show_ad_detail_time = 0;									//广告多久后的才显示广告详情
		private int show_ad_mode = 1;											//广告展示模式
		private int min_videosize_for_play_ad = 0;								//视频大于此值时才播放广告
		private boolean full_screen_can_click = false;							//全屏是否可点击
		private boolean is_use_mma = false;										//是否使用mma
		
		/**
		 * Filled from the regexList of a gDL block. ParseAdConfig clears the global list on each
		 * valid response, and the parse methods then append to it.
		 */
		private int url_list_type = 0;
		/**
		 * Starts as an empty list, so ParseAdConfig can call clear on globalConfig's list without
		 * a null check. That stops holding if setUrl_list(null) replaces it.
		 */
		private List<String> url_list = new ArrayList<String>();
		
		public boolean isIs_use_mma() {
			return is_use_mma;
		}
		public void setIs_use_mma(boolean is_use_mma) {
			this.is_use_mma = is_use_mma;
		}
		
		public boolean isFull_screen_can_click() {
			return full_screen_can_click;
		}
		public void setFull_screen_can_click(boolean full_screen_can_click) {
			this.full_screen_can_click = full_screen_can_click;
		}
		/**
		 * Returns the live list, not a copy. Callers holding it see the clear and the appends made
		 * by later parses.
		 */
		public List<String> getUrl_list() {
			return url_list;
		}
		/**
		 * Replaces the list reference itself. Parses that follow clear and append to whatever list
		 * was set here.
		 */
		public void setUrl_list(List<String> url_list) {
			this.url_list = url_list;
		}
		public int getUrl_list_type() {
			return url_list_type;
		}
		public void setUrl_list_type(int url_list_type) {
			this.url_list_type = url_list_type;
		}
		public int getMin_videosize_for_play_ad() {
			return min_videosize_for_play_ad;
		}
		public void setMin_videosize_for_play_ad(int min_videosize_for_play_ad) {
			this.min_videosize_for_play_ad = min_videosize_for_play_ad;
		}
		public int getShow_skip_button_time() {
			return show_skip_button_time;
		}
		public void setShow_skip_button_time(int show_skip_button_time) {
			this.show_skip_button_time = show_skip_button_time;
		}
		public String getCid() {
			return cid;
		}
		public void setCid(String cid) {
			this.cid = cid;
		}
		public boolean isUse_ad() {
			return use_ad;
		}
		public void setUse_ad(boolean use_ad) {
			this.use_ad = use_ad;
		}
		public int getGet_ad_timeout() {
			return get_ad_timeout;
		}
		public void setGet_ad_timeout(int get_ad_timeout) {
			this.get_ad_timeout = get_ad_timeout;
		}
		public int getNum_of_ad_for_one_video() {
			return num_of_ad_for_one_video;
		}
		public void setNum_of_ad_for_one_video(int num_of_ad_for_one_video) {
			this.num_of_ad_for_one_video = num_of_ad_for_one_video;
		}
		public int getAd_times_one_day() {
			return ad_times_one_day;
		}
		public void setAd_times_one_day(int ad_times_one_day) {
			this.ad_times_one_day = ad_times_one_day;
		}
		public int getMin_interval_ad() {
			return min_interval_ad;
		}
		public void setMin_interval_ad(int min_interval_ad) {
			this.min_interval_ad = min_interval_ad;
		}
		public int getMin_interval_thesame_ad() {
			return min_interval_thesame_ad;
		}
		public void setMin_interval_thesame_ad(int min_interval_thesame_ad) {
			this.min_interval_thesame_ad = min_interval_thesame_ad;
		}
		public int getMin_videosize_for_skip_button() {
			return min_videosize_for_skip_button;
		}
		public void setMin_videosize_for_skip_button(int min_videosize_for_skip_button) {
			this.min_videosize_for_skip_button = min_videosize_for_skip_button;
		}
		public boolean isIs_show_ad_detail() {
			return is_show_ad_detail;
		}
		public void setIs_show_ad_detail(boolean is_show_ad_detail) {
			this.is_show_ad_detail = is_show_ad_detail;
		}	
		public int getShow_ad_detail_time() {
			return show_ad_detail_time;
		}
		public void setShow_ad_detail_time(int show_ad_detail_time) {
			this.show_ad_detail_time = show_ad_detail_time;
		}
		public int getShow_ad_mode() {
			return show_ad_mode;
		}
		public void setShow_ad_mode(int show_ad_mode) {
			this.show_ad_mode = show_ad_mode;
		}
	}	
	
    // 定义 广告控制器
    public  static class AdPlayerConfig {
    	//全局配置项
    	public  static AdConfig globalConfig = new AdConfig();
    	//单广告配置项
        public static List<AdConfig> singleConfigs = null;
    }
    
    /**
     * 解析player_config
     * */
    public static void ParsePlayerConfig(JSONObject jsonResult) {
    	// A null jsonResult throws NullPointerException here, before the try block, so it reaches
    	// the caller instead of being logged.
    	Log.printTag(FILE_NAME, 0, 50, TAG, "ParsePlayerConfig : " + jsonResult.toString());
    	
    	// Without a player_config object, every PlayerConfig field stays as it was.
    	if(!jsonResult.has("player_config")) {
    		return;
    	}
    	
		// Keys are applied one at a time in this order. A bad value stops the rest: for example,
		// "vod_device_level":"x" makes getInt throw, so live_fmt through use_c_version are already
		// stored while vod_hls_vid_list and the later keys are skipped.
		try {
			// player_config is looked up again for every key and yields the same object each time.
			// If player_config is not an object, the first lookup throws and nothing is applied.
			if (jsonResult.getJSONObject("player_config").has("live_fmt")) {
				PlayerConfig.setLive_fmt(jsonResult.getJSONObject("player_config").getString("live_fmt"));
			}	
			if (jsonResult.getJSONObject("player_config").has("vod_fmt")) {
				PlayerConfig.setVod_fmt(jsonResult.getJSONObject("player_config").getString("vod_fmt"));
			}	
			if (jsonResult.getJSONObject("player_config").has("live_hls_useownplayer")) {
				PlayerConfig.setLive_hls_useOwnPlayer(jsonResult.getJSONObject("player_config").getBoolean("live_hls_useownplayer"));
			}
			if (jsonResult.getJSONObject("player_config").has("live_flv_useownplayer")) {
				PlayerConfig.setLive_flv_useOwnPlayer(jsonResult.getJSONObject("player_config").getBoolean("live_flv_useownplayer"));
			}			
			if (jsonResult.getJSONObject("player_config").has("vod_mp4_useownplayer")) {
				PlayerConfig.setVod_mp4_useOwnPlayer(jsonResult.getJSONObject("player_config").getBoolean("vod_mp4_useownplayer"));
			}		
			if (jsonResult.getJSONObject("player_config").has("vod_hls_useownplayer")) {
				PlayerConfig.setVod_hls_useOwnPlayer(jsonResult.getJSONObject("player_config").getBoolean("vod_hls_useownplayer"));
			}		
			if (jsonResult.getJSONObject("player_config").has("use_c_version")) {
				PlayerConfig.setPlayer_use_C_Version(jsonResult.getJSONObject("player_config").getBoolean("use_c_version"));
			}	
			if (jsonResult.getJSONObject("player_config").has("vod_device_level")) {
				PlayerConfig.setVod_device_level(jsonResult.getJSONObject("player_config").getInt("vod_device_level"));
			}		
			if (jsonResult.getJSONObject("player_config").has("vod_hls_vid_list")) {
				PlayerConfig.setVod_hls_vid_list(jsonResult.getJSONObject("player_config").getString("vod_hls_vid_list"));
			}	
			if (jsonResult.getJSONObject("player_config").has("buffer_pool_avgSize")) {
				PlayerConfig.setBuffer_pool_avgSize(jsonResult.getJSONObject("player_config").getInt("buffer_pool_avgSize"));
			}	
			if (jsonResult.getJSONObject("player_config").has("buffer_pool_higSize")) {
				PlayerConfig.setBuffer_pool_higSize(jsonResult.getJSONObject("player_config").getInt("buffer_pool_higSize"));
			}	
			if (jsonResult.getJSONObject("player_config").has("is_use_hw_dec")) {
				PlayerConfig.setIs_use_hw_dec(jsonResult.getJSONObject("player_config").getBoolean("is_use_hw_dec"));
			}	
			
		} catch (Exception e) {
			// Any exception, JSON or otherwise, is logged and swallowed. The caller gets no signal
			// that the update was partial.
			Log.printTag(FILE_NAME, 0, 10, TAG, "ParsePlayerConfig exception: "+e.toString());
			Util.e(TAG, e);
		}
    }  
    
    /**
     * 解析广告相关配置
     * */
	public static void ParseAdConfig(String result) {
		Log.printTag(FILE_NAME, 0, 40, TAG, "ParseAdConfig : " + result);

		try {	
			// A null result makes startsWith inside isValidJsonData throw. That exception is
			// caught there and returns false, so null input only logs "not valid" and returns with
			// nothing reset.
			if(!isValidJsonData(result)) {
				Log.printTag(FILE_NAME, 0, 10, TAG, "ParseAdConfig not valid: ");
				return;
			}
			
			// replace removes every occurrence of the prefix, not just the leading one.
			// isValidJsonData strips it separately, so the same text is parsed twice: once to
			// check ret and once below.
			if(result.startsWith("QZOutputJson=")) {
				result = result.replace("QZOutputJson=", "");
			}
			
			// The per-cid list and the global url_list are reset. Other globalConfig fields keep
			// earlier values for absent keys.
			if(TVK_MediaPlayerConfig.AdPlayerConfig.singleConfigs != null)
				TVK_MediaPlayerConfig.AdPlayerConfig.singleConfigs.clear();
			// Runs only after validation passes. A response with a non-zero ret therefore leaves
			// the previous url list and per-cid configs in place.
			TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig.getUrl_list().clear();
				
			JSONObject jsonResult = new JSONObject(result);
			// If adver_list is missing, this throws after the clear above. The per-cid list and
			// the global url_list are then left empty; other globalConfig fields are unchanged.
			JSONArray jsonObjs = jsonResult.getJSONArray("adver_list");
			// Entries are handled in array order. If several entries have an empty cid, each one
			// overwrites the same globalConfig fields and appends more url entries, so the last
			// one wins for scalar values.
			for (int i = 0; i < jsonObjs.length(); i++) {
				// The cast expects every element to be an object. A ClassCastException is not a
				// JSONException, so it is not caught by this method's handler and leaves
				// ParseAdConfig.
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				if(jsonObj == null)
					continue;
				
				// Entries with no cid key at all are skipped, so they affect neither the global
				// config nor the per-cid list.
				if (jsonObj.has("cid")) {
					String cid = jsonObj.getString("cid");
					// Example: {"cid":""} updates globalConfig, while {"cid":"100"} becomes a new
					// per-cid AdConfig.
					if (TextUtils.isEmpty(cid)){
						addAdGlobalConfig(jsonObj);
					}else{
						addAdSingleConfig(jsonObj);
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here. Other runtime exceptions from the loop go to the
			// caller.
			Log.printTag(FILE_NAME, 0, 10, TAG, "ParseAdConfig exception: "+e.toString());
			Util.e(TAG, e);
		}
	}
	
	/**
	 * Updates the shared globalConfig in place rather than building a new one. If gController is
	 * missing or is not an object, the first lookup throws into the catch below, so no field is
	 * changed and gDL is not read either. A wrongly typed value partway through leaves the keys
	 * before it applied.
	 */
	private static void addAdGlobalConfig(JSONObject jsonResult) {
		try {
			if (jsonResult.getJSONObject("gController").has("use_ad")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setUse_ad(jsonResult.getJSONObject("gController").getBoolean("use_ad"));
			}
			if (jsonResult.getJSONObject("gController").has("get_ad_timeout")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setGet_ad_timeout(jsonResult.getJSONObject("gController").getInt("get_ad_timeout"));
			}
			if (jsonResult.getJSONObject("gController").has("num_of_ad_for_one_video")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig.setNum_of_ad_for_one_video(jsonResult
						.getJSONObject("gController").getInt("num_of_ad_for_one_video"));
			}
			if (jsonResult.getJSONObject("gController").has("ad_times_one_day")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setAd_times_one_day(jsonResult.getJSONObject("gController").getInt("ad_times_one_day"));
			}
			if (jsonResult.getJSONObject("gController").has("min_interval_ad")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setMin_interval_ad(jsonResult.getJSONObject("gController").getInt("min_interval_ad"));
			}
			if (jsonResult.getJSONObject("gController").has("min_interval_thesame_ad")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig.setMin_interval_thesame_ad(
						jsonResult.getJSONObject("gController").getInt("min_interval_thesame_ad"));
			}
			if (jsonResult.getJSONObject("gController").has("min_videosize_for_skip_button")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig.setMin_videosize_for_skip_button(
						jsonResult.getJSONObject("gController").getInt("min_videosize_for_skip_button"));
			}
			if (jsonResult.getJSONObject("gController").has("show_skip_button_time")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setShow_skip_button_time(jsonResult.getJSONObject("gController").getInt("show_skip_button_time"));
			}
			if (jsonResult.getJSONObject("gController").has("is_show_ad_detail")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setIs_show_ad_detail(jsonResult.getJSONObject("gController").getBoolean("is_show_ad_detail"));
			}
			if (jsonResult.getJSONObject("gController").has("show_ad_detail_time")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setShow_ad_detail_time(jsonResult.getJSONObject("gController").getInt("show_ad_detail_time"));
			}
			if (jsonResult.getJSONObject("gController").has("show_ad_mode")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setShow_ad_mode(jsonResult.getJSONObject("gController").getInt("show_ad_mode"));
			}
			if (jsonResult.getJSONObject("gController").has("min_videosize_for_play_ad")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig.setMin_videosize_for_play_ad(
						jsonResult.getJSONObject("gController").getInt("min_videosize_for_play_ad"));
			}
			if (jsonResult.getJSONObject("gController").has("full_screen_can_click")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setFull_screen_can_click(jsonResult.getJSONObject("gController").getBoolean("full_screen_can_click"));
			}
			if (jsonResult.getJSONObject("gController").has("is_use_mma")) {
				TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
						.setIs_use_mma(jsonResult.getJSONObject("gController").getBoolean("is_use_mma"));
			}
			// gDL is optional. Its type overwrites url_list_type each time it appears.
			if(jsonResult.has("gDL")) {
				if (jsonResult.getJSONObject("gDL").has("type")) {
					TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
							.setUrl_list_type(jsonResult.getJSONObject("gDL").getInt("type"));
				}
				// Entries are appended to the list, which ParseAdConfig clears on each valid
				// response.
				if (jsonResult.getJSONObject("gDL").has("regexList")) {
					// If regexList is not an array, getJSONArray throws and nothing from it is
					// added. Any entries already appended from earlier adver_list items stay in
					// the list.
					JSONArray array = jsonResult.getJSONObject("gDL").getJSONArray("regexList");
					for (int i = 0; i < array.length(); i++) {
						TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig.getUrl_list().add(array.getString(i));
					}
				}
			}
		} catch (Exception e) {
			Log.printTag(FILE_NAME, 0, 10, TAG, "addAdGlobalConfig exception: "+e.toString());
			Util.e(TAG, e);
		}
	}
	
	/**
	 * Each call starts from a fresh AdConfig with the class defaults, not a copy of globalConfig.
	 * A per-cid entry with no ad_times_one_day key therefore gets 10, even if the global config
	 * says otherwise.
	 */
	private static void addAdSingleConfig(JSONObject jsonResult) {
		try {
			TVK_MediaPlayerConfig.AdConfig config = new TVK_MediaPlayerConfig.AdConfig();
			if (jsonResult.has("cid")) {
				config.setCid(jsonResult.getString("cid"));
			}
			// Unlike the global path, gController is optional here. An entry holding only a cid
			// still adds a config with all defaults.
			if (jsonResult.has("gController")) {
				if (jsonResult.getJSONObject("gController").has("use_ad")) {
					config.setUse_ad(jsonResult.getJSONObject("gController").getBoolean("use_ad"));
				}
				if (jsonResult.getJSONObject("gController").has("get_ad_timeout")) {
					config.setGet_ad_timeout(jsonResult.getJSONObject("gController").getInt("get_ad_timeout"));
				}
				if (jsonResult.getJSONObject("gController").has("num_of_ad_for_one_video")) {
					config.setNum_of_ad_for_one_video(
							jsonResult.getJSONObject("gController").getInt("num_of_ad_for_one_video"));
				}
				if (jsonResult.getJSONObject("gController").has("ad_times_one_day")) {
					config.setAd_times_one_day(jsonResult.getJSONObject("gController").getInt("ad_times_one_day"));
				}
				if (jsonResult.getJSONObject("gController").has("min_interval_ad")) {
					config.setMin_interval_ad(jsonResult.getJSONObject("gController").getInt("min_interval_ad"));
				}
				if (jsonResult.getJSONObject("gController").has("min_interval_thesame_ad")) {
					config.setMin_interval_thesame_ad(
							jsonResult.getJSONObject("gController").getInt("min_interval_thesame_ad"));
				}
				if (jsonResult.getJSONObject("gController").has("min_videosize_for_skip_button")) {
					config.setMin_videosize_for_skip_button(
							jsonResult.getJSONObject("gController").getInt("min_videosize_for_skip_button"));
				}
				if (jsonResult.getJSONObject("gController").has("show_skip_button_time")) {
					config.setShow_skip_button_time(jsonResult.getJSONObject("gController").getInt("show_skip_button_time"));
				}
				if (jsonResult.getJSONObject("gController").has("is_show_ad_detail")) {
					config.setIs_show_ad_detail(jsonResult.getJSONObject("gController").getBoolean("is_show_ad_detail"));
				}
				if (jsonResult.getJSONObject("gController").has("show_ad_detail_time")) {
					config.setShow_ad_detail_time(jsonResult.getJSONObject("gController").getInt("show_ad_detail_time"));
				}
				if (jsonResult.getJSONObject("gController").has("show_ad_mode")) {
					config.setShow_ad_mode(jsonResult.getJSONObject("gController").getInt("show_ad_mode"));
				}
				if (jsonResult.getJSONObject("gController").has("min_videosize_for_play_ad")) {
					config.setMin_videosize_for_play_ad(
							jsonResult.getJSONObject("gController").getInt("min_videosize_for_play_ad"));
				}
				if (jsonResult.getJSONObject("gController").has("full_screen_can_click")) {
					config.setFull_screen_can_click(jsonResult.getJSONObject("gController").getBoolean("full_screen_can_click"));
				}
				if (jsonResult.getJSONObject("gController").has("is_use_mma")) {
					config.setIs_use_mma(jsonResult.getJSONObject("gController").getBoolean("is_use_mma"));
				}
				// gDL is read only inside the gController branch, so an entry without gController
				// contributes nothing from gDL.
				if(jsonResult.has("gDL")) {
					if (jsonResult.getJSONObject("gDL").has("type")) {
						TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig
								.setUrl_list_type(jsonResult.getJSONObject("gDL").getInt("type"));
					}
					if (jsonResult.getJSONObject("gDL").has("regexList")) {
						JSONArray array = jsonResult.getJSONObject("gDL").getJSONArray("regexList");
						for (int i = 0; i < array.length(); i++) {
							TVK_MediaPlayerConfig.AdPlayerConfig.globalConfig.getUrl_list().add(array.getString(i));
						}
					}
				}
			}
			// Created lazily. singleConfigs stays null until some response carries a non-empty
			// cid, and after a later ParseAdConfig it is an empty list rather than null, so
			// readers must handle both.
			if(TVK_MediaPlayerConfig.AdPlayerConfig.singleConfigs == null)
				TVK_MediaPlayerConfig.AdPlayerConfig.singleConfigs = new ArrayList<TVK_MediaPlayerConfig.AdConfig>();
			
			// Reached only if every lookup above succeeded. An exception drops the whole entry
			// instead of adding a half-filled config. Two entries with the same cid are both
			// appended, with no de-duplication.
			TVK_MediaPlayerConfig.AdPlayerConfig.singleConfigs.add(config);
		} catch (Exception e) {
			Log.printTag(FILE_NAME, 0, 10, TAG, "addAdSingleConfig exception: "+e.toString());
			Util.e(TAG, e);
		}
	}
	
    /**
     * 判断返回包是否有效
     * */
	private static boolean isValidJsonData(String result) {
		JSONObject jsonObject = null;
		// Starts as true: only a parse failure or a present non-zero ret makes it false. Examples:
		// {"ret":0} and {"adver_list":[]} give true, {"ret":-1} gives false, and {"ret":"abc"}
		// gives false because getInt throws.
		boolean ret = true;

		try {
			// Uses the same prefix rule as ParseAdConfig, so a wrapped response is judged on its
			// inner JSON.
			String json = result.startsWith("QZOutputJson=") ? result.replace("QZOutputJson=", "") : result;
			jsonObject = new JSONObject(json);
			if (jsonObject.has("ret")) {
				int returnCode = jsonObject.getInt("ret");
				if (returnCode != 0) {
					ret = false;
				}
			}
		} catch (Exception e) {
			ret = false;
			Log.printTag(FILE_NAME, 0, 10, TAG, "isValidJsonData json exception: "+e.toString());
			Util.e(TAG, e);
		}

		return ret;
	}
}
