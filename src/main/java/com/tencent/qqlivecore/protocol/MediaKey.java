package com.tencent.qqlivecore.protocol;

/** The play key of the getkey CGI, or its error code. */
public class MediaKey {
	private int mCt;
	private String mKey;
	private int mLevel;
	private int mLevelvalid;
	private int mErr;

	public void setCt(int ct) {
		mCt = ct;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public void setLevelvalid(int levelvalid) {
		mLevelvalid = levelvalid;
	}

	public void setErr(int err) {
		mErr = err;
	}
}
