package com.tencent.qqlivetv.model.persistence;

/**
 * Called on the AsyncProvider thread. Zero deleted rows gives onFailure(-1).
 */
public interface DeleteCallback {
	
	/**
	 * 删除数据成功
	 * @param affectRows
	 */
	public void onSuccess(int affectRows);
	
	/**
	 * 删除数据失败
	 * @param code
	 */
	public void onFailure(int code);

}
