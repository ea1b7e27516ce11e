/*
 * Declares the callbacks a controller implements to receive messages, responses and failures,
 * along with integer status codes. The codes run from 1000 for success through 1011, one per kind
 * of failure or network condition.
 */
package com.tencent.qqlivecore.protocol;

public interface INotifiableController {

	/** 成功获取到数据 */
	public final static int CODE_SUCCESS = 1000;
	/** 服务器地址无效 */
	public final static int CODE_UNKNONW_HOST = 1001;
	/** 服务器非法参数 */
	public final static int CODE_ILLEGAL_ARGUMENT = 1002;
	/** 请求超时 */
	public final static int CODE_REQUEST_TIME_OUT = 1003;
	/** 连接错误 */
	public final static int CODE_CONNECTION_ERROR = 1004;
	/** 共通IO错误 */
	public final static int CODE_GENNERAL_IO_ERROR = 1005;
	/** URI语法错误 */
	public final static int CODE_URI_ERROR = 1006;
	/** JSON解析错误 */
	public final static int CODE_JSON_PARSER_ERROR = 1007;
	/** 未捕获的错误 */
	public final static int CODE_UNCAUGHT_ERROR = 1008;
	/** 文件未找到错误 */
	public final static int CODE_FILE_NOTFOUND_ERROR = 1009;
	/** 网络提供商名 */
	public final static int CODE_NETWORK_PROVIDER = 1010;
	/** 网络不可用 */
	public final static int CODE_NETWORK_UNAVAILABLE = 1011;
	
	public void onMessage(String message);

	public void runOnUI(DataResponse<?> request);


	/**
	 * Passes the reporting manager along with the code so the controller can act on it, for
	 * example by calling retry().
	 */
	public void onError(int errorCode, String errorInfo,
			INotifiableManager manager);

	/**
	 * Carries the Command that was in progress.
	 */
	public void onWrongConnectionState(int status, INotifiableManager manager,
			Command<?> data);

}
