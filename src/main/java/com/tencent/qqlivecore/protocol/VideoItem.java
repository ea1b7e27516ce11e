/*
 * Holds one video's listing data, such as ids, titles, image links, people, rating, flags and a
 * navigation target, as plain getters and setters, and lets it cross Android component boundaries
 * as a Parcelable. writeToParcel and readFromParcel, the latter reached through CREATOR and the
 * Parcel constructor, must handle the same fields in the same order. Only sixteen fields travel
 * through a Parcel; the rest come back as Java defaults (null, 0 or false).
 */
package com.tencent.qqlivecore.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable{
	private String videoId;
	private String videoName;
	private String stt;
	private String imgurl;
	/**
	 * These text fields start as empty strings, so their getters on a fresh item return "" rather
	 * than null; readFromParcel can still set them to null if null was written.
	 */
	private String actors = "";
	private String directors = "";
	private String area = "";
	private String videoTab;
	private String year = "";
	private String rating = "";
	private String timeLong;
	private String episodeId;
	private int viewCount;
	private int prevue;
	/**
	 * A fresh item has appPlay 1 and isCover IS_UNKNOWN_VIDEO (-1); both are replaced when the
	 * item is built from a Parcel.
	 */
	private int appPlay = 1;
	private boolean hasAppPlay;
	private String horizontalImgUrl;
	private int moduleId;
	private int isCover = IS_UNKNOWN_VIDEO;
	private String date;
	private int duration;
	private String updateTime;
	private int typeId;
	private String subtype;
	private int destType;
	private String destUrl;
	private int videoCount;

	/**
	 * NOT_MATCHED and IS_UNKNOWN_VIDEO share the value -1, so a comparison against one also
	 * matches the other.
	 */
	public static final int NOT_MATCHED = -1;
	public static final int IS_LIVE = 2;
	public static final int IS_COVER_VIDEO=1;
	public static final int IS_SINGLE_VIDEO=0;
	public static final int IS_UNKNOWN_VIDEO=-1;
	public static final int HAS_COPYRIGHT = 1;
	public static final int NO_RIGHT = 0;
	/**
	 * Each PUSH_TARGET value is PUSH_BASE_MSG plus an offset: detail 256+1, list 256+2, recommend
	 * 256+3, player 256+4.
	 */
	public static final int PUSH_TARGET_DETAIL_PAGE=257;
	public static final int PUSH_TARGET_LIST_PAGE=258;
	public static final int PUSH_TARGET_PLAYER_PAGE=260;
	public static final int PUSH_TARGET_RECOMMEND_PAGE=259;
	public static final int PUSH_BASE_MSG = 256;
	public static final int TARGET_DEFAULT = 0;
	public static final int TARGET_SPECIFIC = 1;
	public static final int TARGET_WEBURL = 2;
	
	public int getIsCover() {
		return isCover;
	}

	public void setIsCover(int isCover) {
		this.isCover = isCover;
	}

	public String getDestUrl() {
		return destUrl;
	}

	public void setDestUrl(String destUrl) {
		this.destUrl = destUrl;
	}

	public int getDestType() {
		return destType;
	}

	public void setDestType(int destType) {
		this.destType = destType;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	public int getTypeId() {
		return typeId;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	
	public String getEpisodeId() {
		return episodeId;
	}

	/**
	 * Leaves every field at its initializer or Java default; callers fill it through the setters.
	 */
	public VideoItem() {

	}

	/**
	 * Field initializers run before this call, then readFromParcel replaces the sixteen parceled
	 * fields while the others keep their defaults.
	 */
	public VideoItem(Parcel in) {
		readFromParcel(in);
	}

	public String getId() {
		return videoId;
	}

	public void setId(String id) {
		this.videoId = id;
	}

	public String getName() {
		return videoName;
	}

	public void setName(String name) {
		this.videoName = name;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getSubType() {
		return subtype;
	}

	public void setSubType(String type) {
		this.subtype = type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getStt() {
		return stt;
	}

	public void setStt(String stt) {
		this.stt = stt;
	}

	public String getVideoTab() {
		return videoTab;
	}

	public int getPrevue() {
		return prevue;
	}

	public void setPrevue(int prevue) {
		this.prevue = prevue;
	}

	public void setVideoTab(String videoTab) {
		this.videoTab = videoTab;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getTimeLong() {
		return timeLong;
	}

	public void setTimeLong(String timeLong) {
		this.timeLong = timeLong;
	}

	/**
	 * Returns only the title, which is null while no name has been set.
	 */
	@Override
	public String toString() {
		return videoName;
	}

	public String getHorizontalImgUrl() {
		return horizontalImgUrl;
	}

	public void setHorizontalImgUrl(String horizontalImgUrl) {
		this.horizontalImgUrl = horizontalImgUrl;
	}

	public int getAppPlay() {
		return appPlay;
	}

	public void setAppPlay(int appPlay) {
		this.appPlay = appPlay;
	}

	/**
	 * Android reads this static field to rebuild items from a Parcel; createFromParcel goes
	 * through the Parcel constructor, and newArray returns an array of the given length with null
	 * slots.
	 */
	public static final Parcelable.Creator<VideoItem> CREATOR = new Creator<VideoItem>() {

		@Override
		public VideoItem createFromParcel(Parcel source) {
			return new VideoItem(source);
		}

		@Override
		public VideoItem[] newArray(int size) {
			return new VideoItem[size];
		}
	};

	/**
	 * Zero because the item writes no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes ten strings, then four ints, then two strings. A Parcel carries no field names, so
	 * readFromParcel must read in exactly this order, and a new field has to be added at the same
	 * position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(videoId);
		dest.writeString(videoName);
		dest.writeString(stt);
		dest.writeString(actors);
		dest.writeString(rating);
		dest.writeString(directors);
		dest.writeString(imgurl);
		dest.writeString(year);
		dest.writeString(area);
		dest.writeString(horizontalImgUrl);
		dest.writeInt(appPlay);
		dest.writeInt(moduleId);
		dest.writeInt(isCover);
		dest.writeInt(destType);
		dest.writeString(destUrl);
		dest.writeString(episodeId);
		
	}

	/**
	 * Mirrors writeToParcel step for step; any drift shifts every later value into the wrong
	 * field, for example reading directors before rating would swap the two.
	 */
	public void readFromParcel(Parcel sourc) {
		videoId = sourc.readString();
		videoName = sourc.readString();
		stt = sourc.readString();
		actors = sourc.readString();
		rating = sourc.readString();
		directors = sourc.readString();
		imgurl = sourc.readString();
		year = sourc.readString();
		area = sourc.readString();
		horizontalImgUrl = sourc.readString();
		appPlay = sourc.readInt();
		moduleId = sourc.readInt();
		isCover = sourc.readInt();
		destType = sourc.readInt();
		destUrl = sourc.readString();
		episodeId = sourc.readString();
		
	}

	/**
	 * Kept apart from appPlay and not parceled, so it reads false on any item rebuilt from a
	 * Parcel.
	 */
	public boolean hasAppPlay() {
		return hasAppPlay;
	}

	public void setHasAppPlay(boolean hasAppPlay) {
		this.hasAppPlay = hasAppPlay;
	}
	
	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	
}
