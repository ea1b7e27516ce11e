/*
 * Fixed values shared by the SDK: the platform id sent on every request, definition names,
 * download types, and SDK error codes in the 1000s. The failure codes raised in MediaUrlProcessor
 * (10006, 10007) are written there as literals and are not defined here.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

/**
 * sdk使用的常量值
 *
 **/
public final class SdkConstants {
	/**
	 * Sent as both the platform and newplatform query values, and also passed to the native key
	 * builder.
	 */
	public static final int PLATFORM_ID = 10603;
	public static final String DEFINITION_MP4 = "mp4";
	/**
	 * Used by the MediaUrlProcessor constructor when no definition is given.
	 */
	public static final String DEFINITION_AUTO = "auto";

	/**
	 * download type:http
	 */
	public static final int DOWNLOAD_TYPE_HTTP = 1;

	public static final int DOWNLOAD_TYPE_HLS = 3;

	/**
	 * Error code-Success
	 */
	public static final int ERROR_CODE_SUCCESS = 1000;
	/**
	 * Error code-apikey非法
	 */
	public static final int ERROR_CODE_APPKEY_INVALID = 1301;
	/**
	 * Error code-sdk未初始化
	 */
	public static final int ERROR_CODE_SDK_NOT_INITIALIZED = 1300;

	/**
	 * Error code-网络连接错误
	 */
	public static final int ERROR_CODE_CONNECTION_ERROR = 1004;

	/**
	 * Error code-非法的参数
	 */
	public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 1002;

	/**
	 * Error code-网络请求超时
	 */
	public static final int ERROR_CODE_REQUEST_TIME_OUT = 1003;
	/**
	 * Error code-未知主机错误
	 */
	public static final int ERROR_CODE_UNKNONW_HOST = 1001;

	/**
	 * Error code-通用错误
	 */
	public static final int ERROR_CODE_GENNERAL_ERROR = 1005;

	/**
	 * Error code-解析错误
	 */
	public static final int ERROR_CODE_PARSE_ERROR = 1007;

	/**
	 * Error code-http请求错误
	 */
	public static final int ERROR_CODE_HTTP_ERROR = 1302;

	/**
	 * Error code-cgi错误
	 */
	public static final int ERROR_CODE_CGI_ERROR = 1303;

	/**
	 * Error code-文件没有找到
	 */
	public static final int ERROR_CODE_FILE_NOT_FOUND = 1009;
	
	/** 未捕获异常 */
	public static final int ERROR_CODE_UNCAUGHT_EXCEPTION = 1008;
}
