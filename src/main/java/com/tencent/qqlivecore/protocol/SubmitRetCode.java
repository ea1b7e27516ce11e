package com.tencent.qqlivecore.protocol;

/** The reply of the issue report CGI: return code, thread and forum ids. */
public class SubmitRetCode {
	private int mRetCode;
	private String mTid;
	private String mFid;

	public void setRetCode(int retCode) {
		mRetCode = retCode;
	}

	public void setTid(String tid) {
		mTid = tid;
	}

	public void setFid(String fid) {
		mFid = fid;
	}
}
