/*
 * Read-only view of a video info result in which every accessor is native. DownloadFacade builds
 * one with fromRefObject from the object that arrives with a play-info data message.
 */
package com.tencent.p2pproxy;

import com.tencent.httpproxy.IGetvinfoResult;

public class GetvinfoResult implements IGetvinfoResult 
{
	private long mNativePtr = 0;
	
	/**
	 * Package-private, so Java code outside the package gets instances only from fromRefObject.
	 */
	GetvinfoResult() {}
	
	public static native GetvinfoResult fromRefObject(Object obj);
	
	@Override
	public native boolean isSuccess();

	@Override
	public native long getFileSize();

	@Override
	public native String getCDNID();

	@Override
	public native int getDuration();

	@Override
	public native int getErrorCode();

	@Override
	public native int getPaych();

	@Override
	public native String getPlayURL();

	@Override
	public native int getProgType();

	@Override
	public native String getXml();

	@Override
	public native int getDownloadType();

	@Override
	public native int getFragmentCount();

	@Override
	public native String getClipMp4Xml();
	
	@Override
	public native int getVideoFormat();
}
