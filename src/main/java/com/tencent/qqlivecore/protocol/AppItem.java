/*
 * Holds the name, description, icon URL and download URL of one recommended app, each with its own
 * getter and setter. Nothing is checked or derived, and any of them can stay null.
 */
package com.tencent.qqlivecore.protocol;

/** A recommended app: name, description, icon and package URL. */
public class AppItem {
	private String mName;
	private String mDescription;
	private String mIconUrl;
	private String mDownloadUrl;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}
}
