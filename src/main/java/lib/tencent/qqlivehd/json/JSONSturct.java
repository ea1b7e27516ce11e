/*
 * Holds the feed addresses, the URL builders and the public-field holder classes that
 * JSONForQQLive fills from parsed feeds. Several CGI addresses share one base string that ends in
 * "auto_id=" and carries the platform value from ManualConfig, so appending a number selects a
 * feed. The holder classes have no behaviour; their array and list fields stay null until a parser
 * assigns them.
 */
package lib.tencent.qqlivehd.json;

import java.util.List;

import lib.tencent.qqlivehd.ManualConfig;
import lib.tencent.utils.L;

public class JSONSturct {
    static final String deviceMirror = "http://live.qq.com/json/ipad";
    static final String jsonMirror = "http://live.qq.com/json";
    static final String mirror = "http://live.qq.com";
    // 版本检测json地址
    public static final String version_json = "http://v.qq.com/json/android/upgradeHD.json";
    // 网络状态检测json
    public static final String checkNetwork_json = "http://v.qq.com/json/android/upgradeHD.json";
    public static final String variety_list_json = "http://live.qq.com/json/ipad/list/variety/hot_latest.json";
    public static final String mirror_columnrelate = "http://live.qq.com/json/ipad/columnrelate/";
    public static final String mirror_cover = "http://live.qq.com/json/ipad/cover";
    public static final String mirror_media = "http://vv.video.qq.com/geturl?otype=json&vid=";
    public static final int CGI_PAGESIZE = 24;
    /**
     * ManualConfig.CGITYPE is read once, at class initialisation, and baked into every CGI address
     * built from this base.
     */
    static final String cgi_mirror = "http://sns.video.qq.com/fcgi-bin/dlib/dataout?otype=json&platform=" + ManualConfig.CGITYPE + "&auto_id=";
    /**
     * JSONToFeatureItem reads arrays under these keys, so this order fixes the order of its
     * returned lists.
     */
    public static final String[] feature_fields = new String[] { "movie", "tv", "variety", "cartoon" };

    /**
     * The auto_id values 1, 2 and 3 pick the channel, focus and feature feeds from the same base.
     */
    public static final String cgi_channel_json = cgi_mirror + "1";
    public static final String cgi_focus_json = cgi_mirror + "2";
    public static final String cgi_feature_json = cgi_mirror + "3";

    public static String getCGIURL(int videoTypeId, int sortId, int typeId, int areaId, int yearId) {
        L.E("sortId:" + sortId + " typeId:" + typeId + " areaId:" + areaId, "yearId:" + yearId);
        // The result ends in "page=" so the caller appends the page number; for example, (5, 1, 2,
        // 3, 4) gives base + "5&itype=2&iarea=3&iyear=4&sort=1&page=". The log line above omits
        // videoTypeId.
        return cgi_mirror + videoTypeId + "&itype=" + typeId + "&iarea=" + areaId + "&iyear=" + yearId + "&sort=" + sortId
                + "&page=";
    }

    public static String getCGICatalog(int catalogId) {
        return cgi_mirror + catalogId;
    }

    /*
     * 获取封面图片
     * @return String 
     */
    private static final String imgcache_url = "http://imgcache.qq.com/qqlive/img/jpgcache/files/qqvideo/";

    public static String getImgCacheJPG(String videoId, String size) {
        // The first character of videoId becomes a directory level; for example, videoId "abc" and
        // size "m" give imgcache_url + "a/abc_m.jpg". An empty videoId throws
        // StringIndexOutOfBoundsException.
        return imgcache_url + videoId.charAt(0) + "/" + (videoId + "_" + size + ".jpg");
    }

    /*
     * 版本信息实体 
     * @param ver 版本号，类型为String
     * @param url 下载地址
     */
    public static class Version {
        public String ver;
        public String url;
    }

