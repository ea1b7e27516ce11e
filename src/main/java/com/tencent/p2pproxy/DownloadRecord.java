/*
 * Download record whose state is not kept in Java fields: every getter and setter is native, and
 * the only field is mNativePtr. Instances come from the static native create and createEx, since
 * the private constructor blocks construction from other classes. makeId computes an id string
 * from a video id and a format in native code. The SCR constants are int reason codes, the same
 * type that getSCReason and setSCReason use.
 */
package com.tencent.p2pproxy;

import com.tencent.httpproxy.IDownloadRecord;

public class DownloadRecord implements IDownloadRecord 
{
	/**
	 * Starts at 0 and is not assigned by any Java code here.
	 */
	private long mNativePtr = 0;
	
	/**
	 * Private, so other Java classes must use the native factories.
	 */
	private DownloadRecord() {}
	
	public static native DownloadRecord create();
	public static native DownloadRecord createEx(int type, String videoId, String videoFormat);
	public static native String makeId(String videoId, String videoFormat);
	
	/**
	 * Codes run from 0 to 8 and from 10 to 12; 9 is not defined, and SCR_UNKNOWN stands apart at
	 * 100.
	 */
	public final static int SCR_NO_ERROR = 0;
	public final static int SCR_ACCESS_STORAGE_FAILED = 1;
	public final static int SCR_STORAGE_FULL = 2;
	public final static int SCR_NETWORK_FORBIDDEN = 3;
	public final static int SCR_NETWORK_BAD = 4;
	public final static int SCR_URL_ERR = 5;
	public final static int SCR_IP_FORBIDDEN = 6;
	public final static int SCR_APP_EXIST = 7;
	public final static int SCR_OUT_OF_MEMORY = 8;
	public final static int SCR_UPDATE_FAILED = 10; /// 表示更新失败
	public final static int SCR_UPDATE_DBERROR = 11; /// 表示更新db出错
	public final static int SCR_COPYRIGHT_LIMIT = 12; /// 表示版权限制
	public final static int SCR_UNKNOWN = 100;
	
	
	@Override
	public native long getCreateTimestamp();

	@Override
	public native int getType();

	@Override
	public native void setType(int type);

	@Override
	public native String getEpisodeUrl();

	@Override
	public native void setEpisodeUrl(String url);

	@Override
	public native String getVideoPath();

	@Override
	public native void setVideoPath(String path);

	@Override
	public native int getTaskId();

	@Override
	public native int getCurrState();

	@Override
	public native void setCurrState(int state);

	@Override
	public native long getCurrFileSize();

	@Override
	public native void setCurrFileSize(long fileSize);

	@Override
	public native long getTotalFileSize();

	@Override
	public native void setTotalFileSize(long fileSize);

	@Override
	public native String getVideoName();

	@Override
	public native void setVideoName(String name);

	@Override
	public native String getCoverId();

	@Override
	public native void setCoverId(String coverId);

	@Override
	public native String getImageUrl();

	@Override
	public native void setImageUrl(String imageUrl);

	@Override
	public native int getModuleId();

	@Override
	public native String getFormat();

	@Override
	public native void setFormat(String format);

	@Override
	public native void setModuleId(int moduleId);

	@Override
	public native int getSCReason();

	@Override
	public native void setSCReason(int scReason);

	@Override
	public native String getEpisodeId();

	@Override
	public native void setEpisodeId(String episodeId);
	
	@Override
	public native int getDownloadSpeed();
	
	@Override
	public native String getEpisodeName();
	
	@Override
	public native void setEpisodeName(String name);
	
	@Override
	public native String getStorage();
	
	/**
	 * Read-only from Java, like the create timestamp, task id, download speed and storage; none of
	 * these has a setter.
	 */
	@Override
	public native String getRecordId();
}
