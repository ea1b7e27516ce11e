package com.tencent.qqlivecore.protocol;

/** The reply of the IP appeal CGI. */
public class IpAppealRet {
	private int mRet;
	private String mMsg;

	public void setRet(int ret) {
		mRet = ret;
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}
}
