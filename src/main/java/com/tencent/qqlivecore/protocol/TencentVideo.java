/*
 * Holds process-wide settings for a video SDK client and builds the HTTP request URLs its services
 * send. The outer class keeps static values (platform, app version, market id, mQQ, info list)
 * that the host sets. The nested UrlBuilder reads those values every time it builds a URL, so they
 * must be set first; otherwise Java's StringBuilder appends the text "null" into the query string.
 * The other nested classes translate between integer code spaces: play modes, media types, module
 * ids, templates and several platform numberings. setPlatform also pushes a matching code into
 * Statistic, and ImageSize and UrlBuilder choose hosts, paths and image suffixes from whatever
 * platform is current.
 */
package com.tencent.qqlivecore.protocol;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * All state is static and shared by every caller in the process. No field is guarded by
 * synchronization, so values written on one thread carry no visibility guarantee for another.
 */
public class TencentVideo {
	
	public static final String SDK_VERSION = "1.3.2";
	// log folder for qqlive debug information.
	public static final String DEFAULT_LOG_FOLDER = "/sdcard/QQLiveHD/log/";
	public static final String LOG_FILE_NAME = "qqlive.log";
	
	public static final String CRASH_SERVICE = "CrashService";
	
	public static final String DEFAULT_STATISTIC_FOLDER = "/mnt/sdcard/QQLiveHD/statistic/";
	
	public static final String VIDEO_SERVIE = "VideoService";
	public static final String IMAGE_CACHE_SERVICE = "ImageCacheService";
	public static final String STATISTIC_SERVICE = "StatisticService";
	public static final String LOGIN_SERVICE = "LoginService";
	public static final String DLNA_CP_SERVICE = "DlnaCPService";
	
	public static final String VIDEO_ITEM = "tencent.videoitem";
	public static final String CHANNEL_ID = "tencent.channel.id";
	public static final String CHANNEL_TITLE = "tencent.channel.title";
	public static final String EPISODE = "tencent.episode";
	public static final String VIDEO_THUMNAIL = "tencent.video.thumbnail";
	public static final String DETAILS_INCOMPLETE = "tencent.details.incomplete";
	
	public static final String UPDATE_SERVICE = "UpdateService";
	
	/**
	 * These version numbers are public and not final, so any code can change them at runtime.
	 * Whoever reads them then sees the new value.
	 */
	public static int DEFAULT_CGI_VERSION =  20000;
	public static int SEARCH_CGI_VERSION = 20000;
	public static int LIVE_PROGRAM_CGI_VERSION = 20000;
	public static int CHANNEL_LIST_CGI_VERSION = 10200;
	public static int DEFAULT_INDEX_CGI_VERSION = 10000;
	public static int COURSE_INDEX_CGI_VERSION = 10300;
	public static int RECOMMAND_CGI_VERSION = 10300;
	public static int DEFAULT_LIST_CGI_VERSION = 10000;
	public static int COURSE_LIST_CGI_VERSION = 10300;
	public static int RECOMMAND_APP_CGI_VERSION = 10200;
	
	
	/**
	 * The default is ANDROID_PAD (6). Set this only through setPlatform, which also updates the
	 * platform code held by Statistic; assigning it any other way would let the two drift apart.
	 */
	private static int mPlatform = Platform.ANDROID_PAD;  // 6:apad  8:aphone
	private static String mStaGuid;
	private static String mMarketId;
	private static String mAppVer;
	private static String mQQ;
	private static String mInfoList;
	/**
	 * The setter applies no range check, so zero or negative values are stored as given.
	 */
	private static int mStaBufferingThreshold = 6;
	private static boolean bSupportHd = false;  // 是否支持HD
	
	
	public static int getStaBufferingThreshold() {
		return mStaBufferingThreshold;
	}
	
	public static void setStaBufferingThreshold(int staBufferingThreshold) {
		mStaBufferingThreshold = staBufferingThreshold;
	}
	
	
	public static String getMarketId() {
		return mMarketId;
	}
	
	public static void setMarketId(String marketId) {
		mMarketId = marketId;
	}
	
	public static void setStaGuid(String staGuid) {
		mStaGuid = staGuid;
	}
	
	public static String getStaGuid() {
		return mStaGuid;
	}
	
	
	public static String getInfoList() {
		return mInfoList;
	}
	
	public static void setInfoList(String mInfoList) {
		TencentVideo.mInfoList = mInfoList;
	}
	
	/**
	 * mkdirs creates any missing parent folders as well. Its boolean result is ignored, so if the
	 * folder cannot be created, the caller is not told.
	 */
	public static void checkStatisticFolder() {
		File sf = new File(DEFAULT_STATISTIC_FOLDER);
		if (!sf.exists()) {
			sf.mkdirs();
		}
	}
	
	public static String getQQ() {
		return mQQ;
	}
	
	public static void setQQ(String qQ) {
		mQQ = qQ;
	}
	
	public static boolean isSupportHD() {
		return bSupportHd;
	}
	
	public static void setSupportHD(boolean supportHd) {
		bSupportHd = supportHd;
	}
	
	
	public static String getSdkVersion() {
		return SDK_VERSION;
	}
	
	public static int getPlatform() {
		return mPlatform;
	}
	
	/**
	 * Stores the SDK platform, then maps it to the statistics code space. ANDROID_PAD 6 maps to
	 * PlatformForOZ.ANDROID_PAD 2, and TV 10 maps to TV_TCL 11. Every other value, including IPAD,
	 * IPHONE and WINDOWS_PHONE, falls to ANDROID_PHONE 3. For example, setPlatform(7) stores 7 but
	 * reports 3. UrlBuilder.setDefaultServer reads this value, so call this method before that
	 * one.
	 */
	public static void setPlatform(int mPlatform) {
		TencentVideo.mPlatform = mPlatform;
		
		switch(TencentVideo.mPlatform) {
			case Platform.ANDROID_PAD:
				Statistic.setOzPlatform(PlatformForOZ.ANDROID_PAD);
				break;
			case Platform.TV:
				Statistic.setOzPlatform(PlatformForOZ.TV_TCL);
				break;
			default:
				Statistic.setOzPlatform(PlatformForOZ.ANDROID_PHONE);
		}
	}
	
	public static void setAppVer(String appVer) {
		mAppVer = appVer;
	}
	
	public static String getAppVer() {
		return mAppVer;
	}

	/**
	 * The comparisons call equals on the constants, so a null serviceName returns null rather than
	 * throwing. VIDEO_SERVIE builds a new VideoManager on every call, while the image cache and
	 * statistic services are obtained through getInstance. Any other name, including
	 * LOGIN_SERVICE, DLNA_CP_SERVICE, UPDATE_SERVICE and CRASH_SERVICE, returns null, so callers
	 * must check for null.
	 */
	public static Object getService(String serviceName, Context context) {
		if (VIDEO_SERVIE.equals(serviceName)) {
			return new VideoManager();
		} else if (IMAGE_CACHE_SERVICE.equals(serviceName)) {
			return ImageCacheHolder.getInstance();
		} else if (STATISTIC_SERVICE.equals(serviceName)) {
			return Statistic.getInstance(context);
		} 
		
		return null;
	}
	
	public static String getCurrentSdkVersion() {
		return SDK_VERSION;
	}
	
	/**
	 * Leaves the stored platform as it is. Use the two-argument overload when the platform must
	 * change as well.
	 */
	public static IVideoManager getVideoManager(INotifiableController controller) {
		return ManagerThread.video(controller);
	}

