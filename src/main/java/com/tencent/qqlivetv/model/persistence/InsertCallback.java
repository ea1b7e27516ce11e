package com.tencent.qqlivetv.model.persistence;

import android.net.Uri;

/**
 * Called on the AsyncProvider thread. A null result URI gives onFailure(-1).
 */
public interface InsertCallback {

	/**
	 * 插入数据成功
	 * 
	 * @param uri
	 */
	public void onSuccess(Uri uri);
	/**
	 * 插入数据失败
	 * @param code
	 */
	public void onFailure(int code);
}
