package com.tencent.qqlive.core.model;

import android.os.Parcel;

/**
 * Parcelable creator for TopicProfile. All parsing is done by its Parcel constructor.
 */
final class TopicProfileCreator
    implements android.os.Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new TopicProfile(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new TopicProfile[size];
	}
}
