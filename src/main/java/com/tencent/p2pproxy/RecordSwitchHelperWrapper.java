/*
 * Collects record moves in Java as an IArray of ITable rows keyed by the three constants.
 * DownloadFacade.switchRecordStorage(IArray) reads rows with the same keys into a native
 * RecordSwitchHelper.
 */
package com.tencent.p2pproxy;

import com.tencent.httpproxy.IRecordSwitchHelper;

import pi.IArray;
import pi.ITable;

public class RecordSwitchHelperWrapper implements IRecordSwitchHelper {
	
	public final static String STORAGE_ID = "storage_id";
	public final static String RECORD_ID =  "record_id";
	public final static String MOVE_DATA =  "move_data";
	
	private IArray mRecords;
	
	public RecordSwitchHelperWrapper() {
		mRecords = IArray.create();
	}
	
	public void add(String recordId, String storageId, boolean moveData) {
		ITable row = ITable.create();
		row.setString(STORAGE_ID, storageId);
		row.setString(RECORD_ID, recordId);
		row.setBoolean(MOVE_DATA, moveData);
		mRecords.pushTable(row);
	}
	
	/**
	 * Returns the live array, so later add calls show up in it.
	 */
	public IArray getRecords() {
		return mRecords;
	}
}
