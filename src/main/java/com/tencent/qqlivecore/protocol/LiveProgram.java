/*
 * Holds a live channel's id and name along with the current programme's id, name and time, all as
 * strings set one by one. Note the lower-case setter names setcName, setpName and setpTime.
 */
package com.tencent.qqlivecore.protocol;

/** The programme a live channel is showing now. */
public class LiveProgram {
	private String mCid;
	private String mCName;
	private String mPid;
	private String mPName;
	private String mPTime;

	public void setCid(String cid) {
		mCid = cid;
	}

	public void setcName(String cName) {
		mCName = cName;
	}

	public void setPid(String pid) {
		mPid = pid;
	}

	public void setpName(String pName) {
		mPName = pName;
	}

	public void setpTime(String pTime) {
		mPTime = pTime;
	}
}