	public static IVideoManager getVideoManager(INotifiableController controller, int platform) {
		// The platform is stored, and Statistic updated, before the manager is requested. Any
		// platform-dependent URL building done afterwards therefore sees the new value.
		TencentVideo.setPlatform(platform);
		return ManagerThread.video(controller, platform);
	}
	
	public static Statistic getStatisticManager(Context context) {
		return Statistic.getInstance(context);
	}
	
	// 播放模式
	public static class PlayMode{
		/**
		 * vod   : 点播
		 * live  : 直播
		 * offline : 离线
		 * extern_url 扩展url，可以直接播放
		 */
		public static enum Mode {
			VOD,LIVE,OFFLINE,EXTERN_URL,PUSH_COVER
		}
		
		public static final int MODE_VOD = 1;
		public static final int MODE_LIVE = 2;
		public static final int MODE_OFFLINE = 3;
		public static final int MODE_EXTERN_URL = 4;
		// 播放方式转换成整数值
		public static int modeToInt(Mode mode) {
			int result = MODE_VOD;
			switch (mode) {
			case VOD:
				result = MODE_VOD;
				break;
			case LIVE:
				result = MODE_LIVE;
				break;
			case OFFLINE:
				result = MODE_OFFLINE;
				break;
			case EXTERN_URL:
				result = MODE_EXTERN_URL;
				break;
			default:
				result = MODE_VOD;
				break;
			}

			return result;
		}

		/**
		 * Any integer outside 1 to 4, such as 0 or 5, becomes VOD. Callers therefore cannot tell
		 * an unknown code from a real VOD.
		 */
		public static Mode intToMode(int value) {
			Mode mode = Mode.VOD;
			switch (value) {
			case MODE_VOD:
				mode = Mode.VOD;
				break;
			case MODE_LIVE:
				mode = Mode.LIVE;
				break;
			case MODE_OFFLINE:
				mode = Mode.OFFLINE;
				break;
			case MODE_EXTERN_URL:
				mode = Mode.EXTERN_URL;
				break;
			default:
				mode = Mode.VOD;
				break;
			}

			return mode;
		}

	}

	public static class MediaType {
		public static final int TYPE_UNKNOWN = 0;
		public static final int TYPE_MOVIE = 1; //电影
		public static final int TYPE_TVSERIES = 2; //电视剧
		public static final int TYPE_CARTOON = 3; //动漫
		public static final int TYPE_SPORTS = 4; //体育
		public static final int TYPE_ENTERTAINMENT = 5; //娱乐
		public static final int TYPE_GAME = 6; //游戏
		public static final int TYPE_PODCAST = 7;//播客
		public static final int TYPE_HOT = 8; //热点
		public static final int TYPE_DOCUMENTARY = 9; //纪录片
		public static final int TYPE_VARIETYSHOW = 10; //综艺
		
		public static final int TYPE_SPRING_SHOW = 11;
		public static final int TYPE_LIANGHUI = 12; //两会
		
		/**
		 * The codes are not contiguous: 13 to 21 and 25 to 36 are unused here, and 101 and 102 sit
		 * far above the rest.
		 */
		public static final int TYPE_NEWS = 23; //新闻
		public static final int TYPE_FINANCE = 24;  //财经
		public static final int TYPE_MV = 22; // MV
		public static final int TYPE_MV2 = 38; //MV
		public static final int TYPE_EURO_CUP = 102; //欧洲杯
		public static final int TYPE_COURSE = 37;    //  公开课
		public static final int TYPE_OLYMPICS = 101;   // olympics

		//按片源类型转换模块信息
		public static int typeToModuleId(int type) {
			int result = Module.UNKNOWN;
			switch (type) {
			case TYPE_MOVIE:
				result = Module.MOVIE_LIST;
				break;
			case TYPE_TVSERIES:
				result = Module.TVSERIES_LIST;
				break;
			case TYPE_CARTOON:
				result = Module.CARTOON_LIST;
				break;
			case TYPE_SPORTS:
				result = Module.SPORTS_LIST;
				break;
			case TYPE_ENTERTAINMENT:
				result = Module.ENTERTAINMENT_LIST;
				break;
			case TYPE_DOCUMENTARY:
				result = Module.DOCUMENTARY_LIST;
				break;
			case TYPE_VARIETYSHOW:
				result = Module.VARIETYSHOW_LIST;
				break;
			case TYPE_MV:
				result = Module.MV_LIST;
				break;
			case TYPE_NEWS:
				result = Module.NEWS_LIST;
				break;
			case TYPE_FINANCE:
				result = Module.FINANCE_LIST;
				break;
			case TYPE_EURO_CUP:
				result = Module.EUROPEAN_CUP_LIST;
				break;
			case TYPE_OLYMPICS:
				result = Module.OLYMPICS_LIST;
				break;
			case TYPE_COURSE:
				result = Module.COURSE_LIST;
				break;
			default:
			}
			return result;
		}
		
	}

	/**
	 * Channel codes are a separate numbering from MediaType. Movie is 12 here but 1 there, and TV
	 * series is 13 here but 2 there, so a value from one cannot be passed where the other is
	 * expected.
	 */
	public static class ChannelType {
		public static final int TYPE_TVSERIES = 13; //电视剧频道
		public static final int TYPE_MOVIE = 12; //电影频道
		public static final int TYPE_CARTOON = 3; //动漫
		public static final int TYPE_SPORTS = 4; //体育
		public static final int TYPE_ENTERTAINMENT = 5; //娱乐
		public static final int TYPE_DOCUMENTARY = 6; //纪录片
		public static final int TYPE_VARIETY = 7; //综艺
		public static final int TYPE_MV = 8; //MV
		public static final int TYPE_NEWS = 9; // 新闻
		public static final int TYPE_FINANCE = 10; //财经
		public static final int TYPE_EUROCUP = 71; // 欧洲杯
		public static final int TYPE_TVSTATION = 14; // 直播: TV频道
	}
	

	public static class Template {		  
		public static final int TEMPLATE_MOVIE = 1;	        //电影
		public static final int TEMPLATE_TV = 2;            //电视剧
		public static final int TEMPLATE_CARTOON = 3;       //动画
		public static final int TEMPLATE_VARIETY = 4;       //综艺
		public static final int TEMPLATE_MUSIC = 5;		    //音乐
        public static final int TEMPLATE_DOCUMENTARY = 6;   //纪录片
        public static final int TEMPLATE_SPORTS = 7;		//体育
        public static final int TEMPLATE_AMUSEMENT = 8;	    //娱乐
        public static final int TEMPLATE_NEWS = 9;		    //新闻
        public static final int TEMPLATE_FINANCE = 10;      //财经
        public static final int TEMPLATE_LIVE = 11;         //直播
        public static final int TEMPLATE_EUROP = 12;		//欧洲杯 
        public static final int TEMPLATE_OLYMPIC = 13;     
        public static final int TEMPLATE_COUSRE = 14;   //微课
        public static final int TEMPLATE_GAME = 15;    //游戏
        public static final int TEMPLATE_POPULAR = 16;  //热点
        public static final int TEMPLATE_CAR = 17;  // 汽车
        public static final int TEMPLATE_COVER_DOCUMENTARY = 18; //专题纪录片
        public static final int TEMPLATE_COVER_SPORTS = 19; //专题体育
	}

	/**
	 * These are the values stored by setPlatform and written into the platform= query parameters
	 * built by UrlBuilder.
	 */
	public static class Platform {      
        public static final int ANDROID_PAD = 6;        //HD Pad
        public static final int IPAD = 5;
        public static final int ANDROID_PHONE = 8;      //Android Phone
        public static final int IPHONE= 7;              //IPhone
        public static final int WINDOWS_PHONE = 9;      //Windows Phone
        public static final int TV = 10;                //TV
        
