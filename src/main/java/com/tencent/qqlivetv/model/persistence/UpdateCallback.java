package com.tencent.qqlivetv.model.persistence;

/**
 * Called on the AsyncProvider thread. Zero updated rows gives onFailure(-1).
 */
public interface UpdateCallback {

	/**
	 * 更新数据成功
	 * 
	 * @param affectRows
	 */
	public void onSuccess(int affectRows);
	/**
	 * 更新数据失败
	 * @param code
	 */
	public void onFailure(int code);
}
