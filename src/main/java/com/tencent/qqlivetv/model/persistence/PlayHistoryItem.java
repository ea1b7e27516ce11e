/*
 * Mutable record for one play-history row, whose package-private fields PlayHistoryManager writes
 * directly and maps to provider columns; the getters add lazy defaults for the play and update
 * timestamps.
 */
package com.tencent.qqlivetv.model.persistence;

import java.util.Date;

import com.tencent.qqlivetv.utils.DateTimeUtils;

public class PlayHistoryItem {
    String uin;
    String cid;
    String vid;
    long playPos;
    long duration;
    String videoTitle;
    String playDateText;
    int watched;
    String verticalImageUrl;
    String horizontalImageUrl;
    String episodeTitle;
    int episodeNumber;
    int shortVideo;
    int ctye;
    int payType;
    int channelId;
    String uinNew;
    int playFrom;
    int playState;
    int localTag;
    int tag;
    long updateTime;
    String definition;
    int playComplete;
    long playTimeStamp;
    public boolean needsSync;
    public boolean finished;

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public long getPlayPos() {
        return playPos;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setNeedsSync(boolean needsSync) {
        this.needsSync = needsSync;
    }

    public int getPlayComplete() {
        return playComplete;
    }

    public void setPlayComplete(int playComplete) {
        this.playComplete = playComplete;
    }

    public void setPlayPos(long playPos) {
        this.playPos = playPos;
    }

    public long getDuration() {
        return duration;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    /**
     * Lazily stamps the current time while the stamp is still 0, so the first read fixes the value
     * and later reads return the same number.
     */
    public long getPlayTimeStamp() {
        if (playTimeStamp == 0) {
            playTimeStamp = System.currentTimeMillis();
        }
        return playTimeStamp;
    }

    public String getPlayDateText() {
        return playDateText;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * Falls back to the play timestamp when unset, which may itself be filled in by
     * getPlayTimeStamp at that moment; a nonzero value set earlier is kept as is.
     */
    public long getUpdateTime() {
        if (updateTime == 0) {
            updateTime = getPlayTimeStamp();
        }
        return updateTime;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getVerticalImageUrl() {
        return verticalImageUrl;
    }

    /**
     * Formats the raw field rather than calling getPlayTimeStamp, so it does not trigger the lazy
     * fill; a stamp of 0 is formatted as the epoch instant.
     */
    public String getPlayDate() {
        return DateTimeUtils.formatDate(new Date(playTimeStamp));
    }

    public String getDefinition() {
        return definition;
    }
}