        public static String getReportIssueType(){
            return "android";
        }
        
        /**
         * Only the three Android-side platforms have names. IPAD, IPHONE, WINDOWS_PHONE and
         * unknown codes all return an empty string.
         */
        public static String getOsType(int platform){
            switch(platform){
                case Platform.ANDROID_PAD:
                    return "Android Pad";
                case Platform.ANDROID_PHONE:
                    return "Android Phone";
                case Platform.TV:
                    return "TV";
                default:
                    return "";
            }
        }
	}
	
	/**
	 * setPlatform only ever selects ANDROID_PAD, ANDROID_PHONE or TV_TCL from this list. The other
	 * codes are available to callers but are not chosen by the code here.
	 */
	public static class PlatformForOZ {
		public static final int OTHER = 0;
		public static final int IPAD_APP = 1;
		public static final int ANDROID_PAD = 2;
		public static final int ANDROID_PHONE = 3;
		public static final int IPHONE_APP= 4;
		public static final int WINDOWS_PHONE = 5;
		public static final int TV_KONKA = 12;
        public static final int TV_TCL = 11;
        public static final int TV_SKYWORTH = 13;
        public static final int TV_HISENSE = 14;
        public static final int TV_QQHD = 101;
    }

	/**
	 * This is another separate numbering. ANDROID_PAD_APP is 5 here while Platform.ANDROID_PAD is
	 * 6, so the values are not interchangeable.
	 */
	public static class PlatformForPlayer {
		public static final int IPAD_HTML5 = 0;            //IPad HTML5
		public static final int PC_FLASH = 1;	           //PC Flash
		public static final int ANDROID_PHONE_APP = 2;     //Android Phone App
		public static final int IPAD_APP = 3;              //IPad App
		public static final int IPHONE_APP = 4;            //IPhone App
		public static final int ANDROID_PAD_APP = 5;       //Android Pad app
		public static final int QQLIVE_PC_CLIENT = 6;      //QQLive PC Client
		public static final int TV = 10;                   //TV
	}	
	
	// 播放器上传码流给后台指定的platform id
	public static class PlatformForBandWidth {
        public static final String ANDROID_PAD = "V16";
        public static final String ANDROID_PHONE = "V11";
	} 
	
	//请注意，列表内只包括部分平台只用到的值。
	public static class PlatformCharset {
	   public static final String IPAD_APP = "1";
	   public static final String ANDROID_PAD = "2";  //HD Pad 相同
	   public static final String ANDROID_PHONE = "3"; 
	   public static final String IPHONE_APP= "4";
	   public static final String WINDOWS_PHONE = "5"; 
	   public static final String TV = "10";
	   public static final String OTHER= "0";            
	}

	
	/**
	 * Each constant is a suffix placed just before an image file extension to pick a size.
	 */
	public static class ImageSize {
		public static final String RESOLUTION_161_225 = "_n";
		public static final String RESOLUTION_145_82 = "_z";
		public static final String RESOLUTION_130_182 = "_l";
		public static final String RESOLUTION_116_162 = "_h";
		public static final String RESOLUTION_100_140 = "_e";
		public static final String RESOLUTION_92_128 = "_m";
		public static final String RESOLUTION_75_105 = "_s";//搜索卡片的图片分辨率
		public static final String RESOLUTION_54_75 = "_b";

		public static final String DEFAULT = "_h";          //116 * 162
		/**
		 * The value is shared and can be changed at runtime. Of the code here, only
		 * matchSuitableSearchImageUrl reads it.
		 */
		private static String imageResolution = DEFAULT;

		public static String getImageResolution() {
			return imageResolution;
		}

		public static void setImageResolution(String imageResolution) {
			ImageSize.imageResolution = imageResolution;
		}

		/**
		 * Needs at least 5 characters, else returns null. The image path uses the first character
		 * of the id as a folder and then the full id. For example, "abcde12" gives the fixed
		 * prefix followed by "a/abcde12.jpg".
		 */
		public static String matchTVImageUrl(String coverId) {
			if (coverId == null || coverId.length() < 5) { // coverid 非空和长度检验
				return null;
			}

			StringBuilder builder = new StringBuilder();
			builder.append("http://imgcache.qq.com/qqlive/img/jpgcache/files/qqvideo/");
			char first = coverId.charAt(0);
			builder.append(first);
			builder.append("/");
			builder.append(coverId);
			builder.append(".jpg");
			return builder.toString();
		}
		
		public static String matchSuitableImageUrl(String imgurl) {
			String result = imgurl;
			if(null == imgurl) {
				return null;
			}

			// The last dot marks the file extension. With no dot, the URL is returned unchanged.
			int index = imgurl.lastIndexOf(".");
			if(-1 == index) { //无后缀
				return imgurl;
			}

			// A '_' two characters before the dot means a one-letter size suffix such as "_h" is
			// already present, so nothing is added a second time. The index > 2 test keeps index -
			// 2 inside the string.
			if(index > 2 && '_' == imgurl.charAt(index - 2)) {//有拼接不再继续拼接
				return imgurl;
			}

            String preImgCode = imgurl.substring(index);

            if(null != preImgCode) {
                // Pads get the larger "_n" suffix, and every other platform gets DEFAULT "_h". For
                // example, on a pad "x/abc.jpg" has dot index 5 and charAt(3) = 'b', so it becomes
                // "x/abc_n.jpg".
                if(TencentVideo.getPlatform() == Platform.ANDROID_PAD) {
                    result = imgurl.replace(preImgCode, ImageSize.RESOLUTION_161_225 + preImgCode);
                } else {
                    result = imgurl.replace(preImgCode, DEFAULT + preImgCode);
                }
            }
			return result;
		}

		/**
		 * Only URLs containing "_s.jpg" are rewritten, with the current imageResolution put in its
		 * place. With the default, "a_s.jpg" becomes "a_h.jpg". Any other URL comes back
		 * unchanged, and null returns null.
		 */
		public static String matchSuitableSearchImageUrl(String imgurl) {
			String result = imgurl;

			if(null == imgurl) { //无图
				return null;
			}

			if(imgurl.contains("_s.jpg")) { //服务器返回url后缀为"_s"
				imgurl = imgurl.replace("_s.jpg", imageResolution + ".jpg");
				result = imgurl;
			}

			return result;
		}
	}