    /*
     * 频道节目信息实体 
     * @param cid
     * @param cname
     * @param imgurl
     * @param url
     * @param pToday
     * @param pTomorrow
     */
    public static class ChannelItem {
        public String cid;
        public String cname;
        public String imgurl;
        public String url;
        /**
         * JSONToChannelItem never fills pToday or pTomorrow, so both stay null until other code
         * assigns them.
         */
        public List<ProgramItem> pToday;
        public List<ProgramItem> pTomorrow;
    }

    /*
     * 节目信息实体
     * @param isPlaying
     * @param pName
     * @param pTime
     */
    public static class ProgramItem {
        public boolean isPlaying; // 是否正在播放
        public String pName;
        public String pTime;
    }

    /*
     * 获得节目单 url
     */
    public static String getProgramCatalog(String id, int time) {
        // time comes before id in the file name; for example, time 0 and id "x" give
        // channel_program_xml_0_x.xml.
        return "http://cache.tv.qq.com/program_channel/xml/channel_program_xml_" + time + "_" + id + ".xml";
    }

    /*
     * 分类信息实体 
     * @param id 分类ID
     * @param name 分类名称
     */
    public static class CatalogItem {
        /**
         * Taken from c_pkid; -1 marks the 全部 placeholder that JSONToCatalog inserts.
         */
        public int id;
        public String name;
        /**
         * Taken from c_value, and also -1 on the inserted placeholder.
         */
        public int value;

        public CatalogItem(int id, String name, int value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }

    }

    /*
     * 焦点图信息实体 
     * @param videoId
     * @param imgurl
     * @param title
     */
    public static class FocusItem {
        public String videoId;
        public String imgurl;
        public String title;
    }

    /*
     * 特色推荐信息实体 
     * @param videoId
     * @param imgurl
     * @param title
     * @param description
     */
    public static class FeatureItem {
        public String videoId;
        public String imgurl;
        public String title;
        public String description;
    }

    /*
     * CGI视频信息实体
     */
    public static class CGIVideoItem {
        /**
         * The server-reported total, which may differ from items.length; items stays null when
         * this is 0 or less.
         */
        public int total;
        public Item[] items;

        public static class Item {
            public String cover_id;
            public String pic_url;
            public String score;
            public String sec_title;
            public String title;
            public String edition;
        }
    }

    /*
     * CGI 搜索结果实体
     */
    public static class CGISearchItem {
        public String search_key;
        public int search_result_num;
        public int search_time_cost;
        /**
         * Controls whether items is built: items stays null unless this is positive.
         */
        public int search_total;
        public Item[] items;

        public static class Item {
            public String CL; // class
            public String area; // 地区
            public String year;
            public String type; // 类型
            public String actors; // 主演
            public String directors; // 导演
            public String imgurl;
            public String title;
            public String descriptor;
            public String videoId;
        }
    }

    /*
     * 综艺列表信息实体 
     */
    public static class VarietyListItem {
        public int itemCount;
        public int pageIndex;
        public int pageCount;
        public Item[] items;

        public static class Item {
            public String columnid;
            public String title;
            /**
             * Holds year and unpadded month joined by "_", or null when the date failed to parse.
             */
            public String latestTime;
            public String imgurl;
        }
    }

    /*
     * 综艺回顾实体
     */
    public static class VarietyReview {
        public String videoId;
        public String imgurl;
        public String title;
        public String secondTitle;
        public String date;
        public String breif;
        public String actors;
        public String firstvid;
    }

    /*
     * MTVCDetail 实体
     */
    public static class MTVCDetail {
        public String actors;
        public String area;
        public String description;
        public String directors;
        public String edition;
        public String imgurl;
        public String score;
        public String secondTitle;
        public String title;
        public String year;
        public String videoId;
        /**
         * Filled from the "videos" array in feed order.
         */
        public Videos[] videos;

        public static class Videos {
            public String end;
            public String start;
            public String tt;
            public String vid;
        }
    }
}
