package com.tencent.qqlivetv.model.persistence;

import android.database.Cursor;

/**
 * Success cursor is on its first row and the receiver closes it.
 */
public interface QueryCallback {

	/**
	 * 查询数据成功
	 * @param cursor
	 */
	public void onQuerySuccess(Cursor cursor);
	
	/**
	 * 查询数据失败
	 * @param code
	 */
	public void onQueryFailure(int code);
	
}