	// 根据cp后台返回的modu_id，定制的moduleId方案，方便后台服务管理
	public static class Module {
		public static final int UNKNOWN = -1;
		public static final int CHANNEL_LIST = 1;  //频道列表 
		public static final int FOCUS_BANNER = 2;  //焦点banner
		public static final int RECOMMEND_DATA = 3;  //新版小编推荐
		public static final int MOVIE_INDEX = 4;  //电影
		public static final int TVSERIES_INDEX = 5;  //电视剧
		public static final int CARTOON_INDEX = 6;  //动漫
		public static final int VARIETYSHOW_INDEX = 7;  //综艺
		public static final int MV_INDEX = 8;  //音乐
		public static final int DOCUMENTARY_INDEX = 9;  //纪录片
		public static final int SPORTS_INDEX = 10;  //体育
		public static final int ENTERTAINMENT_INDEX = 11;  //娱乐
		public static final int NEWS_INDEX = 12;       //新闻 
		public static final int FINANCE_INDEX = 13;   //财经
		public static final int MOVIE_LIST = 14;  //电影列表
		public static final int TVSERIES_LIST = 15;  //电视剧列表
		public static final int CARTOON_LIST = 16;  //动漫列表
		public static final int VARIETYSHOW_LIST = 17;  //综艺列表
		public static final int MV_LIST = 18;  //音乐列表
		public static final int DOCUMENTARY_LIST = 19;  //纪录片列表
		public static final int SPORTS_LIST = 20;  //体育列表
		public static final int ENTERTAINMENT_LIST = 21;  //娱乐列表
		public static final int NEWS_LIST = 22;        //新闻列表
		public static final int FINANCE_LIST = 23;    //财经列表
		public static final int TVSTATION_LIST = 24;    //直播列表
		public static final int COVER_AD = 25;               //开屏广告
		public static final int SEARCH_KEYWORD = 26;       //搜索关键词
		public static final int DYNAMIC_RULE = 28;  //判断是否是动态配载规则
		public static final int UPGRADE_VERSION = 29;  //判断是否HD apk版本升级
		public static final int EUROPEAN_CUP_INDEX = 30;  //欧洲杯首页
		public static final int TVSTATION_LIVE_PROGRAM = 32;    //对应电视台节目单
		public static final int RECOMMEND_APP_LIST = 33;  // 应用列表
		public static final int EUROPEAN_CUP_LIST = 31;    //欧洲杯列表
		public static final int OLYMPICS_INDEX = 34;    //奥运首页
		public static final int OLYMPICS_LIST = 35;  //奥运列表
		public static final int COURSE_INDEX = 36;
		public static final int COURSE_LIST = 37;
		public static final int AMERICAL_TV_INDEX = 47;  //美剧
		public static final int AMERICAL_TV_LIST = 48;  // 美剧列表
		public static final int HOLLYWOOD_MOVIE_INDEX = 49;    // 好莱坞
		public static final int HOLLYWOOD_MOVIE_LIST = 50;  //好莱坞列表
		public static final int DOCUMENTARY_COVER_INDEX = 51;  //专题纪录片
		public static final int DOCUMENTARY_COVER_LIST = 52;  //专题纪录片列表
		public static final int SPORTS_COVER_INDEX = 53; //专题体育
		public static final int SPORTS_COVER_LIST = 54;  //专题体育列表
		
		//播放器模块部分
		public static final int DLNA_MODULE_ID = 300;  // dlna模块
		public static final int LOGIN_MODULE_ID = 301;    //登录模块
		public static final int WEIBO_MODULE_ID = 302;  //微博分享模块
		public static final int FFMPEG_MODULE_ID = 303;  //视频转换
		public static final int PLAYER_MODULE_ID = 400;  //播放器内部模块
		
		//服务器接口转义
		public static final int GET_MEDIA_URL = 200;               //getflvvkey
		public static final int GET_MEDIA_KEY = 201;               //getKey
		public static final int GET_VIDEO_DETAIL = 202;            //普通flv视频详情播放地址
		public static final int GET_VARIETY_SEASONS = 203;         //综艺期号
		public static final int GET_SEARCH_RESULT = 205;           //搜索接口
		public static final int GET_MATCHED_SEARCH_KEY_LIST = 206; //搜索词接口
		public static final int GET_TVSTATION_EPG = 207;           //直播模板节目单 
		public static final int GET_VARIETY_DETAIL = 208;          //综艺详情
		public static final int GET_VIDEO_INFO = 209;              //获取视频信息
		public static final int GET_VIDEO_IMAGE = 210;             //获取视频图片
		public static final int GET_TVSTATION_INFO = 211;          //直播电台基本信息
		public static final int EPISODE_DISORDER = 212;            //乱序剧集接口
		public static final int GET_MATCHED_FORMAT = 214;          //移动端匹配拉流格式
		public static final int GET_EPISODES = 215;                //详情剧集和期号信息
		public static final int RECOMMEND_CONFIG = 216;            //应用功能开关 
		public static final int REPORT_ISSUE = 217;                //意见反馈
		public static final int GET_BANNER_IMAGE = 213;            //获取普通背景图
		public static final int INVOKE_BROWSER = 218;              //调用浏览器接口
		public static final int IP_FORBIDDEN_APPEAL = 219;         //ip受限申诉 
		
		/**
		 * Returns false only for the four lists in the cases; every other id, UNKNOWN included,
		 * counts as short video. For example, MOVIE_LIST 14 gives false and NEWS_LIST 22 gives
		 * true.
		 */
		public static boolean isShortVideo(int moduleId) {
			boolean result = true;
			switch (moduleId) {
			case CARTOON_LIST:
			case MOVIE_LIST:
			case TVSERIES_LIST:
			case VARIETYSHOW_LIST:
				result = false;
				break;
			default:
				result = true;
				break;
			}
			return result;
		}
		
		/**
		 * Unmapped ids return an empty string, not null. MOVIE_INDEX and MOVIE_LIST both give
		 * "movie". EUROPEAN_CUP_LIST gives "ecup" and then runs into the default, which only
		 * breaks.
		 */
		public static String getName(int moduleId) {
			String name = "";
			switch (moduleId) {
			case CARTOON_LIST:
				name = "cartoon";
				break;
			case TVSERIES_LIST:
				name = "tv";
				break;
			case VARIETYSHOW_LIST:
				name = "variety";
				break;
			case MOVIE_LIST:
			case MOVIE_INDEX:
				name = "movie";
				break;
			case SPORTS_LIST:
				name = "sports";
				break;
			case ENTERTAINMENT_LIST:
				name = "ent";
				break;
			case NEWS_LIST:
				name = "news";
				break;
			case FINANCE_LIST:
				name = "finance";
				break;
			case EUROPEAN_CUP_LIST:
				name = "ecup";
			default:
				break;
			}

			return name;
		}
		
		//根据string name得到模块信息
		public static int nameToModuleId(String name) {
			int result = UNKNOWN;
			if(null != name) {
				if(name.equals("movie")) {
					result = MOVIE_LIST;
				} else if(name.equals("tv")) {
					result = TVSERIES_LIST;
				} else if(name.equals("cartoon")) {
					result = CARTOON_LIST;
				} else if(name.equals("variety")) {
					result = VARIETYSHOW_LIST;
				} else if(name.equals("doco")) {
					result = DOCUMENTARY_LIST;
				} else if(name.equals("music")) {
					result = MV_LIST;
				} else if(name.equals("news")) {
					result = NEWS_LIST;
				} else if(name.equals("finance")) {
					result = FINANCE_LIST;
				} else if(name.equals("sports")) {
					result = SPORTS_LIST;
				} else if(name.equals("ent")) { //娱乐
					result = ENTERTAINMENT_LIST;
				} else if(name.equals("live")) { 
					result = TVSTATION_LIST;
				} else if(name.equals("ecup")) { //欧洲杯
					result = EUROPEAN_CUP_LIST;
				} else if(name.equals("single_play")) { //单点播放
					result = Module.PLAYER_MODULE_ID;
				} else if (name.equals("olympic")) { // olympic
					result = Module.OLYMPICS_LIST;
				} else if(name.equals("course")) {
                	result = COURSE_LIST;
                }
			}
			return result;
		}
		
