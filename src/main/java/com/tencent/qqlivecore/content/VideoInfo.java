/*
 * Describes one video: a type, a bitmask of feature flags derived from that type, a web page type
 * id, a video id and a map of series keyed by index. setVideoType is the hub; each type resets the
 * whole flag set that the is/has getters read. The type can come from an int, a tab string, or a
 * media type id mapped through tables. Playback either builds a web URL from a dynamic rule
 * template and opens it, or records this video and series index in the static sPlayTarget and
 * starts the caller's launch intent. sPlayTarget is shared by all instances and holds the video
 * only weakly.
 */
package com.tencent.qqlivecore.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivecore.cache.FileService;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.protocol.Episode;
import com.tencent.qqlivecore.protocol.QQLiveLog;
import com.tencent.qqlivecore.protocol.Statistic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoInfo {  

   

    private static final String TAG = "VideoInfo";  
    // It lists the modules support movie, tv series, variety show, cartoon,
    // financial, entertainment, sports, news, documentary, live
    /**
     * 视频类型:未知
     */
    public static final int VIDEO_TYPE_UNKNOWN = -1;
    
    /**
     * 视频类型:电影
     */ 
    
    public static final int VIDEO_TYPE_MOVIE = 1;
    
    /**
     * 视频类型:电视剧
     */ 
    public static final int VIDEO_TYPE_TVSERIES = 2;
    
    /**
     * 视频类型:卡通
     */
    public static final int VIDEO_TYPE_CARTOON = 3;
    /**
     * 视频类型：体育
     */
    public static final int VIDEO_TYPE_SPORTS = 4;
    /**
     * 视频类型：娱乐
     */
    public static final int VIDEO_TYPE_ENTERTAINMENT = 5;
    /**
     * 视频类型：纪录片
     */
    public static final int VIDEO_TYPE_DOCUMENTARY = 9;
    /**
     * 视频类型：综艺
     */
    public static final int VIDEO_TYPE_VARIETYSHOW = 10;
    /**
     * 视频类型：MV
     */
    public static final int VIDEO_TYPE_MV = 22;
    /**
     * 视频类型：新闻
     */
    public static final int VIDEO_TYPE_NEWS = 23;
    /**
     * 视频类型：财经
     */
    public static final int VIDEO_TYPE_FINANCE = 24;
    /**
     * 视频类型:直播
     */ 
    
    public static final int VIDEO_TYPE_LIVE = 1000;
    /**
     * 视频类型：混合 点播中多个视频的合集
     */
    public static final int VIDEO_TYPE_MIXED = 1001;
    /** 
     * 视频类型:专题
     */ 
    public static final int VIDEO_TYPE_SPECIAL = 101;
    /**
     * Compared case-sensitively by setVideoType(String); "ecup", "olympic" and "course" all map to
     * VIDEO_TYPE_SPECIAL.
     */
    private static final String VIDEO_TAB_SERIES = "tv";
    private static final String VIDEO_TAB_MOVIE = "movie";
    private static final String VIDEO_TAB_CARTOON = "cartoon";
    private static final String VIDEO_TAB_SPORTS = "sports";
    private static final String VIDEO_TAB_VARIETY = "variety";
    private static final String VIDEO_TAB_FINACE = "finace";
    private static final String VIDEO_TAB_ENTERTAINMENT = "ent";
    private static final String VIDEO_TAB_NEWS = "news";
    private static final String VIDEO_TAB_OLYMPIC = "olympic";
    private static final String VIDEO_TAB_COURSE = "course";
    private static final String VIDEO_TAB_EUROPEAN_CUP = "ecup";
    /**
     * Holds only a type that setVideoType(int) recognises; any other value is stored as
     * VIDEO_TYPE_UNKNOWN.
     */
    private int mVideoType;
    /**
     * Defaults to 0 (TYPE_ID_UNKNOWN); its number replaces "{type}" in the web play URL template.
     */
    private int mWebPageTypeId;
    private String mVideoId;
    private String mVideoName;
    /**
     * Keys are series indexes; getSeriesList and ensureVideoId assume they start at 0.
     */
    private Map<Integer, SeriesInfo> mSeriesInfoMap = new HashMap<Integer, SeriesInfo>();
    /**
     * 视频包含剧集信息(系列/期数/季度)无法确定
     */
    public static final int TYPE_ID_UNKNOWN = 0;
    /**
     * 视频包含剧集信息(系列/期数/季度)：电影
     */
    public static final int TYPE_ID_MOVIE = 1;
    /**
     * 视频包含剧集信息(系列/期数/季度)：电视剧
     */
    public static final int TYPE_ID_TVSERIES = 2;
    /**
     * 视频包含剧集信息(系列/期数/季度)：动漫
     */
    public static final int TYPE_ID_CARTOON = 3;
    /**
     * 视频包含剧集信息(系列/期数/季度)：综艺
     */
    public static final int TYPE_ID_VARIETYSHOW = 4;
    /**
     * 视频包含剧集信息(系列/期数/季度)：欧冠
     */
    public static final int TYPE_ID_EUROPEAN_CUP = 5;
    /**
     * 视频包含剧集信息(系列/期数/季度)：其他
     */
    public static final int TYPE_ID_SINGLE = 6;
    /**
     * 视频包含剧集信息(系列/期数/季度)：奥运
     */
    public static final int TYPE_ID_OLYMPIC = 7;
    /**
     * 视频包含剧集信息(系列/期数/季度)：直播
     */
    public static final int TYPE_ID_LIVE = 8;

   

    // {媒体类型, 视频分类}
    private static int[][] VIDEO_TYPE_QUERY_MAP_BY_MEDIATYPE = {  

       {1, VideoInfo.VIDEO_TYPE_MOVIE },  

       {2, VideoInfo.VIDEO_TYPE_TVSERIES },  

       {24, VideoInfo.VIDEO_TYPE_FINANCE },  

       {3, VideoInfo.VIDEO_TYPE_CARTOON },  

       {4, VideoInfo.VIDEO_TYPE_SPORTS },  

       {10, VideoInfo.VIDEO_TYPE_VARIETYSHOW },  

       {23, VideoInfo.VIDEO_TYPE_NEWS },  

       {5, VideoInfo.VIDEO_TYPE_ENTERTAINMENT },  

       {9, VideoInfo.VIDEO_TYPE_DOCUMENTARY },  

       {22, VideoInfo.VIDEO_TYPE_MV },  

       {102, VideoInfo.VIDEO_TYPE_SPECIAL },  

       {101, VideoInfo.VIDEO_TYPE_SPECIAL },  
       {37, VideoInfo.VIDEO_TYPE_SPECIAL },  

   };  

   

    /**
     * Used only to fill an unknown page type id; types with no row, such as LIVE and MV, leave it
     * unchanged.
     */
    private static final int[][] WEBPAGETYPE_ID_QUERY_MAP_BY_VIDEO_TYP = {  

       {VideoInfo.VIDEO_TYPE_MOVIE, VideoInfo.TYPE_ID_MOVIE },  
       {VideoInfo.VIDEO_TYPE_TVSERIES, VideoInfo.TYPE_ID_TVSERIES },  
       {VideoInfo.VIDEO_TYPE_CARTOON, VideoInfo.TYPE_ID_CARTOON },  
       {VideoInfo.VIDEO_TYPE_ENTERTAINMENT, VideoInfo.TYPE_ID_SINGLE },  
       {VideoInfo.VIDEO_TYPE_VARIETYSHOW, VideoInfo.TYPE_ID_VARIETYSHOW },  
       {VideoInfo.VIDEO_TYPE_SPORTS, VideoInfo.TYPE_ID_SINGLE },  
       {VideoInfo.VIDEO_TYPE_FINANCE, VideoInfo.TYPE_ID_SINGLE },  
       {VideoInfo.VIDEO_TYPE_NEWS, VideoInfo.TYPE_ID_SINGLE },  
       {VideoInfo.VIDEO_TYPE_DOCUMENTARY, VideoInfo.TYPE_ID_SINGLE },  
       {VideoInfo.VIDEO_TYPE_SPECIAL, VideoInfo.TYPE_ID_OLYMPIC },  

   };  

   

    public static final int VIDEO_FORMAT_SD = 0x1;  
    public static final int VIDEO_FORMAT_HD = 0x2;  
    public static final int VIDEO_FORMAT_MV = 0x3;  
    public static final int VIDEO_FORMAT_EUROP = 0x4;  

    /**
     * One play target shared by every VideoInfo; play() overwrites it in place rather than
     * replacing it.
     */
    private static PlayTargetInfo sPlayTarget = new PlayTargetInfo();  
   static final int HAS_DETAIL = 1;
    /**
     * Bitmask of the flags below; setVideoType assigns it wholesale. FREQUENT_UPDATE and
     * PLAY_RIGHT_WEBPAGE are never set by setVideoType, only through setVideoFeature or
     * addVideoFeatureFlag.
     */
    int mVideoFeatureFlag = 0;  
   static final int MULTI_SERIES = 0x4;
   static final int SHORT = 0x2;
   static final int LIVE = 0x8;
   static final int DOWNLOADABLE = 0x10;
   static final int HORIZONTAL_IMG = 0x20;
   static final int PLAY_RIGHT_WEBPAGE = 0x40;
   static final int FREQUENT_UPDATE = 0x80;
   static final int COVER = 0x100;
    private String mSnapshotImgUrl;  

   

    protected void setVideoTypeByMediaTypeId(int mediaType) {  

       // An unmapped media type keeps the current type, but the page type lookup below still uses
       // the looked-up value, so it then finds no row.
       int videoType = getVideoTypeByMediaType(mediaType);  
       if (videoType != VideoInfo.VIDEO_TYPE_UNKNOWN) {  
           setVideoType(videoType);  
       }  
       // An existing page type id is kept. Example: media type 2 gives TVSERIES, which gives
       // TYPE_ID_TVSERIES (2) when the id was 0.
       if (getWebPageTypeId() == VideoInfo.TYPE_ID_UNKNOWN) {  

           int webPageTypeId = VideoInfo.TYPE_ID_UNKNOWN;  
           for (int i = 0; i < WEBPAGETYPE_ID_QUERY_MAP_BY_VIDEO_TYP.length; i++) {  
              if (videoType == WEBPAGETYPE_ID_QUERY_MAP_BY_VIDEO_TYP[i][0]) {  
                  webPageTypeId = WEBPAGETYPE_ID_QUERY_MAP_BY_VIDEO_TYP[i][1];  
                  break;  
              }  
           }  
           if (webPageTypeId != TYPE_ID_UNKNOWN) {  
              setWebPageTypeId(webPageTypeId);  
           }  
       }  
    }  

   

    public static boolean isSupportedVideo(int videoType) {  
       boolean result = true;  
       // VIDEO_TYPE_MIXED and VIDEO_TYPE_UNKNOWN fall to the default branch, so they are reported
       // as unsupported and logged.
       switch (videoType) {  
       case VideoInfo.VIDEO_TYPE_CARTOON:  
       case VideoInfo.VIDEO_TYPE_DOCUMENTARY:  
       case VideoInfo.VIDEO_TYPE_ENTERTAINMENT:  
       case VideoInfo.VIDEO_TYPE_MOVIE:  
       case VideoInfo.VIDEO_TYPE_SPORTS:  
       case VideoInfo.VIDEO_TYPE_TVSERIES:  
       case VideoInfo.VIDEO_TYPE_VARIETYSHOW:  
       case VideoInfo.VIDEO_TYPE_MV:  
       case VideoInfo.VIDEO_TYPE_NEWS:  
       case VideoInfo.VIDEO_TYPE_FINANCE:  
       case VideoInfo.VIDEO_TYPE_LIVE:  
       case VideoInfo.VIDEO_TYPE_SPECIAL:  
           break;  
       default:  
           result = false;  
           QQLiveLog.e(TAG, "this video type is unknown:" + videoType);  
           break;  
       }  
       return result;  
    }  

   

    protected void setVideoType(String videoTab) {  
       // Null and any unmatched tab both give VIDEO_TYPE_UNKNOWN, which resets the flags to
       // HAS_DETAIL.
       if (videoTab == null) {  
           setVideoType(VideoInfo.VIDEO_TYPE_UNKNOWN);
       } else if (videoTab.contentEquals(VIDEO_TAB_MOVIE)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_MOVIE);  
       } else if (videoTab.contentEquals(VIDEO_TAB_SERIES)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_TVSERIES);  
       } else if (videoTab.contentEquals(VIDEO_TAB_VARIETY)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_VARIETYSHOW);  
       } else if (videoTab.contentEquals(VIDEO_TAB_CARTOON)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_CARTOON);  
       } else if (videoTab.contentEquals(VIDEO_TAB_FINACE)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_FINANCE);  
       } else if (videoTab.contentEquals(VIDEO_TAB_ENTERTAINMENT)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_ENTERTAINMENT);  
       } else if (videoTab.contentEquals(VIDEO_TAB_SPORTS)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_SPORTS);  
       } else if (videoTab.contentEquals(VIDEO_TAB_NEWS)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_NEWS);  
       } else if (videoTab.contentEquals(VIDEO_TAB_EUROPEAN_CUP)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_SPECIAL);  
       } else if (videoTab.contentEquals(VIDEO_TAB_OLYMPIC)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_SPECIAL);  
       } else if (videoTab.contentEquals(VIDEO_TAB_COURSE)) {  
           setVideoType(VideoInfo.VIDEO_TYPE_SPECIAL);  
       } else {  
           setVideoType(VideoInfo.VIDEO_TYPE_UNKNOWN);  
       }  
    }  

   

    protected void setWebPageTypeId(int webPageTypeId) {  
       mWebPageTypeId = webPageTypeId;  
    }  

   

    protected int getWebPageTypeId() {  
       return mWebPageTypeId;  
    }  

   

    protected void setVideoType(int videoType) {  
       // Example: MOVIE gives 0x1 | 0x10 | 0x100 = 0x111, and TVSERIES adds MULTI_SERIES for
       // 0x115. Earlier flags, including ones added by addVideoFeatureFlag, are discarded.
       switch (videoType) {  
       case VideoInfo.VIDEO_TYPE_MOVIE:  
           mVideoFeatureFlag = HAS_DETAIL | DOWNLOADABLE | COVER;  
           break;  
       case VideoInfo.VIDEO_TYPE_TVSERIES:  
       case VideoInfo.VIDEO_TYPE_VARIETYSHOW:  
       case VideoInfo.VIDEO_TYPE_CARTOON:  
       case VideoInfo.VIDEO_TYPE_ENTERTAINMENT:  
           mVideoFeatureFlag = HAS_DETAIL | DOWNLOADABLE | MULTI_SERIES | COVER;  
           break;  
       case VideoInfo.VIDEO_TYPE_FINANCE:  
       case VideoInfo.VIDEO_TYPE_NEWS:  
       case VideoInfo.VIDEO_TYPE_SPORTS:  
       case VideoInfo.VIDEO_TYPE_MV:  
           mVideoFeatureFlag = DOWNLOADABLE | SHORT;  
           break;  
       case VideoInfo.VIDEO_TYPE_DOCUMENTARY:  
           mVideoFeatureFlag = HORIZONTAL_IMG | DOWNLOADABLE;  
           break;  
       case VideoInfo.VIDEO_TYPE_LIVE:  
           mVideoFeatureFlag = LIVE;  
           break;  
       case VideoInfo.VIDEO_TYPE_SPECIAL:  
           mVideoFeatureFlag = HAS_DETAIL | MULTI_SERIES | HORIZONTAL_IMG  
                  | COVER;  
           break;  
       default:  
           // Any value not listed, VIDEO_TYPE_UNKNOWN included, is stored as VIDEO_TYPE_UNKNOWN
           // with only HAS_DETAIL set.
           videoType = VIDEO_TYPE_UNKNOWN;  
           mVideoFeatureFlag = HAS_DETAIL;
           QQLiveLog.e(TAG, "this video type is unknown");  
           break;  
       }  

       // Assigned after the switch so the default branch's normalised value is what gets stored.
       mVideoType = videoType;  
    }  

   

    protected int getVideoFeature() {  
       return mVideoFeatureFlag;  
    }  

   

    protected void setVideoFeature(int videoFeature) {  

       mVideoFeatureFlag = videoFeature;  
    }  

   

    protected void addVideoFeatureFlag(int feature) {  
       // OR keeps existing bits, but a later setVideoType call drops the added bit again.
       mVideoFeatureFlag = (mVideoFeatureFlag | feature);  
    }  

   

    protected void setVideoName(String videoName) {  
       mVideoName = (videoName == null ? null : new String(videoName));  
    }  

   

    public String getVideoName() {  
       return mVideoName;  
    }  

   

    public int getVideoType() {  
       return mVideoType;  
    }  

   

    public boolean hasDownloadablePermission() {  
       return (mVideoFeatureFlag & DOWNLOADABLE) == DOWNLOADABLE;  
    }  

   

    public boolean hasVideoDetail() {  
       return (mVideoFeatureFlag & HAS_DETAIL) == HAS_DETAIL;

   }

   public boolean isFrequentUpdate() {
       return (mVideoFeatureFlag & FREQUENT_UPDATE) == FREQUENT_UPDATE;

   }

   public void setSeriesInfoList(List<Episode> seriesInfoList) {
   
   }

   public ArrayList<String> getSeriesList() {
       ArrayList<String> serieslist = new ArrayList<String>();
       if (mSeriesInfoMap != null) {
           // Only keys 0 to size-1 are visited; with keys {0, 2} the size is 2, so only key 0 is
           // listed.
           for (int i = 0; i < mSeriesInfoMap.size(); i++) {
               if (mSeriesInfoMap.containsKey(i)) {
                   serieslist.add(mSeriesInfoMap.get(i).getName());
               }
           }
       }
       // Logs the count at error level on every call.
       QQLiveLog.e(TAG,"getSeriesList size->"+serieslist.size());
       return serieslist;
   }

   public String getSeriesName(int index) {
       return mSeriesInfoMap.containsKey(index) ? mSeriesInfoMap.get(index)
               .getName() : null;
   }

   public int getSeriesNum() {
       return (mSeriesInfoMap == null ? 0 : mSeriesInfoMap.size());
   }

   public void addSeries(int index, SeriesInfo series) {
       // A null series is logged and not stored; an existing index is replaced.
       if (series == null) {
           QQLiveLog.e(TAG, "series is null");
       } else {
           // Runs before put, so the new series's id is compared with the id already held; a
           // mismatch is logged only.
           ensureVideoId(series.getVideoId());
           mSeriesInfoMap.put(index, series);
       }
   }

   public void addAllSeries(Map<Integer, SeriesInfo> seriesList) {
       // Every id is checked before any entry is added; a null map or null value throws before the
       // map changes.
       for (Map.Entry<Integer, SeriesInfo> m : seriesList.entrySet()) {
           ensureVideoId(m.getValue().getVideoId());
       }
       mSeriesInfoMap.putAll(seriesList);
   }

   protected void clearAllseries() {
       mSeriesInfoMap.clear();
   }

   public SeriesInfo getSeriesInfo(int index) {
       return mSeriesInfoMap.containsKey(index) ? mSeriesInfoMap.get(index)
               : null;
   }

   private void ensureVideoId(String videoId) {
       // Lazily takes the id from series 0. If series exist but key 0 is absent, get(0) returns
       // null and this throws NullPointerException.
       if (mVideoId == null && getSeriesNum() > 0) {
           mVideoId = mSeriesInfoMap.get(0).getVideoId();
       }
       if (mVideoId == null) {
           QQLiveLog.e(TAG, "This video has no mVideoID");
           return;
       } else {

           // A differing id is logged only; mVideoId keeps its first value.
           if (videoId != null && !mVideoId.equals(videoId)) {
               QQLiveLog.e(TAG, "this series's videoId disequal the old!!");
           }
       }
   }

   protected void setVideoId(String videoId) {

       // A null id is ignored and the previous id is kept.
       if (videoId != null) {
           mVideoId = new String(videoId);
       }
   }

   public String getVideoId() {
       // Passing null skips the comparison but still fills the id from series 0 when it is unset.
       ensureVideoId(null);
       QQLiveLog.i(TAG, "getVideoId()->" + mVideoId);

       return mVideoId;
   }

   public boolean isMultiSeries() {
       return (mVideoFeatureFlag & MULTI_SERIES) == MULTI_SERIES;
   }

   public boolean isHorizontalImg() {

       return (mVideoFeatureFlag & HORIZONTAL_IMG) == HORIZONTAL_IMG;
   }

   public boolean isShortVideo() {
       return (mVideoFeatureFlag & SHORT) == SHORT;
   }

   public boolean isLiveVideo() {
       return (mVideoFeatureFlag & LIVE) == LIVE;
   }

   public boolean hasWebPageRightOnly() {
       return (mVideoFeatureFlag & PLAY_RIGHT_WEBPAGE) == PLAY_RIGHT_WEBPAGE;
   }

   public boolean isCover() {
       return (mVideoFeatureFlag & COVER) == COVER;
   }

   public String getWebPagePlayUrl() {
       return getWebPagePlayUrl(0);
   }

   public String getWebPagePlayUrl(int seriesIndex) {
       String playUrl = null;
       // A non-negative index must be below the series count, and that index must have an entry in
       // the map.
       if (seriesIndex < getSeriesNum()) {
           String ruleName = null;
           // Live takes priority, then cover, split by MULTI_SERIES. Example: MOVIE flags give
           // "cover_web_playurl_3g", TVSERIES gives "video_in_cover_web_playurl_3g", and NEWS
           // gives "video_web_playurl_3g".
           if (isLiveVideo()) {
               ruleName = "live_playurl";
           } else if (isCover()) {
               if (isMultiSeries()) {
                   ruleName = "video_in_cover_web_playurl_3g";
               } else {
                   ruleName = "cover_web_playurl_3g";
               }
           } else {
               ruleName = "video_web_playurl_3g";
           }

           String ruleString = QQLiveBaseApp.getApplication()
                   .getDynamicRuleUrl(ruleName);
           if (ruleString == null) {
               QQLiveLog.e(TAG, "not matched dynamic rule");

           } else {
               // With TYPE_ID_TVSERIES the "{type}" placeholder becomes "2"; the series then turns
               // the template into its URL.
               String templeString = ruleString.replace("{type}",
                       Integer.toString(mWebPageTypeId));
               playUrl = getSeriesInfo(seriesIndex)
                       .getWebPagePlayUrl(templeString);
           }
       }

       return playUrl;
   }

   public int play(Context context, boolean playFromHistory,
           Intent launchPlayerIntent) {
       int seriesIndex = 0;
       if (playFromHistory) {
           HistoryManager historyMananger = HistoryManager
                   .getInstantce(QQLiveBaseApp.getApplication());
           // Reads the field directly rather than calling getVideoId, so the id is not filled from
           // series 0 here; with no record, play starts at series 0.
           HistoryRecord historyRecord = historyMananger
                   .getHistoryRecordById(mVideoId);
           if (historyRecord != null) {
               seriesIndex = historyRecord.getSeriesIndex();
           }
       }
       return play(context, seriesIndex, playFromHistory, launchPlayerIntent);

   }

   public static PlayTargetInfo getPlayTargetInfo() {
       return sPlayTarget;
   }

   public int play(Context context, int seriesIndex, boolean playFromHistory,
           Intent launchPlayerIntent) {
       int result = -1;
       // A negative index returns -1 before any activity is started.
       if (seriesIndex < 0) {
           QQLiveLog.e(TAG, "invaliad seriesIndex:" + seriesIndex);
           return result;
       }
       if (hasWebPageRightOnly()) {
           QQLiveLog.d(TAG, "just play in web page!!");
           String webPageUrl = getWebPagePlayUrl(seriesIndex);
           if (webPageUrl == null) {
               QQLiveLog.d(TAG, "web page play url is null!!");
               return result;
           } else {
               Intent intent = new Intent();
               intent.setAction(Intent.ACTION_VIEW);
               intent.setData(Uri.parse(webPageUrl));
               // 优先使用系统浏览器，找不到时交给系统选择
               intent.setPackage("com.android.browser");
              try {
                  context.startActivity(intent);
              } catch (ActivityNotFoundException e) {
                  intent.setPackage(null);
                  context.startActivity(intent);
              }
              if (getSeriesInfo(seriesIndex) != null) {
                  Statistic.getInstance().APP_StartPlay(
                          webPageUrl,
                          getSeriesInfo(seriesIndex).getEpisodeId(0),
                          0,
                          3);
              }

              // The web path returns here, so launchPlayerIntent is not started.
              return 0;
           }

       } else {
           // sPlayTarget is initialised at declaration and only reassigned here, so normally the
           // existing object is updated in place and its watched time reset to 0.
           if (sPlayTarget == null) {
               sPlayTarget = new PlayTargetInfo(this, seriesIndex, 0);
               sPlayTarget.mFromHistoryPos = playFromHistory;
           } else {
               sPlayTarget.mTarget = new WeakReference<VideoInfo>(this);
               sPlayTarget.mFromHistoryPos = playFromHistory;
               sPlayTarget.mSeriesIndex = seriesIndex;
               sPlayTarget.mWatchedTime = 0;
           }
       }

       // Code that reads getPlayTargetInfo() after this launch sees this video and series index.
       context.startActivity(launchPlayerIntent);
       return 0;
   }

   /**
    * Base implementations return fixed values: no history, position 0, status 0, no cached path.
    */
   public boolean hasHistroyRecord(int seriesIndex) {
       return false;
   }

   public int getHistoryPlayPosition(int seriesIndex) {
       return 0;
   }

   public int addToPlayHistory(Context context, int seriesIndex,
           int playPositon) {
       return 0;

   }

   public int addToDownloadQueue() {
       return 0;
   }

   public String getCachedVideoFilePath(int seriesIndex) {
       return null;
   }

   public int getCacheStatus(int seriesIndex) {

       // Base implementation always reports that no cached file exists.
       return MediaDownloadManager.STATUS_OF_NOT_EXIST;
   }

   public int addToDownloadQueue(int seriesIndex) {
       return 0;

   }

   protected void setImgURL(String imgUrl) {
       // A null URL is ignored and the previous URL is kept.
       if (imgUrl != null) {
           mSnapshotImgUrl = new String(imgUrl);
       }
   }

   protected String getImgURL() {
       return mSnapshotImgUrl;
   }

   public void setImageView(ImageView view) {

   }

   public void setImageView(ImageView view, Bitmap defaultBitmap) {
       QQLiveLog.d(TAG, "image url=" + mSnapshotImgUrl);
       // The stored URL, possibly null, is passed as is to FileService along with the default
       // bitmap.
       FileService.getBitmap(mSnapshotImgUrl, view, defaultBitmap, 0);

   }

    /** 
     * 根据MediaType取得视频分类 
     * @param mediaType 媒体类型 
     * @return 如果该MediaType是非法的则返回VIDEO_TYPE_UNKNOWN 
     */  
    private int getVideoTypeByMediaType(int mediaType) {  

       int result = VideoInfo.VIDEO_TYPE_UNKNOWN;  
       // First matching row wins; media types 101, 102 and 37 all give VIDEO_TYPE_SPECIAL.
       for (int i = 0; i < VIDEO_TYPE_QUERY_MAP_BY_MEDIATYPE.length; i++) {  
           if (mediaType == VIDEO_TYPE_QUERY_MAP_BY_MEDIATYPE[i][0]) {  
              result = VIDEO_TYPE_QUERY_MAP_BY_MEDIATYPE[i][1];  
              break;  
           }  
       }  
       return result;  
    }  

   

    public VideoInfo(int videoType) {  
       // Calls the overridable setVideoType, so a subclass's version runs before that subclass's
       // field initialisers.
       setVideoType(videoType);  
    }  

   

    public VideoInfo() {  
       this(VIDEO_TYPE_UNKNOWN);  
    }  

   

    /**
     * The weak reference lets the target video be garbage-collected, so getTarget and
     * getPlayingSeries can return null afterward.
     */
    public static class PlayTargetInfo {  
       int mSeriesIndex;  
       WeakReference<VideoInfo> mTarget;
       boolean mFromHistoryPos;  
       int mWatchedTime;  

       public PlayTargetInfo(VideoInfo target, int seriesIndex, int watchedTime) {  
           mTarget = new WeakReference<VideoInfo>(target);  
           mSeriesIndex = seriesIndex;  
           mWatchedTime = watchedTime;  
       }  

       public VideoInfo getTarget() {  
           return mTarget == null ? null : mTarget.get();  
       }  

       public int getSeriesIndex() {  
           return mSeriesIndex;  
       }  

       public SeriesInfo getPlayingSeries() {  
           // The referent is read once into a local, so a collection between the check and the use
           // cannot cause a null dereference.
           VideoInfo video = mTarget == null ? null : mTarget.get();  
           return video == null ? null : video.getSeriesInfo(mSeriesIndex);  
       }  

       public boolean needPlayFromHistory() {  
           return mFromHistoryPos;  
       }  

       public int getWatchedTime() {  
           return mWatchedTime;  
       }  

    

       /**
        * Leaves mTarget null, so getTarget and getPlayingSeries return null until play() sets a
        * target.
        */
       public PlayTargetInfo() {  

       }  
    }  
 }
