/*
 * Native-backed batch of record moves, filled by add and passed to
 * DownloadFacade.switchRecordStorage.
 */
package com.tencent.p2pproxy;

public class RecordSwitchHelper 
{
	private long mNativePtr = 0;
	
	private RecordSwitchHelper()
	{
	}
	
	public static native RecordSwitchHelper create();
	
	public native void add(String recordId, String storageName, boolean moveData);
}