		/**
		 * Unmapped ids return 0, not UNKNOWN. That includes OLYMPICS_LIST, COURSE_LIST and
		 * TVSTATION_LIST, so 0 means "no index". For example, MOVIE_LIST 14 gives MOVIE_INDEX 4.
		 */
		public static int getCategoryIndex(int moduleId) {
			int index = 0;
			switch (moduleId) {
			case MOVIE_LIST:
				index = MOVIE_INDEX;
				break;
			case TVSERIES_LIST:
				index = TVSERIES_INDEX;
				break;
			case CARTOON_LIST:
				index = CARTOON_INDEX;
				break;
			case VARIETYSHOW_LIST:
				index = VARIETYSHOW_INDEX;
				break;
			case MV_LIST:
				index = MV_INDEX;
				break;
			case DOCUMENTARY_LIST:
				index = DOCUMENTARY_INDEX;
				break;
			case SPORTS_LIST:
				index = SPORTS_INDEX;
				break;
			case ENTERTAINMENT_LIST:
				index = ENTERTAINMENT_INDEX;
				break;
			case NEWS_LIST:
				index = NEWS_INDEX;
				break;
			case FINANCE_LIST:
				index = FINANCE_INDEX;
				break;
			case EUROPEAN_CUP_LIST :
				index = EUROPEAN_CUP_INDEX;
				break;
			default:
				break;
			}
			return index;
		}
		/**
		 * Returns 1 for the seven cover-style lists and 0 for every other id.
		 */
		public static int isCover(int moduleId) {
            int ret = 0;
            switch (moduleId) {
            case MOVIE_LIST:
            case TVSERIES_LIST:
            case CARTOON_LIST:
            case VARIETYSHOW_LIST:
            case EUROPEAN_CUP_LIST:
            case OLYMPICS_LIST:
            case COURSE_LIST:
                ret = 1;
                break;
            }

            return ret;
        }
	}

	/**
	 * The query keys begin with '&' so they can follow a query that is already open. The endpoint
	 * constants end in '?' or '=' so the first value can be appended directly.
	 */
	public static class UrlBuilder {
		public static final String MARKET_ID_KEY = "&market_id=";
		public static final String VERSION_KEY = "&version=";
		public static final String DATA_TYPE = "&otype=json";
		public static final String PLATFORM_KEY = "&platform=";
		public static final String APPVER_KEY = "&appver=";

		public static final String CGI_GET_INFO = "http://vv.video.qq.com/getinfo?vids=";
		public static final String CGI_GET_KEY = "http://vv.video.qq.com/getkey?vid=";
		public static final String CGI_TV_INFO = "http://zb.s.qq.com/getproginfo.fcgi?requestplay=1";
		public static final String CGI_DataOut_APAD = "http://mobile.video.qq.com/fcgi-bin/dout_apad?auto_id=";
		
		public static final String CGI_DataOut_APHONE = "http://sns.video.qq.com/fcgi-bin/dlib/dataout?auto_id=";
		
		public static final String CGI_GetUrl = "http://vv.video.qq.com/geturl?";
		public static final String CGI_MOBILE_FOMAT = "http://3g.v.qq.com/getmfomat?";
		public static final String CGI_SearchHint = "http://sns.video.qq.com/fcgi-bin/soso_suggestion?sm_category=2&sm_need_num=10&otype=json&callback=";
		public static final String CGI_REPORT_ISSUE = "http://zb.s.qq.com/reportinfo.fcgi?proxy=1";
		public static final String CGI_RECOMMEND_CONFIG = "http://203.0.113.10/getrecomendconfig?";
		public static final String CGI_IP_FORBIDDEN_APPEAL = "http://zb.s.qq.com/reportinfo.fcgi?iplimit=1";

		public static final String DEFAULT_CGI_DATAOUT_SERVER = "mobile.video.qq.com";

		public static final String mirror_tvprogram = "http://cache.tv.qq.com/program_channel/xml/channel_program_xml_";
		public static final String mirror_search = "http://sns.video.qq.com/fcgi-bin/soso_ipad_search?otype=json";
		public static final String mirror_search2 = "http://sns.video.qq.com/fcgi-bin/soso_ipad_search?ms_search_type=1&ms_sort=0&ms_mode=0&pagetype=1&uin=123456789&ms_seq=1&ms_source=9&otype=json";

		public static final String mirror_cover = "http://v.qq.com/json/android/cover/";
		public static final String mirror_variety_column = "http://v.qq.com/json/android/columnrelate/";

		/**
		 * Each integer format has a matching string constant below, so a format change must be
		 * made in both places. For example, PHONE_DEFAULT_FORAMT 100001 goes with
		 * PHONE_VIDEO_FORMAT.
		 */
		public static final int PHONE_DEFAULT_FORAMT = 100001;
		public static final int PHONE_MV_FORMAT = 100301;
		public static final int PHONE_EUROPCUP_FORMAT = 100401;
		public static final String PHONE_VIDEO_FORMAT = "&format=100001";
		public static final String MV_VIDEO_FORMAT = "&format=100301";
		public static final String EUROP_VIDEO_FORMAT = "&format=100401";
		public static final int SEARCH_PLATFORM_ANDROID_PAD = Platform.ANDROID_PAD;
		public static final int SEARCH_PLATFORM_ANDROID_PHONE = Platform.ANDROID_PHONE;

		public static final String DEFAULT_DETAILS_INFO_SERVER = "v.qq.com";
		public static final String DEFAULT_DETAILS_INFO_SERVER_PAD = "live.qq.com";
		public static final String DEFAULT_VID_INFO_SERVER = "vv.video.qq.com";

		/**
		 * Host overrides stay null until a setter or setDefaultServer runs. The public getters
		 * return the raw value, possibly null. The private prefix builders fall back to the
		 * default hosts when the override is null or empty.
		 */
		private static String mDataServer;
		private static String mDetailServer;
		private static String mVidServer;
		/**
		 * Optional extra query strings, each used by specific builders. The TV value goes into
		 * makeTvInfoUrl, the search value into makeSearchUrl, the dataout value into the two-,
		 * three- and four-argument makeDataOutUrl, and the geturl value into makeMatchedFormatUrl
		 * and makeHdMediaUrl. Each builder adds a leading '&' when the value lacks one.
		 */
		private static String mTvCgiExtraParams;
		private static String mSearchExtraParams;
		private static String mDataoutCgiExtraParams;
		private static String mGetUrlExtraParams;

		public static String getTvCgiExtraParams() {
			return mTvCgiExtraParams;
		}

		public static void setTvCgiExtraParams(String mTvCgiExtraParams) {
			UrlBuilder.mTvCgiExtraParams = mTvCgiExtraParams;
		}

		public static String getDataServer() {
			return mDataServer;
		}
		
		public static String getUrlExtraParams() {
			return mGetUrlExtraParams;
		}

		public static void setUrlExtraParams(String urlExtraParams) {
			UrlBuilder.mGetUrlExtraParams = urlExtraParams;
		}

		public static String getSearchExtraParams() {
			return mSearchExtraParams;
		}

		public static void setSearchExtraParams(String searchExtraParams) {
			UrlBuilder.mSearchExtraParams = searchExtraParams;
		}

		public static void setDataoutCgiExtraParams(String dataoutCgiExtraParams) {
			UrlBuilder.mDataoutCgiExtraParams = dataoutCgiExtraParams;
		}

		public static String getDataoutCgiExtraParams() {
			return mDataoutCgiExtraParams;
		}

		public static String getDetailServer() {
			return mDetailServer;
		}

		public static String getVidServer() {
			return mVidServer;
		}

		/**
		 * 修改视频请求的主机名， 仅开发CP需要用请勿擅自使用
		 */
		public static void setDataServer(String mDataServer) {
			UrlBuilder.mDataServer = mDataServer;
		}

		/**
		 * 修改详情请求的主机名， 仅开发CP需要用请勿擅自使用
		 */
		public static void setDetailServer(String mDetailServer) {
			UrlBuilder.mDetailServer = mDetailServer;
		}

