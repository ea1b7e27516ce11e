package com.tencent.qqlivetv.model.persistence;

/**
 * Count is the bulkInsert result. Zero counts as failure, reported as -1.
 */
public interface BulkInsertCallback {
	/**
	 * 插入数据成功
	 * 
	 * @param affectRows
	 */
	public void onSuccess(int affectRows);
	/**
	 * 插入数据失败
	 * @param code
	 */
	public void onFailure(int code);

}
