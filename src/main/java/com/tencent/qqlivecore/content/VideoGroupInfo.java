/*
 * Groups child VideoInfo objects under a parent that is itself a VideoInfo and keeps the parent's
 * video type in step with its children. Two static tables turn a channel id into a video type and
 * a web page type id, and setChannelId applies both together. addVideoInfo gives an untyped child
 * the group's type, feature flags and page type id. The first typed child then sets the group's
 * type, and a child of another type makes the group pass VIDEO_TYPE_MIXED to setVideoType. The
 * index and count queries accept either this group or one of its direct children as the root.
 */
package com.tencent.qqlivecore.content;

import com.tencent.qqlivecore.loader.ContentLoader;

import java.util.ArrayList;

/** 
 * 一堆视频的集合，比如分类下面的一部电视剧，栏目下的一些娱乐 
 */  
 public class VideoGroupInfo extends VideoInfo {  
   
    /**
     * Changed only by setChannelId, and only after the channel passes validation.
     */
    private int mChannelId = ChannelItemInfo.CHANNEL_ID_UNKNOWN;  
    private String mName = null;  
    /**
     * Children in insertion order; the same object can be added more than once.
     */
    ArrayList<VideoInfo> mVideos = new ArrayList<VideoInfo>();  
    boolean mIsBanner = false;  

    // {频道id, 视频分类}
    private static final int[][] VIDEOTYPE_QUERY_MAP = {  
       {1, VideoInfo.VIDEO_TYPE_MIXED },  
       {2, VideoInfo.VIDEO_TYPE_MOVIE },  
       {3, VideoInfo.VIDEO_TYPE_TVSERIES },  
       {4, VideoInfo.VIDEO_TYPE_FINANCE },  
       {6, VideoInfo.VIDEO_TYPE_CARTOON },  
       {5, VideoInfo.VIDEO_TYPE_SPORTS },  
       {7, VideoInfo.VIDEO_TYPE_VARIETYSHOW },  
       {8, VideoInfo.VIDEO_TYPE_NEWS },  
       {9, VideoInfo.VIDEO_TYPE_ENTERTAINMENT },  
       {10, VideoInfo.VIDEO_TYPE_LIVE },  
       {11, VideoInfo.VIDEO_TYPE_DOCUMENTARY },  
       {13, VideoInfo.VIDEO_TYPE_SPECIAL },  
       {14, VideoInfo.VIDEO_TYPE_SPECIAL },  
       {15, VideoInfo.VIDEO_TYPE_SPECIAL },  
   };  

    // {频道id, TypeID}
    private static final int[][] TYPE_ID_QUERY_MAP = {  
       {1, VideoInfo.TYPE_ID_UNKNOWN },  
       {2, VideoInfo.TYPE_ID_MOVIE },  
       {3, VideoInfo.TYPE_ID_TVSERIES },  
       {4, VideoInfo.TYPE_ID_SINGLE },  
       {6, VideoInfo.TYPE_ID_CARTOON },  
       {5, VideoInfo.TYPE_ID_SINGLE },  
       {7, VideoInfo.TYPE_ID_VARIETYSHOW },  
       {8, VideoInfo.TYPE_ID_SINGLE },  
       {9, VideoInfo.TYPE_ID_SINGLE },  
       {10, VideoInfo.TYPE_ID_LIVE },  
       {11, VideoInfo.TYPE_ID_SINGLE },  
       {13, VideoInfo.TYPE_ID_EUROPEAN_CUP },  
       {14, VideoInfo.TYPE_ID_OLYMPIC },  
       {15, VideoInfo.TYPE_ID_UNKNOWN },  
   };  

   

    /** 
     * 根据频道取得视频分类 
     * @param channelID 频道id 
     * @return 正常情况返回频道id对应的VideoInfo的视频分类,不是则返回VIDEO_TYPE_UNKNOWN 
     */  
    public static int getVideoTypeByChannelId(int channelID) {  
       int result = VideoInfo.VIDEO_TYPE_UNKNOWN;  
       // Linear scan where the first matching row wins; channels 13, 14 and 15 all give
       // VIDEO_TYPE_SPECIAL, and an id with no row (for example 12) keeps VIDEO_TYPE_UNKNOWN.
       for (int i = 0; i < VIDEOTYPE_QUERY_MAP.length; i++) {  
           if (channelID == VIDEOTYPE_QUERY_MAP[i][0]) {  
              result = VIDEOTYPE_QUERY_MAP[i][1];  
              break;  
           }  
       }  
       return result;  
    }  

   

    /** 
     * 根据频道id取得TypeID 
     * @param channelID 频道id 
     * @return 根据定义：0-未知, 1-电影, 2-电视剧, 3-动漫，4-综艺, 5-欧冠，6-其他，7-奥运，8-直播，如果channelId是非法频道则返回0-未知 
     */  
    public static int getTypeIdByChannelId(int channelID) {  
       int result = VideoInfo.TYPE_ID_UNKNOWN;  
       for (int i = 0; i < TYPE_ID_QUERY_MAP.length; i++) {  
           if (channelID == TYPE_ID_QUERY_MAP[i][0]) {  
              result = TYPE_ID_QUERY_MAP[i][1];  
              break;  
           }  
       }  
       return result;  
    }  

   

    /** 
     * 根据视频分类取得频道id 
     * @param videoType 视频分类 
     * @return 如果该VideoInfo的视频分类是非法的则返回-1 
     */  
    public static int getChannelIdByVideoType(int videoType) {  
       int result = ChannelItemInfo.CHANNEL_ID_UNKNOWN;  
       // Reverse lookup over the same table, so the first row with the type decides:
       // VIDEO_TYPE_SPECIAL always maps back to 13, never to 14 or 15, and VIDEO_TYPE_MIXED maps
       // to 1.
       for (int i = 0; i < VIDEOTYPE_QUERY_MAP.length; i++) {  
           if (videoType == VIDEOTYPE_QUERY_MAP[i][1]) {  
              result = VIDEOTYPE_QUERY_MAP[i][0];  
              break;  
           }  
       }  
       return result;  
    }  

    public void setChannelId(int channelID) {  
       int newVideoType = getVideoTypeByChannelId(channelID);  
       // The video type table doubles as the list of valid channels; on rejection nothing is
       // changed.
       if (newVideoType == VideoInfo.VIDEO_TYPE_UNKNOWN) {  
           throw new IllegalArgumentException(  
                  "invalidate channel moduleID:" + channelID);  
       } else {  
           mChannelId = channelID;  
           // setVideoType replaces the whole feature flag set, so it runs before any flag is added
           // below.
           setVideoType(newVideoType);  
           setWebPageTypeId(getTypeIdByChannelId(channelID));  

           // The course channel's DOWNLOADABLE bit is OR-ed in after the type has reset the flags;
           // done earlier, it would be wiped out.
           if (channelID == ChannelItemInfo.CHANNEL_ID_COURSE) {  
              addVideoFeatureFlag(VideoInfo.DOWNLOADABLE);  
           }  
       }  
    }  

   

    protected int getChannelId() {  
       return mChannelId;  
    }  

   

    public int loadChildren() {  
       return 0;  
    }  

   

    public VideoInfo getVideoInfo(int index) {  
       return getVideoInfo(this, index);  
    }  

   

    public String getName() {  
       return mName;  
    }  

   

    public VideoInfo getVideoInfo(VideoGroupInfo root, int index) {  

       // The root must be this group or an object held directly in mVideos, or the call throws; a
       // null root passes only if the list holds a null element.
       if (this.mVideos.contains(root)) {  
       } else if (root == this) {  
       } else {  
           throw new IllegalArgumentException();  
       }  
       VideoGroupInfo nodes = (root == null ? this : root);  

       // An index at or past the end gives null, while a negative index makes ArrayList.get throw.
       if (nodes.mVideos.size() > index) {  
           return nodes.mVideos.get(index);  
       } else {  
           return null;  
       }  
    }  

   

    public int getChildNum() {  
       return getChildNum(this);  
    }  

   

    public int getChildNum(VideoGroupInfo root) {  
       // Same root check as getVideoInfo(VideoGroupInfo, int); returns that node's direct child
       // count, not a recursive total.
       if (this.mVideos.contains(root)) {  
       } else if (root == this) {  
       } else {  
           throw new IllegalArgumentException();  
       }  
       VideoGroupInfo nodes = (root == null ? this : root);  

       return nodes.mVideos.size();  
    }  

   

    private boolean isMixedVideoType() {  
       return VIDEO_TYPE_MIXED == getVideoType();  
    }  

   

    @Override  
    protected void setVideoType(int videoType) {  
       // The feature flags are zeroed before the base class stores the type for the mixed case.
       if (videoType == VideoInfo.VIDEO_TYPE_MIXED) {  
           setVideoFeature(0);  
       }  
       super.setVideoType(videoType);  
    }  

   

    public void addVideoInfo(VideoInfo video) {  
       // Inheritance happens only when the child has no type and the group has a known, non-mixed
       // type; the group's flags are copied after setVideoType so they overwrite the child's
       // defaults.
       if (video.getVideoType() == VideoInfo.VIDEO_TYPE_UNKNOWN  
              && !isMixedVideoType()  
              && VideoInfo.VIDEO_TYPE_UNKNOWN != this.getVideoType()) {  
           video.setVideoType(this.getVideoType());  
           video.setVideoFeature(this.getVideoFeature());  
       }  

       // Page type id 0 (TYPE_ID_UNKNOWN) on the child is replaced by the group's value, even if
       // that is also 0.
       if (video.getWebPageTypeId() == VideoInfo.TYPE_ID_UNKNOWN) {  
           video.setWebPageTypeId(getWebPageTypeId());  
       }  

       mVideos.add(video);  
       // Example: an untyped group that gets a MOVIE child becomes MOVIE; adding a TVSERIES child
       // later calls setVideoType(VIDEO_TYPE_MIXED).
       if (this.getVideoType() == VideoInfo.VIDEO_TYPE_UNKNOWN) {  
           setVideoType(video.getVideoType());  
       } else if (!isMixedVideoType()  
              && video.getVideoType() != this.getVideoType()) {  
           setVideoType(VideoInfo.VIDEO_TYPE_MIXED);  
       }  
    }  

   

    public boolean isBanner() {  
       return mIsBanner;  
    }  

   

    public ContentLoader getContentLoader() {  
       return null;  
    }  

   

    public void clearVideoInfo() {  
       // mVideos is set at declaration, so the list object is kept and only emptied.
       if (mVideos != null) {  
           mVideos.clear();  
           return;  
       }  
    }  

   

    public VideoGroupInfo(String name) {  
       this(name, null);  
    }  

   

    public VideoGroupInfo(String name, String videoTab) {  
       this(name, videoTab, false);  
    }  

   

    /** 
     * 请使用setChannelId(int)和setVideoType(int)设置频道和视频分类 
     * @param name 该视频的集合的名称 
     * @param videoType 视频种类 
     * @param isBanner 标识是否该VideoGroupInfo是用于显示剧照的信息档 
     */  
    public VideoGroupInfo(String name, int videoType, boolean isBanner) {  
       // The videoType argument is not used; the group starts with VIDEO_TYPE_UNKNOWN.
       this(name, null, isBanner);  
    }  

   

    public VideoGroupInfo(String name, String videoTab, boolean isBanner) {  
       // The super constructor already called the overridden setVideoType before this class's
       // fields were initialised; the type is set again below once they exist.
       super();  
       if (name != null) {  
           mName = new String(name);  
       }  
       if (videoTab != null) {  
           // Tab strings are matched exactly by VideoInfo.setVideoType(String), and an unmatched
           // tab ends as VIDEO_TYPE_UNKNOWN.
           setVideoType(videoTab);  
       } else {  
           setVideoType(VideoInfo.VIDEO_TYPE_UNKNOWN);  
       }  
       mIsBanner = isBanner;  
    }  
 }
