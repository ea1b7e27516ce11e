/*
 * Parcelable record for one episode: ids, names, number, watched time, image URL, short-video
 * flag, play mode, play URL, start and end values, and a module id. It can be built with defaults,
 * with the full constructor, or from a Parcel through CREATOR. writeToParcel and readFromParcel
 * must move the same fields in the same order and with the same types. The play mode crosses the
 * Parcel as an int, through TencentVideo.PlayMode.modeToInt and intToMode.
 */
package com.tencent.qqlivecore.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class Episode implements Parcelable{
        public static final int IS_SHORT_VIDEO = 1;
        private String episodeId;
        private String episodeName;
        private int episodeNumber;
        private int watchedTime;
        private String videoId;
        private String videoName;
        private String vidoeImgUrl;
        private int isShortVideo;
        private TencentVideo.PlayMode.Mode playMode;
        private String playUrl;
        private int start;
        private int end;
        private int moduleId;
        public Episode() {
            // Sets the play mode to VOD and episodeName to an empty string; the ids, names, URLs
            // and playUrl stay null.
            episodeNumber = 0;
            watchedTime = 0;
            isShortVideo = 0;
            episodeName = "";
            playMode = TencentVideo.PlayMode.Mode.VOD;
            moduleId = 0;
        }
        /**
         * Takes no play URL, start or end. playUrl stays null, start and end stay 0, and the play
         * mode is fixed at VOD.
         */
        public Episode(String episodeId, String episodeName, String videoId,
                String videoName, int watchedTime, String imgUrl, int episodeNumber, 
                int isShortVideo, int moduleId) {
            this.episodeId      = episodeId;
            this.episodeName    = episodeName;
            this.videoId        = videoId;
            this.videoName      = videoName;
            this.watchedTime    = watchedTime;
            this.vidoeImgUrl    = imgUrl;
            this.episodeNumber  = episodeNumber;
            this.isShortVideo   = isShortVideo;
            this.moduleId       = moduleId;
            this.playMode       = TencentVideo.PlayMode.Mode.VOD;
        }
        public String getId() {
            return episodeId;
        }
        public void setId(String id) {
            this.episodeId = id;
        }
        public void setShortVideoFlag(int flag) {
            isShortVideo = flag;
        }
        public int getShortVideoFlag() {
            return isShortVideo;
        }
        public void setPlayMode(TencentVideo.PlayMode.Mode playMode) {
            this.playMode = playMode;
        }
        public TencentVideo.PlayMode.Mode getPlayMode() {
            return playMode;
        }
        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }
        /**
         * The "channel" accessors read and write moduleId; there is no separate channel field.
         */
        public int getChannelId() { return moduleId; }
        public void setChannelId( int channelId ) {moduleId = channelId; }
        public String getPlayUrl() { return playUrl; }
        public int getStart() { return start; }
        public void setStart(int start) { this.start = start; }
        public int getEnd() { return end; }
        public void setEnd(int end) { this.end = end; }
        public String getEpisodeName() {
            return episodeName;
        }
        public void setEpisodeName(String episodeName) {
            this.episodeName = episodeName;
        }
        public int getEpisodeNumber() {
            return episodeNumber;
        }
        public void setEpisodeNumber(int number) {
            episodeNumber = number;
        }
        public String getVideoName() {
            return videoName;
        }
        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }
        public String getVideoId() {
            return videoId;
        }
        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
        public String getVidoeImgUrl() {
            return vidoeImgUrl;
        }
        public void setVidoeImgUrl(String vidoeImgUrl) {
            this.vidoeImgUrl = vidoeImgUrl;
        }
        public int getWatchedTime() {
            return watchedTime;
        }
        public void setWatchedTime(int watchedTime) {
            this.watchedTime = watchedTime;
        }
        /**
         * Must read in exactly the order writeToParcel writes. If a String is added to
         * writeToParcel before episodeNumber but not here, readInt at that point reads from the
         * String's bytes, and every later field shifts.
         */
        public void readFromParcel(Parcel src) {
            episodeId     = src.readString();
            episodeName   = src.readString();
            episodeNumber = src.readInt();
            watchedTime   = src.readInt();
            videoId       = src.readString();
            videoName     = src.readString();
            vidoeImgUrl   = src.readString();
            isShortVideo  = src.readInt();
            // The stored int goes back to an enum through intToMode, the reverse of modeToInt in
            // writeToParcel.
            playMode      = TencentVideo.PlayMode.intToMode(src.readInt());
            playUrl       = src.readString();
            start         = src.readInt();
            end           = src.readInt();
            moduleId      = src.readInt();
        }
        public Episode(Parcel in) {
            // Fields are set only by readFromParcel. None of the defaults from the no-arg
            // constructor applies here.
            readFromParcel(in);
        }
        @Override
        public int describeContents() {
            // 0 means that no file descriptors are written to the Parcel.
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(episodeId);
            dest.writeString(episodeName);
            dest.writeInt(episodeNumber);
            dest.writeInt(watchedTime);
            dest.writeString(videoId);
            dest.writeString(videoName);
            dest.writeString(vidoeImgUrl);
            dest.writeInt(isShortVideo);
            // Writes the mode as an int, because Parcel has no direct enum write.
            dest.writeInt( TencentVideo.PlayMode.modeToInt(playMode));
            dest.writeString(playUrl);
            dest.writeInt(start);
            dest.writeInt(end);
            dest.writeInt(moduleId);
        }
         
        /**
         * Android finds this field by its name CREATOR through reflection, so it must stay public,
         * static and named exactly so.
         */
        public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
 
        public Episode createFromParcel(Parcel source) {
                return new Episode(source);
            }
 
        public Episode[] newArray(int size) {
                // Returns an array of nulls of the requested size; the framework fills it.
                return new Episode[size];
            }
        };
    }