		/**
		 * 修改vid请求的主机名， 仅开发CP需要用请勿擅自使用
		 */
		public static void setVidServer(String mVidServer) {
			UrlBuilder.mVidServer = mVidServer;
		}

		/**
		 * The detail host depends on the current platform, so call setPlatform first. Phone gets
		 * the phone detail host; every other platform, TV included, gets the pad host.
		 */
		public static void setDefaultServer() {
			mDataServer = DEFAULT_CGI_DATAOUT_SERVER;
			if(TencentVideo.getPlatform() == Platform.ANDROID_PHONE) {
				mDetailServer = DEFAULT_DETAILS_INFO_SERVER;
			} else {
				mDetailServer = DEFAULT_DETAILS_INFO_SERVER_PAD;
			}
			mVidServer = DEFAULT_VID_INFO_SERVER;
		}

		/**
		 * The mapping is: pad to the apad path, phone to the aphone path, TV to its own path.
		 * IPAD, IPHONE, WINDOWS_PHONE and unknown codes return an empty string.
		 */
		private static String matchDataOutCgiSuffix(int platform) {
			String url_suffix = "";
			switch (platform) {
			case Platform.ANDROID_PAD:
				url_suffix = "/fcgi-bin/dout_apad?auto_id=";
				break;
			case Platform.IPAD:
				break;
			case Platform.ANDROID_PHONE:
				url_suffix = "/fcgi-bin/dout_aphone?auto_id=";
				break;
			case Platform.IPHONE :
				break;
			case Platform.WINDOWS_PHONE :
			   break;
			case Platform.TV :
				url_suffix = "/fcgi-bin/dout_tv?auto_id=";
               break;
			default:
				break;
			}
			return url_suffix;
		}
		
		private static String getDataOutCgiPrefix() {
			String result = DEFAULT_CGI_DATAOUT_SERVER;
			if ((mDataServer != null) && (!TextUtils.isEmpty(mDataServer))) {
				result = mDataServer;
			}
			if(TencentVideo.getPlatform() == Platform.ANDROID_PHONE) {
				result += "/fcgi-bin/dout_aphone?auto_id=";
			} else {
				result += "/fcgi-bin/dout_apad?auto_id=";
			}

			if (!result.startsWith("http://")) {
				result = "http://" + result;
			}

			return result;
		}

		/**
		 * The override host is used on any platform. Only the default host and the path differ:
		 * phone uses the android cover path, and all other platforms use the ipad cover path. The
		 * scheme is added when missing.
		 */
		private static String getDetailsUrlPrefix() {
			String result = null;
			if ((mDetailServer != null) && (!TextUtils.isEmpty(mDetailServer))) {
				result = mDetailServer;
			}

			if(TencentVideo.getPlatform() == Platform.ANDROID_PHONE) {
				if(result == null) {
					result = DEFAULT_DETAILS_INFO_SERVER;
				}
				result += "/json/android/cover/";
			} else {
				if(result == null) {
					result = DEFAULT_DETAILS_INFO_SERVER_PAD;
				}
				result += "/json/ipad/cover/";
			}

			if (!result.startsWith("http://")) {
				result = "http://" + result;
			}

			return result;
		}

		private static String getVidServerPrefix() {
			String result = null;
			if ((mVidServer != null) && (!TextUtils.isEmpty(mVidServer))) {
				result = mVidServer;
				if(result.contains("http://")) {
					result = mVidServer + "/geturl?";
				} else {
					result = "http://" + mVidServer + "/geturl?";
				}
			} else {
				result = CGI_GetUrl;
			}

			return result;
		}
		
		/**
		 * vid and qq are appended exactly as given, with no URL encoding, so callers must pass
		 * values already safe in a query string.
		 */
		public static String makeVideoInfoUrl(String vid, int platform, String qq) {
			StringBuilder sb = new StringBuilder();

			sb.append(CGI_GET_INFO).append(vid).append(PLATFORM_KEY).append(platform).append(DATA_TYPE);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			sb.append("&uin=").append(qq);
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());

			return sb.toString();
		}

		/**
		 * autoId is the module id and follows "auto_id=" directly. Unlike the longer overloads,
		 * this one sends no version or market_id.
		 */
		public static String makeDataOutUrl(int autoId, int platform) {
			StringBuilder sb = new StringBuilder();
			sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append(DATA_TYPE);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			if ((mDataoutCgiExtraParams != null) && !mDataoutCgiExtraParams.equals("")) {
				if (mDataoutCgiExtraParams.charAt(0) == '&') {
					sb.append(mDataoutCgiExtraParams);
				} else {
					sb.append("&").append(mDataoutCgiExtraParams);
				}
			}

			return sb.toString();
		}

		/**
		 * Adds version and market_id to the base form before the optional dataout extra
		 * parameters.
		 */
		public static String makeDataOutUrl(int autoId, int platform, int version) {
			StringBuilder sb = new StringBuilder();

			sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append(DATA_TYPE);
			sb.append(VERSION_KEY).append(version).append(APPVER_KEY).append(TencentVideo.getAppVer());
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());

			if ((mDataoutCgiExtraParams != null) && !mDataoutCgiExtraParams.equals("")) {
				if (mDataoutCgiExtraParams.charAt(0) == '&') {
					sb.append(mDataoutCgiExtraParams);
				} else {
					sb.append("&").append(mDataoutCgiExtraParams);
				}
			}

