/*
 * Holds a cover's id and two picture URLs, set one by one and never read here.
 */
package com.tencent.qqlivecore.protocol;

/** A cover picture entry (auto_id 25). */
public class Cover {
	private int mId;
	private String mPicUrl1;
	private String mPicUrl2;

	public void setId(int id) {
		mId = id;
	}

	public void setPicUrl1(String picUrl1) {
		mPicUrl1 = picUrl1;
	}

	public void setPicUrl2(String picUrl2) {
		mPicUrl2 = picUrl2;
	}
}
