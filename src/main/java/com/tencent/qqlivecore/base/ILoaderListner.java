/*
 * Callback contract for a load identified by an integer load code, plus shared result codes: zero
 * for success, the -2000 range for conditions reported by the CGI, the -1000 range for failures
 * while loading, and -8000 when the cause is unknown.
 */
package com.tencent.qqlivecore.base;

public interface ILoaderListner {
	
	final static int CODE_SUCCESS = 0;
	
	final static int CODE_UNKNOWN = -8000;
	
	/* CGI reports some debugging info, */
	final static int CODE_CGI_IP_FORBID = -2000;
	final static int CODE_CGI_FORMAT_NOT_EXIST = -2001;
	final static int CODE_CGI_VID_NOT_EXIST = -2002;
	
	/* Errors during CGI loading */
	final static int CODE_UNKNONW_HOST = -1001;
    final static int CODE_ILLEGAL_ARGUMENT = -1002;
	final static int CODE_REQUEST_TIME_OUT = -1003;
	final static int CODE_CONNECTION_ERROR = -1004;
	final static int CODE_GENNERAL_IO_ERROR = -1005;
	final static int CODE_URI_ERROR = -1006;
	final static int CODE_JSON_PARSER_ERROR = -1007;
	final static int CODE_UNCAUGHT_ERROR = -1008;
	final static int CODE_FILE_NOTFOUND_ERROR = -1009;

	void loadProcessStart(int loadCode);
	void notifyLoadingProgress(int loadCode, int progress);
	void loadProcessDone(int loadCode);
	/**
	 * Reports failure of the load named by loadCode, with a numeric error code and a message.
	 */
	void loadProcessError(int loadCode, int errorCode, String errorMsg);
}