			return sb.toString();
		}

		/**
		 * Same as the three-argument overload, plus an ipf value placed just after the platform.
		 */
		public static String makeDataOutUrl(int autoId, int platform,int version, int ipf) {
			StringBuilder sb = new StringBuilder();
			
			sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform);
			sb.append("&ipf=").append(ipf).append(DATA_TYPE).append(VERSION_KEY).append(version);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());

			if ((mDataoutCgiExtraParams != null) && !mDataoutCgiExtraParams.equals("")) {
				if (mDataoutCgiExtraParams.charAt(0) == '&') {
					sb.append(mDataoutCgiExtraParams);
				} else {
					sb.append("&").append(mDataoutCgiExtraParams);
				}
			}

			return sb.toString();
		}
		
		/**
		 * Sends the platform number as both platform and ipf. Unlike makeDataOutUrl, it adds
		 * neither market_id nor the dataout extra parameters.
		 */
		public static String makeVesionUrl(int autoid, int platform,int version) {
			StringBuilder sb = new StringBuilder();
			sb.append(getDataOutCgiPrefix()).append(autoid);
			sb.append(PLATFORM_KEY).append(platform);
			sb.append("&ipf=").append(platform).append("&otype=json").append(APPVER_KEY).append(TencentVideo.getAppVer());
			sb.append(VERSION_KEY).append(version);
			return sb.toString();
		}

		/**
		 * ostype is always "android" whatever the current platform. The TV extra parameters come
		 * last so they follow every fixed key.
		 */
		public static String makeTvInfoUrl(String cnlId, String qq, String playerver) {
			StringBuilder sb = new StringBuilder();
			sb.append(CGI_TV_INFO).append("&cnlid=").append(cnlId);
			sb.append("&qq=").append(qq).append("&playerver=").append(playerver);
			sb.append("&ostype=android");
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			if ((mTvCgiExtraParams != null) && !mTvCgiExtraParams.equals("")) {
				if (mTvCgiExtraParams.charAt(0) == '&') {	// extra params with &key=value
					sb.append(mTvCgiExtraParams);
				} else {
					sb.append("&").append(mTvCgiExtraParams);
				}
			}

			return sb.toString();
		}
		
        public static String makeReportIssueCgi(String qq, boolean isGuest, String text){
            // Empty or null text becomes "[Android]". The title is the first 10 characters of the
            // text, cut before encoding. For example, a 15-character text gives a 10-character
            // title, and "[Android]" (9 characters) is used whole. An empty qq is sent as "0", and
            // guests are sent as yk=1.
            String tempText = TextUtils.isEmpty(text) ? "[Android]" : text;
            int tempLength = TextUtils.isEmpty(tempText) ?  0 : tempText.length();
            String title = tempLength > 10 ? tempText.substring(0, 10) : tempText;
            int bYK = isGuest ? 1 : 0;
            String strQq = TextUtils.isEmpty(qq)? "0" : qq;
            String info = TencentVideo.getInfoList();
             
            StringBuilder sb = new StringBuilder();
            sb.append(CGI_REPORT_ISSUE);
            // Every Java platform must support UTF-8, so the catch is not expected to run. If it
            // did, the raw strings would be sent unencoded.
            try {
                tempText = URLEncoder.encode(tempText, "UTF-8");
                title =  URLEncoder.encode(title, "UTF-8");
                info =  URLEncoder.encode(info, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            sb.append("&version=").append(TencentVideo.getAppVer());
            sb.append("&text=").append(tempText).append("&title=").append(title);
            sb.append("&qq=").append(strQq).append("&yk=").append(bYK);
            sb.append("&ostype=").append(Platform.getReportIssueType());
            sb.append("&info=").append(info).append("&market_id=").append(TencentVideo.getMarketId());
            
            return sb.toString();
        }

		/**
		 * Returns null for a null map. Each key and value is URL-encoded and joined with '&', and
		 * a null value is sent as "key=". Pair order follows the map's key iteration. For example,
		 * {a: "x y"} appends "a=x+y", since URLEncoder encodes a space as '+'.
		 */
		public static String makeRemoteConfigUrl(Map<String, String> params) {
			if (params == null) {
				return null;
			}
			String url = CGI_MOBILE_FOMAT;

			StringBuilder dataBfr = new StringBuilder();
			for (String key : params.keySet()) {
				// The separator goes in before the pair is encoded. A pair that fails to encode
				// therefore still leaves its '&' behind.
				if (dataBfr.length() != 0) {
					dataBfr.append('&');
				}

				Object value = params.get(key);
				if (value == null) {
					value = "";
				}

				try {
					dataBfr.append(URLEncoder.encode(key.toString(), "UTF-8"))
							.append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException ex) {
					QQLiveLog.i("makeMatchedFomatUrl", ex.toString());
				}
			}

			return url + dataBfr.toString();
		}
		
		/**
		 * The path is built as the date number, '_', the channel id and ".xml"; appver is the only
		 * query key.
		 */
		public static String makeTvProgramUrl(String cnlId, int date) {
			StringBuilder sb = new StringBuilder();
			sb.append(mirror_tvprogram).append(date).append("_").append(cnlId).append(".xml?appver=").append(TencentVideo.getAppVer());
			return sb.toString();
		}

		/**
		 * autoId chooses which filter keys are sent. MV sends igenre, iarea and iyear. News,
		 * finance, sports, entertainment and documentary send only itype. Euro cup, course and
		 * olympics send itype. Any other id sends itype, iarea and iyear. appver and market_id
		 * always follow, but the dataout extra parameters are not added.
		 */
		public static String makeDataOutUrl(int autoId, int platform, int sort, int page, int type, int area, int year) {
			StringBuilder sb = new StringBuilder();

			switch (autoId) {
			case Module.MV_LIST://MV
				sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append("&sort=")
						.append(sort).append("&page=").append(page).append("&igenre=").append(type)
						.append("&iarea=").append(area).append("&iyear=").append(year).append(DATA_TYPE);
				break;
			case Module.NEWS_LIST://新闻
			case Module.FINANCE_LIST: //财经
			case Module.SPORTS_LIST:
			case Module.ENTERTAINMENT_LIST: {
				sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append("&sort=")
				.append(sort).append("&page=").append(page).append("&itype=").append(type).append(DATA_TYPE);
				break;
			}
			case Module.DOCUMENTARY_LIST: {
				sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append("&sort=")
						.append(sort).append("&page=").append(page).append("&itype=").append(type).append(DATA_TYPE);
				break;
			}
			case Module.VARIETYSHOW_LIST: {
				// Variety lists always send sort=1 and ignore the sort argument. For example,
				// autoId 17, sort 3, page 2, type 0 gives
				// "auto_id=17&platform=P&sort=1&page=2&itype=0&otype=json".
				sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform)
				.append("&sort=1&page=").append(page).append("&itype=").append(type).append(DATA_TYPE);
				break;
			}
			case Module.EUROPEAN_CUP_LIST:
			case Module.COURSE_LIST:  //微课
			case Module.OLYMPICS_LIST:   //奥运
			{
				sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append("&sort=")
						.append(sort).append("&page=").append(page).append("&itype=").append(type).append(DATA_TYPE).append(DATA_TYPE);
				break;
			}
			default: {
				sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append("&sort=")
						.append(sort).append("&page=").append(page).append("&itype=").append(type).append("&iarea=")
						.append(area).append("&iyear=").append(year).append(DATA_TYPE);
				break;
			}
			}
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			return sb.toString();
		}

		/**
		 * Sends the full filter set plus edition and trailer. The switch in the seven-argument
		 * overload is not applied, so every filter is sent for every module.
		 */
		public static String makeDataOutUrl(int autoId, int platform, int sort, int page, int type, int area, int year, int edition, int trailer) {
			StringBuilder sb = new StringBuilder();

			sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append("&sort=")
					.append(sort).append("&page=").append(page).append("&itype=").append(type).append("&iarea=")
					.append(area).append("&iyear=").append(year).append("&iedition=").append(edition).append("&itrailer=")
					.append(trailer).append(DATA_TYPE);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			return sb.toString();
		}

		/**
		 * Filters by column through icolumn in place of area and year.
		 */
		public static String makeDataOutUrl(int autoId, int platform, int sort, int page, int type, int columeId) {
			StringBuilder sb = new StringBuilder();

			sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append("&sort=")
					.append(sort).append("&page=").append(page).append("&itype=").append(type).append("&icolumn=")
					.append(columeId).append(DATA_TYPE);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			return sb.toString();
		}

		/**
		 * listParam is inserted raw after an '&', so the caller supplies an already-formed
		 * "k=v&k2=v2" string. Here otype comes after appver, which the other overloads do not do.
		 */
		public static String makeDataOutUrl(int autoId, int platform, String listParam) {
			StringBuilder sb = new StringBuilder();

			sb.append(getDataOutCgiPrefix()).append(autoId).append(PLATFORM_KEY).append(platform).append("&")
					.append(listParam);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer()).append(DATA_TYPE);
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			return sb.toString();
		}
		
		
		/**
		 * Requests the fixed phone format 100001. No platform, market_id or geturl extra
		 * parameters are sent.
		 */
		public static String makeSdMediaUrl(String vid) {
			StringBuilder sb = new StringBuilder();
			sb.append(getVidServerPrefix()).append("vid=").append(vid).append(DATA_TYPE);
			sb.append(PHONE_VIDEO_FORMAT);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			return sb.toString();
		}

		/**
		 * Same shape as makeSdMediaUrl, with the MV format 100301.
		 */
		public static String makeMVPhoneMediaUrl(String vid) {
			StringBuilder sb = new StringBuilder();
			sb.append(getVidServerPrefix()).append("vid=").append(vid).append(DATA_TYPE);
			sb.append(MV_VIDEO_FORMAT);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			return sb.toString();
		}

		/**
		 * The caller chooses the format, and this is the only geturl builder that sends the format
		 * together with platform, uin, market_id and the extra parameters.
		 */
		public static String makeMatchedFormatUrl(String vid, int format, int platform, String qq) {
			StringBuilder sb = new StringBuilder();
			sb.append(getVidServerPrefix()).append("vid=").append(vid).append(DATA_TYPE);
			sb.append("&format=").append(format);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			sb.append(PLATFORM_KEY).append(platform);
			sb.append("&uin=").append(qq);
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			if ((mGetUrlExtraParams != null) && !mGetUrlExtraParams.equals("")) {
				if (mGetUrlExtraParams.charAt(0) == '&') {	// extra params with &key=value
					sb.append(mGetUrlExtraParams);
				} else {
					sb.append("&").append(mGetUrlExtraParams);
				}
			}
			return sb.toString();
		}
		
		public static String makeMediaKeyUrl(int index, String vid, int platform, String qq) {
			StringBuilder sb = new StringBuilder();
			// The same vid is sent twice: as the vid value and as the file name with ".mp4" added.
			sb.append(CGI_GET_KEY).append(vid).append("&filename=").append(vid).append(".mp4");
			sb.append(DATA_TYPE);
			sb.append(PLATFORM_KEY).append(platform).append(APPVER_KEY).append(TencentVideo.getAppVer());
			// 当前登录用户的uin
			sb.append("&uin=").append(qq);
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			return sb.toString();
		}
		
		/**
		 * Same shape as makeSdMediaUrl, with the euro cup format 100401.
		 */
		public static String makeEuropCupMediaUrl(String vid) {
			StringBuilder sb = new StringBuilder();
			sb.append(getVidServerPrefix()).append("vid=").append(vid).append(DATA_TYPE);
			sb.append(EUROP_VIDEO_FORMAT);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			return sb.toString();
		}

		/**
		 * Sends no format key. It carries platform, market_id and the geturl extra parameters.
		 */
		public static String makeHdMediaUrl(String vid, int platform) {
			StringBuilder sb = new StringBuilder();
			sb.append(getVidServerPrefix()).append("vid=").append(vid)
			.append(DATA_TYPE).append(APPVER_KEY).append(TencentVideo.getAppVer()).append(PLATFORM_KEY).append(platform);
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			if ((mGetUrlExtraParams != null) && !mGetUrlExtraParams.equals("")) {
				if (mGetUrlExtraParams.charAt(0) == '&') {	// extra params with &key=value
					sb.append(mGetUrlExtraParams);
				} else {
					sb.append("&").append(mGetUrlExtraParams);
				}
			}

			return sb.toString();
		}
		
		/**
		 * Uses the same 5-character minimum and first-character folder as matchTVImageUrl, but on
		 * the details host. For example, "abcde" gives the prefix followed by
		 * "a/abcde.json?appver=" and the app version.
		 */
		public static String makeVideoDetailUrl(String cover_id) {
			if(cover_id == null || cover_id.length() < 5) {
				return null;
			}
			char first = cover_id.charAt(0);

			StringBuilder sb = new StringBuilder();
			sb.append(getDetailsUrlPrefix()).append(first).append("/").append(cover_id).append(".json?appver=").append(TencentVideo.getAppVer());
			return sb.toString();
		}
		
		public static String makeVideoStoreUrl(int index, String videoId) {
			StringBuilder sb = new StringBuilder();
			sb.append("http://video.store.qq.com/").append(videoId).append(".mp4&appver=").append(TencentVideo.getAppVer());
			return sb.toString();
		}
		
		public static String makeVideoStoreUrlWithKey(String videoId, String key) {
			StringBuilder sb = new StringBuilder();
			sb.append("http://video.store.qq.com/").append(videoId).append(".mp4&vkey=").append(key).append("&appver=").append(TencentVideo.getAppVer());
			return sb.toString();
		}

		/**
		 * The path is built as the column id, '/', then year and number joined by '_' and ".json".
		 * year and number are strings inserted without encoding.
		 */
		public static String makeVarityColumnUrl(int columnId, String year, String number) {
			StringBuilder sb = new StringBuilder();
			sb.append(mirror_variety_column).append(columnId).append("/").append(year).append("_").append(number)
					.append(".json?appver=").append(TencentVideo.getAppVer());
			return sb.toString();
		}

		/**
		 * The key is UTF-8 URL-encoded before it is appended. If encoding fails, the raw key is
		 * sent instead.
		 */
		public static String makeSearchHintUrl(int platform, String key) {
			StringBuilder sb = new StringBuilder();
			String utf8EncodeKey = key;
			try {
				utf8EncodeKey = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append(CGI_SearchHint).append("&ms_platform=").append(platform)
					.append("&appver=").append(TencentVideo.getAppVer()).append("&sm_key=").append(utf8EncodeKey);
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			return sb.toString();
		}

		/**
		 * Sort, mode, paging, uin and source values come from the request, while platform and
		 * version come from the arguments. The search extra parameters go last so they follow
		 * every fixed key.
		 */
		public static String makeSearchUrl(Search.SearchRequest request, int platform, String key, int version) {
			StringBuilder sb = new StringBuilder();
			String utf8EncodeKey = key;
			try {
				utf8EncodeKey = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append(mirror_search);
			sb.append("&ms_search_type=").append(request.getSearchType()).append("&ms_sort=").append(request.getMsSort())
					.append("&ms_mode=").append(request.getMsMode()).append("&pagetype=").append(request.getPageType())
					.append("&uin=").append(request.getUin()).append("&ms_seq=").append(request.getMsSeq())
					.append("&ms_source=").append(request.getMsSource()).append("&ms_platform=").append(platform)
					.append("&mi_pagenum=").append(request.getPageNumber()).append("&mi_pagesize=")
					.append(request.getPageSize());
			sb.append("&ms_key=").append(utf8EncodeKey).append("&ms_type=").append(request.getMsType());
			sb.append("&ms_version=").append(version);
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			if ((mSearchExtraParams != null) && !mSearchExtraParams.equals("")) {
				if (mSearchExtraParams.charAt(0) == '&') {	// extra params with &key=value
					sb.append(mSearchExtraParams);
				} else {
					sb.append("&").append(mSearchExtraParams);
				}
			}

			return sb.toString();
		}
		
		/**
		 * The base already ends with '?', so "platform=" follows without '&'. The qq value is read
		 * from the shared field, not passed in.
		 */
		public static String makeRecomendCongigUrl(int platform) {
			StringBuilder sb = new StringBuilder();
			sb.append(CGI_RECOMMEND_CONFIG).append("platform=").append(platform).append("&qq=").append(TencentVideo.getQQ());
			sb.append(APPVER_KEY).append(TencentVideo.getAppVer());
			return sb.toString();
		}
		
		/**
		 * Here the app version goes under the "version" key rather than "appver", and token is
		 * always 0. The ids are appended without encoding.
		 */
		public static String makeIpAppealUrl(String qq, int appId, int appealType, String cid, String vid, String cnlid) {
			StringBuilder sb = new StringBuilder();
			sb.append(CGI_IP_FORBIDDEN_APPEAL);
			sb.append(VERSION_KEY).append(TencentVideo.getAppVer()).append("&qq=").append(qq).append("&ostype=android");
			sb.append("&token=0").append("&appid=").append(appId).append("&typeid=").append(appealType);
			sb.append("&cid=").append(cid).append("&vid=").append(vid).append("&cnlid=").append(cnlid);
			sb.append(MARKET_ID_KEY).append(TencentVideo.getMarketId());
			return sb.toString();
		}
	}

}
