package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

/** The formats a video is offered in (getinfo CGI), or the CGI's error code. */
public class VideoInfo {

	/** The format id of the SD play address (makeSdMediaUrl's format=100001). */
	private static final int SD_FORMAT = 100001;

	public static class ReferFormat {
		private int mId;
		private String mName;

		public void setId(int id) {
			mId = id;
		}

		public void setName(String name) {
			mName = name;
		}
	}

	private ArrayList<ReferFormat> mFormats = new ArrayList<ReferFormat>();
	private int mCgiCode;

	public static int getSdFormat() {
		return SD_FORMAT;
	}

	public void addReferFormat(ReferFormat format) {
		mFormats.add(format);
	}

	public void setCgiCode(int cgiCode) {
		mCgiCode = cgiCode;
	}

	/** The id of the format with that name, or -1. */
	public int findMatchedFormatId(String name) {
		for (ReferFormat format : mFormats) {
			if (format.mName != null && format.mName.equals(name)) {
				return format.mId;
			}
		}
		return -1;
	}
}
