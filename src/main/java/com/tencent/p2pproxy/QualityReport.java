/*
 * Read-only report with only native accessors, returning int values and a state string. It
 * declares no constructor, so mNativePtr starts at 0.
 */
package com.tencent.p2pproxy;

import com.tencent.httpproxy.IQualityReport;

public class QualityReport implements IQualityReport 
{
	private long mNativePtr;

	@Override
	public native int getCGINetErrors();

	@Override
	public native int getCGIHttpErrors();

	@Override
	public native int getCGIServerErrors();

	@Override
	public native int getCDNNetErrors();

	@Override
	public native int getCDNHttpErrors();

	@Override
	public native int getCDNSpeed();

	@Override
	public native String getStateInfo();

	@Override
	public native int getPrepareTime();

	@Override
	public native int getFirstArrivalTime();

}
