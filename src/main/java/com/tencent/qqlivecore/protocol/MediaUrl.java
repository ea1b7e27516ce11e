/*
 * Holds one play address of a video in one format, filled field by field from the CGI reply. The
 * vid and format id are fixed at construction. Other fields start at 0 or null until set, and
 * backup addresses collect in a list in the order they are added. RemoteConfig holds the format
 * configuration reply in the same way, and Definition names the two levels MSD and HD.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

/**
 * The play address of one video in one format, as the getMediaUrl CGI answers it: the URL, its CDN,
 * type, level, duration, size and MD5, the backup URLs, or the CGI's error code.
 */
public class MediaUrl {

	public static enum Definition {
		MSD, HD
	}

	/** A backup address of the same file. */
	public static class AlternateUrl {
		private int mDt;
		private int mVt;
		private String mUrl;

		public void setDt(int dt) {
			mDt = dt;
		}

		public void setVt(int vt) {
			mVt = vt;
		}

		public int getVt() {
			return mVt;
		}

		public void setUrl(String url) {
			mUrl = url;
		}

		public String getUrl() {
			return mUrl;
		}
	}

	/** Extra request parameters; no caller passes any yet. */
	public static class ExtraParams {
	}

	/** The player configuration of the getmfomat CGI. */
	public static class RemoteConfig {
		private boolean mSuccess;
		private int mCgiCode;
		private String mGuid;
		private String mFmtName;
		private int mStaBufferingThreshold;
		private String mDownloadProxyConfig;

		public void setSuccess(boolean success) {
			mSuccess = success;
		}

		public void setCgiCode(int cgiCode) {
			mCgiCode = cgiCode;
		}

		public void setGuid(String guid) {
			mGuid = guid;
		}

		public void setFmtName(String fmtName) {
			mFmtName = fmtName;
		}

		public void setStaBufferingThreshold(int threshold) {
			mStaBufferingThreshold = threshold;
		}

		public void setDownloadProxyConfig(String config) {
			mDownloadProxyConfig = config;
		}
	}

	/**
	 * Set only in the constructor, so each format of a video needs its own MediaUrl.
	 */
	private final String mVid;
	private final int mFormatId;
	private String mUrl;
	private int mCdnId;
	private int mCgiCode;
	private int mType;
	private int mLevel;
	private int mBr;
	/**
	 * Kept as a float and returned unchanged by getDuration.
	 */
	private float mDuration;
	private long mLength;
	private String mFmd5;
	/**
	 * Starts empty, so getUrlList never returns null.
	 */
	private ArrayList<AlternateUrl> mUrlList = new ArrayList<AlternateUrl>();

	public MediaUrl(String vid, int formatId) {
		mVid = vid;
		mFormatId = formatId;
	}

	public int getFormatId() {
		return mFormatId;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public int getCdnId() {
		return mCdnId;
	}

	public void setCdnId(int cdnId) {
		mCdnId = cdnId;
	}

	public int getCgiCode() {
		return mCgiCode;
	}

	public void setCgiCode(int cgiCode) {
		mCgiCode = cgiCode;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public void setBr(int br) {
		mBr = br;
	}

	public float getDuration() {
		return mDuration;
	}

	public void setDuration(float duration) {
		mDuration = duration;
	}

	public long getLength() {
		return mLength;
	}

	public void setLength(long length) {
		mLength = length;
	}

	public String getFmd5() {
		return mFmd5;
	}

	public void setFmd5(String fmd5) {
		mFmd5 = fmd5;
	}

	public void addAlternateUrlItem(AlternateUrl item) {
		mUrlList.add(item);
	}

	public ArrayList<AlternateUrl> getUrlList() {
		// Returns the list itself, not a copy, so a caller's changes show up here.
		return mUrlList;
	}
}
