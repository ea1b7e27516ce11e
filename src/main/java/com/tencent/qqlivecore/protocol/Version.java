package com.tencent.qqlivecore.protocol;

/** The app version record on the server: version name, package URL and description. */
public class Version {
	private String mVer;
	private String mUrl;
	private String mDesc;

	public String getVer() {
		return mVer;
	}

	public void setVer(String ver) {
		mVer = ver;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		mDesc = desc;
	}
}
