package com.tencent.qqlive.core.model;

import android.os.Parcel;

/**
 * Parcelable creator for Video. Reads in writeToParcel's order: name, title, link, vip, free.
 */
final class VideoCreator
    implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		Video video = new Video();
		video.name = source.readString();
		video.title = source.readString();
		video.link = source.readString();
		video.vip = source.readInt() == 1;
		video.free = source.readInt() == 1;
		return video;
	}

	@Override
	public Object[] newArray(int size) {
		return new Video[size];
	}
}
