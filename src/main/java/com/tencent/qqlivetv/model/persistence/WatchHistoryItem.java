/*
 * Record for one followed show, written by WatchHistoryManager through package-private fields and
 * read elsewhere only through getters.
 */
package com.tencent.qqlivetv.model.persistence;

public final class WatchHistoryItem {
    String cid;

    String vid;
    String videoTitle;
    String videoUpdate;
    long playTimeStamp;
    /**
     * Holds HotTag params each ending in ';' and starts as an empty string before populate fills
     * it.
     */
    String script = "";
    String verticalImageUrl;
    int videoType;
    int ctye;

    public int getVideoType() {
        return videoType;
    }

    public String getCid() {
        return cid;
    }

    public int getCtye() {
        return ctye;
    }

    public String getVid() {
        return vid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoUpdate() {
        return videoUpdate;
    }

    public String getVerticalImageUrl() {
        return verticalImageUrl;
    }

}
