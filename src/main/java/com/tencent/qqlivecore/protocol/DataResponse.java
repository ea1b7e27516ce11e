package com.tencent.qqlivecore.protocol;

/**
 * The result of one request: the parsed value, the request URL and the module id of the CGI
 * (userArg1). arg1 carries a caller's own number, such as the slot an image is for. It is a
 * Runnable so a controller can post it to its handler; running it does nothing more.
 */
public class DataResponse<T> implements Runnable {
	public T value;
	public int arg1;
	private int mUserArg1;
	private String mReqUrl;

	public DataResponse() {
	}

	public void setUserArg1(int userArg1) {
		mUserArg1 = userArg1;
	}

	public int getUserArg1() {
		return mUserArg1;
	}

	public void setReqUrl(String reqUrl) {
		mReqUrl = reqUrl;
	}

	public String getReqUrl() {
		return mReqUrl;
	}

	@Override
	public void run() {
	}
}
