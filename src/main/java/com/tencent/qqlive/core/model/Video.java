/*
 * Video item whose getTitle returns the title field and whose constructor leaves type at -1.
 * writeToParcel stores name, title and link, writing null as "", followed by vip and free as ints
 * of 1 or 0. No other inherited field is written.
 */
package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Video extends BaseItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new VideoCreator();

	public String subtitle; 		//标题
	public boolean vip; 			//是否会员
	public String director;			//导演
	public String category;
	public boolean trailer;

	public Video() {
	    
	}
	
	@Override
	public String getTitle() {
	    return this.title;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(name == null ? "" : name);
		dest.writeString(title == null ? "" : title);
		dest.writeString(link == null ? "" : link);
		dest.writeInt(vip ? 1 : 0);
		dest.writeInt(free ? 1 : 0);
	}

}
